/*
 * Shows the student management screen. startActivity launches it from any Context, and onCreate
 * passes the shared activity_simple layout and the student_management title to the base class's
 * setContentWithToolbar; nothing else runs.
 */
package jp.gallarex.DirectorActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;

/**
 * Student management. Opens with its title only.
 */
public class StudentListActivity extends BaseAppCompatActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, StudentListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_simple, getString(R.string.student_management));
    }
}
