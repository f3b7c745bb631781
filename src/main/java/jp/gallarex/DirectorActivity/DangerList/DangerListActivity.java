/*
 * Loads the school's danger spots into a grid when created and again on every BusEventReloadData,
 * each time replacing the adapter's items and redrawing. A tapped spot is packed into a key and
 * value map and handed to EditDangerListActivity. The screen stays registered on the default
 * EventBus from creation until the base class unregisters it on destroy. The adapter is recycled
 * just before that.
 */
package jp.gallarex.DirectorActivity.DangerList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.HashMap;

import jp.gallarex.API.Client;
import jp.gallarex.API.DangerModel.DangerListModel;
import jp.gallarex.API.DangerModel.DangerTitleModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.DirectorActivity.DangerList.Adapter.DangerListAdapter;
import jp.gallarex.R;
import jp.gallarex.utils.BusEvent.BusEventReloadData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Grid of the school's danger spots. A tap opens the spot in EditDangerListActivity; the grid
 * reloads when a BusEventReloadData arrives (posted after an edit).
 */
public class DangerListActivity extends BaseAppCompatActivity {

    /**
     * Created in onCreate and used by the grid, by every reload and by the tap handler.
     */
    private DangerListAdapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, DangerListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_danger_list, getString(R.string.dangerous_title));

        adapter = new DangerListAdapter(this);
        GridView gridView = findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position is used directly as the source for the
                // edit screen.
                openEdit(adapter.getItem(position));
            }
        });

        // The base class unregisters in onDestroy.
        EventBus.getDefault().register(this);
        // loadData is called after registering, so a reload event can already be received while
        // the first load is running.
        loadData();
    }

    private void loadData() {
        startLoading();
        Client.API.getDangerList().enqueue(new Callback<DangerListModel>() {
            @Override
            public void onResponse(Call<DangerListModel> call, Response<DangerListModel> response) {
                stopLoading();
                if (response.isSuccessful()) {
                    // Cleared before adding, so a reload replaces the items rather than appending
                    // duplicates.
                    adapter.clearItems();
                    for (DangerTitleModel item : response.body().getList()) {
                        adapter.addItem(item);
                    }
                    // One redraw after all items are added, rather than one per item.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<DangerListModel> call, Throwable t) {
                stopLoading();
            }
        });
    }

    /**
     * The keys and value types EditDangerListActivity reads: dangerLevel must be an Integer and
     * dangerImage the relative url of the first photo.
     */
    private void openEdit(DangerTitleModel item) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("dangerPlace", item.getDangerPlace());
        map.put("dangerPlaceDetail", item.getDangerPlaceDetail());
        map.put("dangerLevel", item.getDangerLevel());
        // get(0) needs at least one photo; for an empty list it throws IndexOutOfBoundsException.
        map.put("dangerImage", item.getDangerImage().get(0).getUrl());
        EditDangerListActivity.startActivity(this, map);
    }

    /**
     * Runs on the main thread, so loadData can show the dialog and change the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadData(BusEventReloadData event) {
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Recycled before super.onDestroy, which then dismisses the dialog and unregisters from
        // EventBus.
        adapter.recycle();
        super.onDestroy();
    }
}
