package jp.gallarex.API.DiaryModel;

import java.util.List;

/** The user's own post of a day (or the pickup part of a draft); pickUpTime in ms. */
public class DraftDiaryDetailsTitleModel {
    public String textContent;
    public List<PhotoListModel> photos;
    public String pickUpPerson;
    public Long pickUpTime;
}
