/*
 * A reader in the read list of getBlogReadList; Gson sets the private fields directly, and only
 * the getters expose them.
 */
package jp.gallarex.API.BlogModel;

public class ReadTitleModel {
    private String avatarUrlThumb;
    private String userName;
    private String userType;
    private String roomName;

    public String getAvatarUrlThumb() {
        return avatarUrlThumb;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public String getRoomName() {
        return roomName;
    }
}
