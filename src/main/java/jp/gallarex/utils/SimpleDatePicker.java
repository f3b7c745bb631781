/*
 * Wraps DatePickerDialog so a date can be picked starting from a given Calendar, optionally
 * limited by minimum and maximum epoch milliseconds. show() builds the dialog from cal's year,
 * month and day. onDateSet writes the picked day back into that same Calendar and hands it to the
 * listener. Cancelling the dialog calls cancelListener, but only if one has been set.
 */
package jp.gallarex.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class SimpleDatePicker implements DatePickerDialog.OnDateSetListener, DialogInterface.OnCancelListener {

    private final Context context;
    /**
     * Mutated in place on every selection, so a caller who passed in their own Calendar sees it
     * change. Its time-of-day fields are left as they were.
     */
    private final Calendar cal;
    /**
     * Boxed so that null means "no bound"; show() applies a bound only when it is non-null.
     */
    private final Long minDate;
    private final Long maxDate;
    private final SimpleDatePicker.OnDateSetListener listener;

    /**
     * Optional and assignable at any time before the dialog is cancelled; while it is null, a
     * cancel is ignored.
     */
    public SimpleDatePicker.OnCancelListener cancelListener;

    public SimpleDatePicker(Context context, OnDateSetListener listener) {
        this(context, listener, Calendar.getInstance(), null, null);
    }

    public SimpleDatePicker(Context context, OnDateSetListener listener, Date date) {
        this(context, listener, getCalendarFrom(date), null, null);
    }

    public SimpleDatePicker(Context context, OnDateSetListener listener, Calendar cal, Long minDate, Long maxDate) {
        this.context = context;
        this.listener = listener;
        this.cal = cal;
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    private static Calendar getCalendarFrom(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public void show() {
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed unchanged.
        // For example, March goes in as 2.
        DatePickerDialog dialog = new DatePickerDialog(context, this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dialog.setOnCancelListener(this);
        DatePicker picker = dialog.getDatePicker();
        // The bounds are set on the picker before show(), so the first frame already respects
        // them.
        if (minDate != null) picker.setMinDate(minDate);
        if (maxDate != null) picker.setMaxDate(maxDate);
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picked month also arrives zero-based, so it is stored directly with no adjustment.
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        listener.onDateSet(cal);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.cancelListener != null) {
            this.cancelListener.onCancel();
        }
    }

    public interface OnDateSetListener {
        /**
         * @param calendar Changed when you change value on picker
         */
        void onDateSet(Calendar calendar);
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
