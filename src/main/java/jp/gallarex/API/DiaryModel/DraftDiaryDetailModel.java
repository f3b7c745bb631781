package jp.gallarex.API.DiaryModel;

import java.util.List;

/** A saved draft; items carries the pickup fields; diaryDate in ms. */
public class DraftDiaryDetailModel {
    public DraftDiaryDetailsTitleModel items;
    public long diaryDate;
    public String textContent;
    public List<PhotoListModel> photos;
}
