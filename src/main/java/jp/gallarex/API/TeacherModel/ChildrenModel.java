/*
 * One child row with childId, childName, roomName and avatarUrlThumb, all strings.
 */
package jp.gallarex.API.TeacherModel;

public class ChildrenModel {
    public String childId;
    public String childName;
    public String roomName;
    public String avatarUrlThumb;
}
