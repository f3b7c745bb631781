/*
 * Answer of getBlogList, holding the blog entries of the requested category.
 */
package jp.gallarex.API.BlogModel;

import java.util.List;

public class BlogListModel {
    public List<BlogTitleModel> list;
}
