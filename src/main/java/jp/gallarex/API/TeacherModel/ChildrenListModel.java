/*
 * Wraps a list of ChildrenModel rows in its single field, list.
 */
package jp.gallarex.API.TeacherModel;

import java.util.List;

public class ChildrenListModel {
    public List<ChildrenModel> list;
}
