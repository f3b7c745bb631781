/*
 * Wraps a list of School objects in its single field, list.
 */
package jp.gallarex.API.Model;

import java.util.List;

public class Schools {
    public List<School> list;
}
