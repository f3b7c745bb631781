/*
 * Answer of documentFolderList, holding the folders in the requested sort order.
 */
package jp.gallarex.API.DocumentModel;

import java.util.List;

public class DocumentFolderList {
    public List<DocumentFolderListTitle> list;
}
