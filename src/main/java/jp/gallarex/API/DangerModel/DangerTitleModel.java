/*
 * One entry of getDangerList; Gson sets the fields, most of them private, and dangerPlaceDetail is
 * public as well.
 */
package jp.gallarex.API.DangerModel;

import java.util.List;

/** One danger entry; dangerLevel 1..3; createAt in ms. */
public class DangerTitleModel {
    private String dangerPlace;
    public String dangerPlaceDetail;
    private long createAt;
    /**
     * 0 when the answer omits the level, since Gson leaves a primitive at its default.
     */
    private int dangerLevel;
    /**
     * Null when the answer has no dangerImage key, because Gson does not supply an empty list.
     */
    private List<PhotosListModel> dangerImage;

    public String getDangerPlace() {
        return dangerPlace;
    }

    public String getDangerPlaceDetail() {
        return dangerPlaceDetail;
    }

    public long getCreateAt() {
        return createAt;
    }

    public int getDangerLevel() {
        return dangerLevel;
    }

    public List<PhotosListModel> getDangerImage() {
        return dangerImage;
    }
}
