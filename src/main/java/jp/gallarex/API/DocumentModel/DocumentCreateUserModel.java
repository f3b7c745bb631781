/*
 * The user who created a document file; only the name is read.
 */
package jp.gallarex.API.DocumentModel;

public class DocumentCreateUserModel {
    public String userName;
}
