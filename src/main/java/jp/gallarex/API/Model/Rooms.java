/*
 * Wraps a list of Room objects in its single field, list.
 */
package jp.gallarex.API.Model;

import java.util.List;

public class Rooms {
    public List<Room> list;
}
