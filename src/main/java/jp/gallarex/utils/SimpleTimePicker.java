package jp.gallarex.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Wraps TimePickerDialog, as SimpleDatePicker wraps DatePickerDialog. The picked hour and minute
 * are written into a Calendar that starts at the given date; its date fields stay as they were,
 * and seconds and milliseconds become zero.
 */
public class SimpleTimePicker implements TimePickerDialog.OnTimeSetListener {

    private final Context context;
    private final Calendar cal;
    private final SimpleTimePicker.OnTimeSetListener listener;

    /**
     * A null date starts the picker at the current time.
     */
    public SimpleTimePicker(Context context, OnTimeSetListener listener, Date date) {
        this.context = context;
        this.listener = listener;
        this.cal = Calendar.getInstance();
        if (date != null) {
            cal.setTime(date);
        }
    }

    public void show() {
        new TimePickerDialog(context, this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), DateFormat.is24HourFormat(context)).show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        listener.onTimeSet(cal);
    }

    public interface OnTimeSetListener {
        /**
         * @param calendar the start date with the picked time
         */
        void onTimeSet(Calendar calendar);
    }
}
