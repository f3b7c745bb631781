/*
 * Shows the teacher management screen. startActivity launches it from any Context, and onCreate
 * passes the shared activity_simple layout and the teacher_management title to the base class's
 * setContentWithToolbar; nothing else runs.
 */
package jp.gallarex.DirectorActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;

/**
 * Teacher management. Opens with its title only.
 */
public class TeacherListActivity extends BaseAppCompatActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, TeacherListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_simple, getString(R.string.teacher_management));
    }
}
