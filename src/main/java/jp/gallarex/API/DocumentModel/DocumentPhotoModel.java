/*
 * Large and thumbnail URLs of an image file kept in a document folder.
 */
package jp.gallarex.API.DocumentModel;

public class DocumentPhotoModel {
    public String urlLarge;
    public String urlThumb;
}
