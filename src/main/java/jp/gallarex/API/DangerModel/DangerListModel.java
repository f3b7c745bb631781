/*
 * Answer of getDangerList; the same list is reachable through the field or getList.
 */
package jp.gallarex.API.DangerModel;

import java.util.List;

public class DangerListModel {
    public List<DangerTitleModel> list;

    public List<DangerTitleModel> getList() {
        return list;
    }
}
