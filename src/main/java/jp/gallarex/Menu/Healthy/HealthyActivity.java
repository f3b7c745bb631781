/*
 * Shows a three-row list, and tapping a row opens ResearchPersonalityActivity with the mode string
 * at the same index in MODES. The row labels and MODES therefore have to keep the same order and
 * length.
 */
package jp.gallarex.Menu.Healthy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;

/**
 * Health record menu of the current child (DeviceInfo.getChildId()): personality, constitution
 * and medical history, each opening ResearchPersonalityActivity in its mode.
 */
public class HealthyActivity extends BaseAppCompatActivity {

    /**
     * These are the mode strings passed to ResearchPersonalityActivity.createIntent, and entry i
     * belongs to row i. Adding a row without a mode at the same position makes a tap on it throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] MODES = {"Personality", "Constitution", "Medical"};

    public static Intent createIntent(Context context) {
        return new Intent(context, HealthyActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_healthy, getString(R.string.title_healthy));

        // Rows in the order of MODES.
        String[] rows = {getString(R.string.personality), getString(R.string.constitution), getString(R.string.hospital_history)};
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the tapped row index; for example, tapping row 1 (constitution)
                // sends "Constitution".
                startActivity(ResearchPersonalityActivity.createIntent(HealthyActivity.this, MODES[position]));
            }
        });
    }
}
