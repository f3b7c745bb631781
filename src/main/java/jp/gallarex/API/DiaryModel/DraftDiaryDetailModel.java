package jp.gallarex.API.DiaryModel;

import java.util.List;

/** A saved draft; items carries the pickup fields; diaryDate in ms. In the draft list: draftId and
 *  publishTime (ms, null unless scheduled), without items and photos. */
public class DraftDiaryDetailModel {
    public String draftId;
    public Long publishTime;
    public DraftDiaryDetailsTitleModel items;
    public long diaryDate;
    public String textContent;
    public List<PhotoListModel> photos;
}
