package jp.gallarex.Chat;

import android.os.Bundle;

import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;

/**
 * Late or absence notice to the school. Opens with its title only.
 */
public class NotifyToActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_simple, getString(R.string.title_notify_to));
    }
}
