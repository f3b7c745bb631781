/*
 * Wraps one CalendarModelTitle so it can be posted on the event bus and read back by the receiving
 * screen.
 */
package jp.gallarex.utils.BusEvent;

import jp.gallarex.API.CalendarModel.CalendarModelTitle;

/**
 * Carries the schedule that AddNewCalendarActivity should edit.
 */
public class BusEventAddNewCalendarActivity {
    /**
     * Set once by the constructor; there is no setter.
     */
    private CalendarModelTitle calendarModelTitle;

    public BusEventAddNewCalendarActivity(CalendarModelTitle calendarModelTitle) {
        this.calendarModelTitle = calendarModelTitle;
    }

    public CalendarModelTitle getBusEventAddNewCalendarActivity() {
        return calendarModelTitle;
    }
}
