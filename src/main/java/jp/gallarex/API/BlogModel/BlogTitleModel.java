/*
 * One blog entry from getBlogList, with its title, body, author name and creation time.
 */
package jp.gallarex.API.BlogModel;

public class BlogTitleModel {
    public String blogId;
    public String title;
    public String body;
    public String userName;
    public long createAt;
}
