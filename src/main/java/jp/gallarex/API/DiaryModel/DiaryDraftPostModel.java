/*
 * Body of diaryDraftPost: the shared DiaryPostBase fields plus the diary day and an optional
 * publication time; Gson writes each public field under its own name as the JSON key.
 */
package jp.gallarex.API.DiaryModel;

import java.util.ArrayList;

/** A new draft for diaryDate (ms); publishTime (ms) schedules its publication, null = keep as draft. */
public class DiaryDraftPostModel extends DiaryPostBase {
    public Long diaryDate;
    /**
     * Boxed so that null can mean keeping the draft unpublished; by default Gson leaves null
     * fields out of the JSON.
     */
    public Long publishTime;

    public DiaryDraftPostModel(String userToken, String childId, String status, String pickUpPerson,
                               String pickUpTime, String textContent, String temperature, String mood, String meal,
                               String sleepStart, String sleepEnd, String toilet, ArrayList<String> imageUrls,
                               String bath, String medicine, Long diaryDate, Long publishTime) {
        super(userToken, childId, status, pickUpPerson, pickUpTime, textContent, temperature, mood, meal,
                sleepStart, sleepEnd, toilet, imageUrls, bath, medicine);
        this.diaryDate = diaryDate;
        this.publishTime = publishTime;
    }
}
