package jp.gallarex.API.DiaryModel;

import java.util.List;

/** The user's drafts for one child. */
public class DiaryDraftListModel {
    public List<DraftDiaryDetailModel> list;
}
