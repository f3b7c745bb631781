/*
 * A DialogFragment that shows a TimePickerDialog starting at the current time, using 12- or
 * 24-hour display according to the device setting. The chosen hour and minute are combined with
 * today's date into epoch milliseconds and passed to onPositiveTimePickerResult. Cancelling the
 * dialog calls onNegativeTimePickerResult instead. The listener comes either from the host
 * activity in onAttach, if that activity implements the interface, or from
 * setOnDialogResultListener.
 */
package jp.gallarex.utils;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener, DialogInterface.OnCancelListener {

    /**
     * Stays null if neither source supplies a listener; both callbacks then do nothing.
     */
    public OnDialogTimeResultListener listener;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        //アタッチされたActivityがOnDialogTimeResultListenerを実装していないときはスタックトレースを出力するだけ
        try {
            // A successful cast replaces any listener set earlier through
            // setOnDialogResultListener. A failed cast leaves the previous value untouched.
            listener = (OnDialogTimeResultListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();

        //初期表示の時刻をカレンダーから取得
        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        //boolean is24HourFormatは端末のメニューから24時間表記にしているかを見ている
        Dialog d = new TimePickerDialog(getActivity(), this, hourOfDay, minute, DateFormat.is24HourFormat(getActivity()));
        // Back-press or outside-touch cancellation is routed to onCancel below.
        d.setOnCancelListener(this);
        return d;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        //API 21未満ではピッカーが表示されていないときの呼び出しを無視する
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ) {
            if ( ! view.isShown()) {
                //何もせずreturn🔫。
                return;
            }
        }

        //リスナーが設定されていれば実行する
        if( listener != null ){

            long  dateInMillis = 0;
            // 現在の日付日取得を取得
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get( Calendar.YEAR );
            // Calendar.MONTH is zero-based, so adding 1 gives the month number that the MM field
            // expects. For example, March gives 2 + 1 = 3.
            int month = calendar.get( Calendar.MONTH ) + 1;
            int date = calendar.get( Calendar.DAY_OF_MONTH );

            //SimpleDateFormatのコンストラクタで、解析したい文字列のフォーマットを指定する。 引数にフォーマットのパターンを設定
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            //文字列からsimpleDateFormatのフォーマットに沿って文字列を解析し、Date型に
            //表記： d-M-yyyy

            String dateInString = date + "-" + month + "-" + year + " " + hourOfDay + ":" +  minute  + ":"  + "00"  ;
            // Fields are not zero-padded. Day 5, month 3, hour 9, minute 7 give "5-3-<year>
            // 9:7:00", which SimpleDateFormat still parses because numeric fields accept fewer
            // digits.
            Log.d( "LOG","dateInString　" + dateInString);

            Date date2 = null;
            try {
                date2 = simpleDateFormat.parse(dateInString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The Calendar is used only to read the parsed moment back as milliseconds.
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime( date2 );
            dateInMillis = calendar2.getTimeInMillis();
            Log.d("LOG", "" + dateInMillis);

            listener.onPositiveTimePickerResult(dateInMillis);
        }
    }

    //呼び出し側でリスナーを設定
    public void setOnDialogResultListener(OnDialogTimeResultListener listener) {
        this.listener = listener;
    }

    //リスナーインターフェース
    public interface OnDialogTimeResultListener {
        /**
         * Receives the epoch milliseconds built in onTimeSet.
         */
        void onPositiveTimePickerResult(long result);
        /**
         * Called on cancellation, with no value.
         */
        void onNegativeTimePickerResult();
    }


    @Override
    public void onCancel(DialogInterface dialogInterface) {

        //リスナーが設定されていれば実行する
        if( listener != null ){
            listener.onNegativeTimePickerResult();
        }
    }
}
