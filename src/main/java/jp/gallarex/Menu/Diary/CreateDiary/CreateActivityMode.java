package jp.gallarex.Menu.Diary.CreateDiary;

import android.content.Context;

import jp.gallarex.R;

/**
 * What a diary entry screen is opened for: a new entry, a reply, correcting a posted entry, or
 * continuing a draft. It travels between screens as JSON (Gson).
 */
public class CreateActivityMode {
    public static final String NEW = "NEW";
    public static final String REPLY = "REPLY";
    public static final String UPDATE = "UPDATE";
    public static final String DRAFT = "DRAFT";

    private String mode;
    /**
     * The diary date in epoch milliseconds.
     */
    private long updateDateLong;
    /**
     * The draft being edited; only used in DRAFT mode.
     */
    private String draftId;

    /**
     * @param mode           NEW, REPLY, UPDATE or DRAFT
     * @param updateDateLong the diary date in epoch milliseconds
     * @param draftId        the draft to edit in DRAFT mode, otherwise null
     */
    public CreateActivityMode(String mode, long updateDateLong, String draftId) {
        this.mode = mode;
        this.updateDateLong = updateDateLong;
        this.draftId = draftId;
    }

    public String getTitle(Context context) {
        switch (mode) {
            case REPLY:
                return context.getString(R.string.create_mode_reply);
            case UPDATE:
                return context.getString(R.string.create_mode_update);
            case DRAFT:
                return context.getString(R.string.create_mode_draft);
            default:
                return context.getString(R.string.create_mode_new);
        }
    }

    public boolean isDraftEdit() {
        return DRAFT.equals(mode);
    }

    public boolean isUpdate() {
        return UPDATE.equals(mode);
    }

    public boolean isNewOrReply() {
        return NEW.equals(mode) || REPLY.equals(mode);
    }

    public String getDraftId() {
        return draftId;
    }

    public long getUpdateDateLong() {
        return updateDateLong;
    }

    public void setUpdateDateLong(long updateDateLong) {
        this.updateDateLong = updateDateLong;
    }
}
