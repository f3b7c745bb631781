/*
 * Shows only the shared simple layout under a toolbar titled for attendance and leaving. The
 * toolbar's Up button closes the screen through the base class.
 */
package jp.gallarex.DirectorActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;

/**
 * Attendance and leaving. Opens with its title only.
 */
public class AttendanceActivity extends BaseAppCompatActivity {

    /**
     * Starts the screen with no extras and no intent flags.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AttendanceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_simple, getString(R.string.attendance_and_exit));
    }
}
