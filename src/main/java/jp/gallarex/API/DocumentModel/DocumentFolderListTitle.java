package jp.gallarex.API.DocumentModel;

import java.util.List;

/** A document folder; openRange ALL, ROOM (see rooms) or TEACHER; updateAt is ms as text. */
public class DocumentFolderListTitle {
    public String schoolDocumentFolderId;
    public String title;
    public String description;
    public String openRange;
    public List<DocumentRoomModel> rooms;
    public String updateAt;
}
