/*
 * Read-only view of one schedule entry of getCalendarList; Gson sets the private fields and the
 * getters expose them.
 */
package jp.gallarex.API.CalendarModel;

/** One schedule entry; times in ms; remindDate 0 = no reminder. */
public class CalendarModelTitle {
    private String scheduleId;
    private long startTime;
    private long finishTime;
    private String title;
    private String contents;
    /**
     * Stays 0 when the answer omits the key, since Gson leaves a primitive at its default, so that
     * case also reads as no reminder.
     */
    private long remindDate;
    /**
     * False when the answer lacks the key; it is read through hasQuestion().
     */
    private boolean hasQuestion;

    public String getScheduleId() {
        return scheduleId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContents() {
        return contents;
    }

    public long getRemindDate() {
        return remindDate;
    }

    public boolean hasQuestion() {
        return hasQuestion;
    }
}
