package jp.gallarex.API.CalendarModel;

import java.util.List;

/**
 * Answer of getCalendarList, holding the schedule entries of the requested year and month.
 */
public class CalendarListModel {
    public List<CalendarModelTitle> list;

    public List<CalendarModelTitle> getList() {
        return list;
    }
}
