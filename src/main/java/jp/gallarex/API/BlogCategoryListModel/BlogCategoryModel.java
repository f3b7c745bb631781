/*
 * One blog category as listed by getBlogCategoryList, with its id and name.
 */
package jp.gallarex.API.BlogCategoryListModel;

public class BlogCategoryModel {
    public String categoryId;
    public String name;
}
