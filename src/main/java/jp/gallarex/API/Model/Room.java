/*
 * A room as a public id and a public name.
 */
package jp.gallarex.API.Model;

public class Room {
    public String id;
    public String name;
}
