package jp.gallarex.Menu.Food;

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

import jp.gallarex.API.Client;
import jp.gallarex.API.CustomCallback;
import jp.gallarex.API.FoodModel.FoodDetailModelV2;
import jp.gallarex.API.FoodModel.FoodListModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.utils.BusEvent.BusEventAddNewFoodActivity;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.SimpleDatePicker;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The meals of the shown month (date, meal, contents); it starts at the current month and the period
 * bar moves it. The three buttons ask for the day (SimpleDatePicker, starting on this day of the
 * shown month), then open AddNewFoodActivity for that day's breakfast, lunch or dinner; a tap
 * opens it in edit mode and hands it the entry through EventBus. Reloads on BusEventReloadData
 * (BaseAppCompatActivity unregisters in onDestroy).
 */
public class FoodActivity extends BaseAppCompatActivity {

    private final List<FoodDetailModelV2> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /** The shown month; the period bar moves it. */
    private final Calendar month = Calendar.getInstance();

    public static Intent createIntent(Context context) {
        return new Intent(context, FoodActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_food, getString(R.string.meal));
        EventBus.getDefault().register(this);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openEntry(entries.get(position)));

        findViewById(R.id.btnMorning).setOnClickListener(v -> addNew("MORNING"));
        findViewById(R.id.btnLunch).setOnClickListener(v -> addNew("LUNCH"));
        findViewById(R.id.btnDinner).setOnClickListener(v -> addNew("DINNER"));
        setPeriodBar(month, Calendar.MONTH, "yyyy/MM", this::load);
        load();
    }

    private void addNew(String mode) {
        new SimpleDatePicker(this, day -> startActivity(AddNewFoodActivity.createIntent(this, day.getTimeInMillis(), false, mode)),
                (Calendar) month.clone(), null, null).show();
    }

    /**
     * AddNewFoodActivity subscribes with a plain @Subscribe in its onCreate, so the entry is posted
     * 500 ms after starting it.
     */
    private void openEntry(final FoodDetailModelV2 entry) {
        startActivity(AddNewFoodActivity.createIntent(this, entry.getFoodDate(), true, entry.timeCode));
        new Handler().postDelayed(() -> EventBus.getDefault().post(new BusEventAddNewFoodActivity(entry)), 500);
    }

    private String mealName(String timeCode) {
        if ("MORNING".equals(timeCode))
            return getString(R.string.meal_breakfast);
        if ("LUNCH".equals(timeCode))
            return getString(R.string.meal_lunch);
        return getString(R.string.meal_dinner);
    }

    private void load() {
        Client.API.getFoodCalendarList(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1).enqueue(new CustomCallback<FoodListModel>() {
            @Override
            public void onResponse(Call<FoodListModel> call, Response<FoodListModel> response) {
                super.onResponse(call, response);
                if (!response.isSuccessful() || response.body().getList() == null)
                    return;
                entries.clear();
                entries.addAll(response.body().getList());
                adapter.clear();
                for (FoodDetailModelV2 entry : entries)
                    adapter.add(DeviceInfo.convertLongtoStringDate(entry.getFoodDate()) + "  "
                            + mealName(entry.timeCode) + "\n" + entry.getContents());
            }
        });
    }

    @Subscribe
    public void onEvent(BusEventReloadData event) {
        load();
    }
}
