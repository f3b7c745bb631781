/*
 * A list of URLDetailModel entries, read only through getList.
 */
package jp.gallarex.API.URLModel;

import java.util.List;

public class URLModel {
    private List<URLDetailModel> list;

    public List<URLDetailModel> getList() {
        return list;
    }
}
