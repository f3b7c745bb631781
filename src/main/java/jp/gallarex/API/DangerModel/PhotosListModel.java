/*
 * One danger image with its full-size URL and its thumbnail URL.
 */
package jp.gallarex.API.DangerModel;

public class PhotosListModel {
    public String url;
    private String urlThumb;

    public String getUrl() {
        return url;
    }

    public String getUrlThumb() {
        return urlThumb;
    }
}
