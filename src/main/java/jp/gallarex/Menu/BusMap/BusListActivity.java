/*
 * Shows the bus list screen. createIntent returns an Intent for the caller to start, and onCreate
 * passes the shared activity_simple layout and the title_bus_list string to setContentWithToolbar.
 */
package jp.gallarex.Menu.BusMap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;

/**
 * Bus list for guardians. Opens with its title only.
 */
public class BusListActivity extends BaseAppCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, BusListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_simple, getString(R.string.title_bus_list));
    }
}
