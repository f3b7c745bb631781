package jp.gallarex.API.DiaryModel;

import java.util.List;

/** One diary post; userType TEACHER/DIRECTOR (left side) or GUARDIAN (right side); time in ms. */
public class DiaryBodyModel {
    public String avatarUrlThumb;
    public String userType;
    private String userName;
    private long time;
    private String textContent;
    private List<PhotoListModel> photos;

    public String getUserType() {
        return userType;
    }

    public String getUserName() {
        return userName;
    }

    public long getTime() {
        return time;
    }

    public String getTextContent() {
        return textContent;
    }

    public List<PhotoListModel> getPhotos() {
        return photos;
    }
}
