package jp.gallarex.Menu.Calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.gallarex.API.CalendarModel.CalendarListModel;
import jp.gallarex.API.CalendarModel.CalendarModelTitle;
import jp.gallarex.API.Client;
import jp.gallarex.API.CustomCallback;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.utils.BusEvent.BusEventAddNewCalendarActivity;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.DeviceInfo;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The schedules of the shown month (date and title); it starts at the current month and the period
 * bar moves it. The add button opens AddNewCalendarActivity for today; a tap opens it in edit mode
 * and hands it the entry through EventBus. Reloads on BusEventReloadData (BaseAppCompatActivity
 * unregisters in onDestroy).
 */
public class CalendarActivity extends BaseAppCompatActivity {

    private final List<CalendarModelTitle> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /** The shown month; the period bar moves it. */
    private final Calendar month = Calendar.getInstance();

    public static Intent createIntent(Context context) {
        return new Intent(context, CalendarActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_calendar, getString(R.string.calendar));
        EventBus.getDefault().register(this);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openEntry(entries.get(position)));

        findViewById(R.id.btnAdd).setOnClickListener(v ->
                startActivity(AddNewCalendarActivity.createIntent(this, DeviceInfo.getCurrentMilliSecond(), false)));
        setPeriodBar(month, Calendar.MONTH, "yyyy/MM", this::load);
        load();
    }

    /**
     * AddNewCalendarActivity subscribes with a plain @Subscribe in its onCreate, so the entry is
     * posted 500 ms after starting it.
     */
    private void openEntry(final CalendarModelTitle entry) {
        startActivity(AddNewCalendarActivity.createIntent(this, entry.getStartTime(), true));
        new Handler().postDelayed(() -> EventBus.getDefault().post(new BusEventAddNewCalendarActivity(entry)), 500);
    }

    private void load() {
        Client.API.getCalendarList(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1).enqueue(new CustomCallback<CalendarListModel>() {
            @Override
            public void onResponse(Call<CalendarListModel> call, Response<CalendarListModel> response) {
                super.onResponse(call, response);
                if (!response.isSuccessful() || response.body().getList() == null)
                    return;
                entries.clear();
                entries.addAll(response.body().getList());
                adapter.clear();
                for (CalendarModelTitle entry : entries)
                    adapter.add(DeviceInfo.convertLongtoStringDate(entry.getStartTime()) + "  " + entry.getTitle());
            }
        });
    }

    @Subscribe
    public void onEvent(BusEventReloadData event) {
        load();
    }
}
