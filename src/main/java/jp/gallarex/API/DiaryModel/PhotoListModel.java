/*
 * One photo with its caption, used by diary, draft and own-post answers.
 */
package jp.gallarex.API.DiaryModel;

public class PhotoListModel {
    private String url;
    private String caption;

    public String getUrl() {
        return url;
    }

    public String getCaption() {
        return caption;
    }
}
