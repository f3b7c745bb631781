/*
 * Answer of login, filled by Gson; it carries the user, their school, rooms, an optional child and
 * the school's custom setting options.
 */
package jp.gallarex.API.LoginModel;

import java.util.List;

import jp.gallarex.API.Model.CustomSettingOption;
import jp.gallarex.API.Model.Room;

/** The login answer. userType is DIRECTOR, TEACHER or GUARDIAN; activeStatus "true"/"false". */
public class LoginModel {
    public String token;
    public String userId;
    public String loginName;
    public String userName;
    public String userType;
    public String avatarUrl;
    public String schoolId;
    public String schoolName;
    /**
     * 0 when the answer omits it, since Gson leaves a primitive at its default.
     */
    public int schoolType;
    /**
     * Text rather than a boolean, so compare it with "true" instead of reading it as a flag.
     */
    public String activeStatus;
    public String termsOfService;
    public String targetId;
    public List<Room> rooms;
    public String childId;
    public String childName;
    public List<String> diyInterfaces;
    public CustomSettingOption customSettingOption;
}
