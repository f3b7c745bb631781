/*
 * Answer of getBlogCategoryList; Gson fills the private list, which getList exposes.
 */
package jp.gallarex.API.BlogCategoryListModel;

import java.util.List;

public class BlogCategoryListModel {
    private List<BlogCategoryModel> list;

    public List<BlogCategoryModel> getList() {
        return list;
    }
}
