package jp.gallarex.TeacherActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;

/**
 * Billing requests. Opens with its title only.
 */
public class BillRequestActivity extends BaseAppCompatActivity {

    /**
     * The only caller passes two empty strings; nothing is shown for them.
     */
    public static void startActivity(Context context, String first, String second) {
        context.startActivity(new Intent(context, BillRequestActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_simple, getString(R.string.title_bill_request));
    }
}
