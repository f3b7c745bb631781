/*
 * Fetches the children of DeviceInfo's current room once, on creation, and lists their names. A
 * tap reads the child at the tapped position in the fetched list. The loading dialog covers the
 * request and is dismissed on both success and failure. Any mode other than HealthyActivity only
 * records the chosen child and stays on this list.
 */
package jp.gallarex.DirectorActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import jp.gallarex.API.Client;
import jp.gallarex.API.TeacherModel.ChildrenListModel;
import jp.gallarex.API.TeacherModel.ChildrenModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.Menu.Healthy.HealthyActivity;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Children of the current room. A pick makes the child current (DeviceInfo child id and name)
 * and, in mode "HealthyActivity", opens the child's health record.
 */
public class ChildListActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key under which startActivity stores the mode string.
     */
    private static final String MODE = "MODE";
    private static final String MODE_HEALTHY = "HealthyActivity";

    private String mode;
    /**
     * Filled by loadData's successful response; the tap handler reads it by row position.
     */
    private List<ChildrenModel> children;
    private ArrayAdapter<String> adapter;

    public static void startActivity(Context context, String mode) {
        Intent intent = new Intent(context, ChildListActivity.class);
        intent.putExtra(MODE, mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is built; it is null when the screen was started without the
        // extra.
        mode = getIntent().getStringExtra(MODE);

        setContentWithToolbar(R.layout.activity_child_list, getString(R.string.title_child_list));

        // Each row shows only the child's name, added in list order.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChildrenModel child = children.get(position);
                DeviceInfo.setChildId(child.childId);
                DeviceInfo.setChildName(child.childName);
                // equals is called on the constant, so a null mode skips opening instead of
                // throwing.
                if (MODE_HEALTHY.equals(mode)) {
                    startActivity(HealthyActivity.createIntent(ChildListActivity.this));
                }
            }
        });

        loadData();
    }

    private void loadData() {
        startLoading();
        // The room id is read when the request is sent, so the list shows the room that was
        // current when the screen was created.
        Client.API.getChildrenList(DeviceInfo.getRoomId()).enqueue(new Callback<ChildrenListModel>() {
            @Override
            public void onResponse(Call<ChildrenListModel> call, Response<ChildrenListModel> response) {
                stopLoading();
                // An unsuccessful reply leaves the list empty and children unset.
                if (response.isSuccessful()) {
                    // The rows and children keep the same order, so a row's position indexes both.
                    children = response.body().list;
                    for (ChildrenModel child : children) {
                        adapter.add(child.childName);
                    }
                }
            }

            // A network failure only dismisses the dialog; the list stays empty.
            @Override
            public void onFailure(Call<ChildrenListModel> call, Throwable t) {
                stopLoading();
            }
        });
    }
}
