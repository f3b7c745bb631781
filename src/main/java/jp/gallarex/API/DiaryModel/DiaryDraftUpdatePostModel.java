/*
 * Body of diaryDraftUpdatePost: the DiaryPostBase fields plus the id of the draft to replace and
 * an optional publication time; unlike DiaryDraftPostModel, it carries no diary day.
 */
package jp.gallarex.API.DiaryModel;

import java.util.ArrayList;

/** Replaces the draft draftId; publishTime (ms) schedules its publication, null = keep as draft. */
public class DiaryDraftUpdatePostModel extends DiaryPostBase {
    public String draftId;
    /**
     * By default Gson leaves a null here out of the JSON, which the class comment reads as keeping
     * the draft unscheduled.
     */
    public Long publishTime;

    public DiaryDraftUpdatePostModel(String draftId, String userToken, String childId, String status,
                                     String pickUpPerson, String pickUpTime, String textContent, String temperature,
                                     String mood, String meal, String sleepStart, String sleepEnd, String toilet,
                                     ArrayList<String> imageUrls, String bath, String medicine, Long publishTime) {
        super(userToken, childId, status, pickUpPerson, pickUpTime, textContent, temperature, mood, meal,
                sleepStart, sleepEnd, toilet, imageUrls, bath, medicine);
        this.draftId = draftId;
        this.publishTime = publishTime;
    }
}
