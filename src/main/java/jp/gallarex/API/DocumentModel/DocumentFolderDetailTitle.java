package jp.gallarex.API.DocumentModel;

/** A file of a folder; format "pdf" (see pdfFileUrl) or an image (see photo); size in bytes as text. */
public class DocumentFolderDetailTitle {
    public String title;
    public String format;
    public String size;
    public String pdfFileUrl;
    public DocumentPhotoModel photo;
    public DocumentCreateUserModel createUser;
}
