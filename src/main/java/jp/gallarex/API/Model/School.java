/*
 * A school's id and name, both set by its one constructor.
 */
package jp.gallarex.API.Model;

public class School {
    public String id;
    public String name;

    public School(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
