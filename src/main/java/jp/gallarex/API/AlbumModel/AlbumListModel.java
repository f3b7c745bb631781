/*
 * Gson-filled answer of getAlbumList, holding the album photos in one list.
 */
package jp.gallarex.API.AlbumModel;

import java.util.List;

public class AlbumListModel {
    public List<AlbumPhotoModel> list;
}
