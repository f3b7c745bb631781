/*
 * Body of diaryPost: the DiaryPostBase fields plus postDate; Gson writes each public field under
 * its own name as the JSON key.
 */
package jp.gallarex.API.DiaryModel;

import java.util.ArrayList;

/** A diary post; postDate (ms) is the diary day of the post. */
public class DiaryPostModel extends DiaryPostBase {
    public Long postDate;

    /**
     * postDate is the third argument here, while the draft models take their extra values last, so
     * callers must match each constructor's own order.
     */
    public DiaryPostModel(String userToken, String childId, Long postDate, String status, String pickUpPerson,
                          String pickUpTime, String textContent, String temperature, String mood, String meal,
                          String sleepStart, String sleepEnd, String toilet, ArrayList<String> imageUrls,
                          String bath, String medicine) {
        super(userToken, childId, status, pickUpPerson, pickUpTime, textContent, temperature, mood, meal,
                sleepStart, sleepEnd, toilet, imageUrls, bath, medicine);
        this.postDate = postDate;
    }
}
