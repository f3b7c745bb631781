/*
 * One notification entry of getNotificationList; after CheckNofityModel.pruneList runs, the
 * remaining entries have non-null type, userName and userType, while childId and avatarUrlThumb
 * may still be null and time is 0 when absent.
 */
package jp.gallarex.API.CheckNofityModel;

/** One notification; type "DIARY" or another kind; userType GUARDIAN, TEACHER, DIRECTOR or SERVICE. */
public class CheckNofityTitleModel {
    private String type;
    private String childId;
    private String userName;
    private String userType;
    private String avatarUrlThumb;
    private long time;

    public String getType() {
        return type;
    }

    public String getChildId() {
        return childId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public String getAvatarUrlThumb() {
        return avatarUrlThumb;
    }

    public long getTime() {
        return time;
    }
}
