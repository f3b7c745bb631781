/*
 * Answer of documentFolderDetail, holding one page of the files in a folder.
 */
package jp.gallarex.API.DocumentModel;

import java.util.List;

public class DocumentFolderDetail {
    public List<DocumentFolderDetailTitle> list;
}
