package jp.gallarex.Menu.Diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import jp.gallarex.API.Client;
import jp.gallarex.API.CustomCallback;
import jp.gallarex.API.DiaryModel.DiaryDetailModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.Menu.Diary.CreateDiary.CreateActivityMode;
import jp.gallarex.Menu.Diary.CreateDiary.CreateDiaryModel;
import jp.gallarex.Menu.Diary.CreateDiary.CreateNewDiary2Activity;
import jp.gallarex.Menu.Diary.CreateDiary.CreateNewSimpleDiaryActivity;
import jp.gallarex.R;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.DeviceInfo;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Today's diary of DeviceInfo.getChildId(): staff entries on the left, guardian entries on the
 * right. "Write" opens the simple entry screen, "detailed" the full one, both for a new entry
 * today. Reloads on BusEventReloadData (BaseAppCompatActivity unregisters in onDestroy).
 */
public class DiaryActivity extends BaseAppCompatActivity {

    private static final String CHILD_NAME = "childName";
    private static final int REQUEST_CREATE = 1;

    private LinearLayout bodyContainer;

    public static Intent createIntent(Context context) {
        return new Intent(context, DiaryActivity.class);
    }

    public static Intent createIntent(Context context, String childName) {
        return createIntent(context).putExtra(CHILD_NAME, childName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String childName = getIntent().getStringExtra(CHILD_NAME);
        setContentWithToolbar(R.layout.activity_diary, childName != null ? childName : DeviceInfo.getChildName());
        EventBus.getDefault().register(this);

        bodyContainer = findViewById(R.id.bodyContainer);
        findViewById(R.id.btnWrite).setOnClickListener(v -> CreateNewSimpleDiaryActivity.start(this,
                new CreateActivityMode(CreateActivityMode.NEW, DeviceInfo.getCurrentMilliSecond(), null), REQUEST_CREATE));
        findViewById(R.id.btnDetail).setOnClickListener(v -> CreateNewDiary2Activity.startActivity(this,
                new CreateDiaryModel(new CreateActivityMode(CreateActivityMode.NEW, DeviceInfo.getCurrentMilliSecond(), null))));
        load();
    }

    private void load() {
        Client.API.getDiaryDetail(Integer.parseInt(DeviceInfo.getChildId()), DeviceInfo.getCurrentMilliSecond())
                .enqueue(new CustomCallback<DiaryDetailModel>() {
                    @Override
                    public void onResponse(Call<DiaryDetailModel> call, Response<DiaryDetailModel> response) {
                        super.onResponse(call, response);
                        if (!response.isSuccessful() || response.body().getBody() == null)
                            return;
                        DiaryDetailModel model = response.body();
                        bodyContainer.removeAllViews();
                        for (int i = 0; i < model.getBody().size(); i++) {
                            if ("GUARDIAN".equals(model.getBody().get(i).getUserType()))
                                bodyContainer.addView(new RightBodyView(DiaryActivity.this, model, i));
                            else
                                bodyContainer.addView(new LeftBodyView(DiaryActivity.this, model, i));
                        }
                    }
                });
    }

    @Subscribe
    public void onEvent(BusEventReloadData event) {
        load();
    }
}
