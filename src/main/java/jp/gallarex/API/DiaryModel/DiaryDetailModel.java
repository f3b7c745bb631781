package jp.gallarex.API.DiaryModel;

import java.util.List;

/** The posts of one child's diary of one day, oldest first. */
public class DiaryDetailModel {
    private List<DiaryBodyModel> body;

    public List<DiaryBodyModel> getBody() {
        return body;
    }
}
