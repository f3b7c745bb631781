/*
 * Copies a school's id and name and a room's id and name into four flat fields. A null school or
 * room throws NullPointerException in the constructor.
 */
package jp.gallarex.API.Model;

/** A school and one of its rooms. */
public class SpecificSchoolInfo {
    public String schoolId;
    public String schoolName;
    public String roomId;
    public String roomName;

    public SpecificSchoolInfo(School school, Room room) {
        this.schoolId = school.id;
        this.schoolName = school.name;
        this.roomId = room.id;
        this.roomName = room.name;
    }
}
