package jp.gallarex.API.DiaryModel;

import java.util.ArrayList;

/**
 * Fields common to the diary post bodies. status is "ENABLE"; pickUpTime is ms as text;
 * imageUrls are relative paths from imagesPost. The fields from temperature to medicine
 * (except imageUrls) are the detailed-diary items; the simple diary sends them null or "".
 */
public abstract class DiaryPostBase {
    public String userToken;
    public String childId;
    public String status;
    public String pickUpPerson;
    public String pickUpTime;
    public String textContent;
    public String temperature;
    public String mood;
    public String meal;
    public String sleepStart;
    public String sleepEnd;
    public String toilet;
    public ArrayList<String> imageUrls;
    public String bath;
    public String medicine;

    DiaryPostBase(String userToken, String childId, String status, String pickUpPerson, String pickUpTime,
                  String textContent, String temperature, String mood, String meal, String sleepStart,
                  String sleepEnd, String toilet, ArrayList<String> imageUrls, String bath, String medicine) {
        this.userToken = userToken;
        this.childId = childId;
        this.status = status;
        this.pickUpPerson = pickUpPerson;
        this.pickUpTime = pickUpTime;
        this.textContent = textContent;
        this.temperature = temperature;
        this.mood = mood;
        this.meal = meal;
        this.sleepStart = sleepStart;
        this.sleepEnd = sleepEnd;
        this.toilet = toilet;
        this.imageUrls = imageUrls;
        this.bath = bath;
        this.medicine = medicine;
    }
}
