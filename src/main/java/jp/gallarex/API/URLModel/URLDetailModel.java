/*
 * A title and url pair, set once by the constructor and then only read through its two getters.
 */
package jp.gallarex.API.URLModel;

public class URLDetailModel {
    private String title;
    private String url;

    public URLDetailModel(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
