package jp.gallarex.Menu.Diary.CreateDiary;

import java.util.ArrayList;

/**
 * The diary being written, passed as JSON (Gson) from the first step to CreateNewDiary2Activity
 * and on to the check screen. The flags say which extra items (lunch box, toilet, weight, height,
 * injury photo) were chosen; bodyDesc and imagePathURL are filled by the second step.
 */
public class CreateDiaryModel {
    CreateActivityMode createMode;
    boolean bento;
    boolean toilet;
    boolean weight;
    boolean height;
    boolean injury;
    String bodyDesc;
    ArrayList<String> imagePathURL;

    /** A diary in the given mode with no extra items chosen. */
    public CreateDiaryModel(CreateActivityMode createMode) {
        this.createMode = createMode;
    }
}
