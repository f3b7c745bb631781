package jp.gallarex.API.BlogModel;

/** A reader reached by mail; appRead "1" = also read in the app. */
public class ReadBlogMailModel {
    public String appRead;
    public String email;
    public String avatarUrlThumb;
    public String userName;
    public String userType;
    public String roomName;
}
