/*
 * One album photo from getAlbumList, with its caption and the id of its album.
 */
package jp.gallarex.API.AlbumModel;

public class AlbumPhotoModel {
    public String url;
    public String urlThumb;
    public String caption;
    public int albumId;
}
