package jp.gallarex.API.CheckNofityModel;

import java.util.Iterator;
import java.util.List;

public class CheckNofityModel {
    private List<CheckNofityTitleModel> list;

    public List<CheckNofityTitleModel> getList() {
        return list;
    }

    /** Drops entries the list screen cannot show (no type, user name or user type). */
    public void pruneList() {
        if (list == null) return;
        Iterator<CheckNofityTitleModel> it = list.iterator();
        while (it.hasNext()) {
            CheckNofityTitleModel m = it.next();
            if (m == null || m.getType() == null || m.getUserName() == null || m.getUserType() == null) {
                it.remove();
            }
        }
    }
}
