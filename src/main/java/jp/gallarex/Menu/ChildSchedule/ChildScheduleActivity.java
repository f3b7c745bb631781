/*
 * Shows the child schedule screen. createIntent returns an Intent for the caller to start, and
 * onCreate passes the shared activity_simple layout and the title_child_schedule string to
 * setContentWithToolbar.
 */
package jp.gallarex.Menu.ChildSchedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;

/**
 * Monthly reservations of a child. Opens with its title only.
 */
public class ChildScheduleActivity extends BaseAppCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, ChildScheduleActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_simple, getString(R.string.title_child_schedule));
    }
}
