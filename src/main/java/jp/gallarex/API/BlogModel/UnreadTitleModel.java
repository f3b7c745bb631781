/*
 * One user in getBlogReadList's unread list, with avatar, name, type and room.
 */
package jp.gallarex.API.BlogModel;

public class UnreadTitleModel {
    public String avatarUrlThumb;
    public String userName;
    public String userType;
    public String roomName;
}
