/*
 * onCreate, the period bar's callback and each BusEventReloadData run load(), which sends three
 * independent requests: the day's entries, a check whether the user's entry of that day can be
 * corrected, and the child's draft list. The first two remember which day they asked for and
 * ignore answers once another day is shown. The entries answer rebuilds the page and sets reply,
 * which writeMode() reads at tap time. drafts is shared between the draft-list answer and the
 * dialog showDrafts() builds.
 */
package jp.gallarex.Menu.Diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.gallarex.API.Client;
import jp.gallarex.API.CustomCallback;
import jp.gallarex.API.DiaryModel.DiaryDetailModel;
import jp.gallarex.API.DiaryModel.DiaryDraftListModel;
import jp.gallarex.API.DiaryModel.DraftDiaryDetailModel;
import jp.gallarex.API.DiaryModel.DraftDiaryDetailsTitleModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.Menu.Diary.CreateDiary.CreateActivityMode;
import jp.gallarex.Menu.Diary.CreateDiary.CreateDiaryModel;
import jp.gallarex.Menu.Diary.CreateDiary.CreateNewDiary1Activity;
import jp.gallarex.Menu.Diary.CreateDiary.CreateNewSimpleDiaryActivity;
import jp.gallarex.R;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.DeviceInfo;
import retrofit2.Call;
import retrofit2.Response;

/**
 * One day of DeviceInfo.getChildId()'s diary, today first, with previous / next day: staff entries
 * on the left, guardian entries on the right. "Write" opens the simple entry screen, "detailed"
 * the full one's first step, both for the day shown: a reply when the other side (staff or
 * guardian) has written that day, else a new entry. The user's own entry of the day can be
 * corrected, and the user's drafts for the child continued. Reloads on BusEventReloadData
 * (BaseAppCompatActivity unregisters in onDestroy).
 */
public class DiaryActivity extends BaseAppCompatActivity {

    private static final String CHILD_NAME = "childName";
    /**
     * Request code passed to every launch of CreateNewSimpleDiaryActivity from this screen.
     */
    private static final int REQUEST_CREATE = 1;

    private LinearLayout bodyContainer;
    private View btnCorrect;
    private View btnDrafts;
    /** The shown day; the period bar moves it. */
    private final Calendar day = Calendar.getInstance();
    /**
     * True when the last loaded day has at least one entry from the other side; reset to false by
     * each usable entries answer.
     */
    private boolean reply;
    /**
     * Replaced, not merged, by each successful draft-list answer; showDrafts() indexes it by
     * dialog position.
     */
    private List<DraftDiaryDetailModel> drafts = new ArrayList<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, DiaryActivity.class);
    }

    /**
     * The child name only sets the toolbar title; loading still uses DeviceInfo.getChildId().
     */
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
        btnCorrect = findViewById(R.id.btnCorrect);
        btnDrafts = findViewById(R.id.btnDrafts);
        setPeriodBar(day, Calendar.DAY_OF_MONTH, "yyyy/MM/dd (E)", this::load);
        findViewById(R.id.btnWrite).setOnClickListener(v -> CreateNewSimpleDiaryActivity.start(this, writeMode(), REQUEST_CREATE));
        findViewById(R.id.btnDetail).setOnClickListener(v -> CreateNewDiary1Activity.startActivity(this,
                new CreateDiaryModel(writeMode())));
        // A correction carries the shown day and no draft id; the button shows only after a
        // successful check for that day.
        btnCorrect.setOnClickListener(v -> CreateNewSimpleDiaryActivity.start(this,
                new CreateActivityMode(CreateActivityMode.UPDATE, day.getTimeInMillis(), null), REQUEST_CREATE));
        btnDrafts.setOnClickListener(v -> showDrafts());
        load();
    }

    private CreateActivityMode writeMode() {
        return new CreateActivityMode(reply ? CreateActivityMode.REPLY : CreateActivityMode.NEW, day.getTimeInMillis(), null);
    }

    private void load() {
        // DeviceInfo.getChildId() must hold a decimal int, otherwise parseInt throws
        // NumberFormatException before any request is sent.
        int childId = Integer.parseInt(DeviceInfo.getChildId());
        final long shown = day.getTimeInMillis();
        Client.API.getDiaryDetail(childId, shown)
                .enqueue(new CustomCallback<DiaryDetailModel>() {
                    @Override
                    public void onResponse(Call<DiaryDetailModel> call, Response<DiaryDetailModel> response) {
                        super.onResponse(call, response);
                        // An answer for a day no longer shown is dropped.
                        if (shown != day.getTimeInMillis() || !response.isSuccessful() || response.body().getBody() == null)
                            return;
                        DiaryDetailModel model = response.body();
                        // The previous day's views are removed only once a usable answer arrives;
                        // a failed answer keeps the old page and reply value.
                        bodyContainer.removeAllViews();
                        reply = false;
                        for (int i = 0; i < model.getBody().size(); i++) {
                            // A user type of exactly "GUARDIAN" goes right; any other value, null
                            // included, goes left.
                            boolean guardian = "GUARDIAN".equals(model.getBody().get(i).getUserType());
                            if (guardian)
                                bodyContainer.addView(new RightBodyView(DiaryActivity.this, model, i));
                            else
                                bodyContainer.addView(new LeftBodyView(DiaryActivity.this, model, i));
                            // For a guardian user whose day holds a staff entry then a guardian
                            // one, the first gives false != true, so reply becomes true and the OR
                            // keeps it true; a day of guardian entries only leaves it false, so
                            // Write opens a NEW entry.
                            reply |= guardian != DeviceInfo.isGuardian();
                        }
                    }
                });
        Client.API.updateDiaryDetail(childId, shown).enqueue(new CustomCallback<DraftDiaryDetailsTitleModel>() {
            @Override
            public void onResponse(Call<DraftDiaryDetailsTitleModel> call, Response<DraftDiaryDetailsTitleModel> response) {
                super.onResponse(call, response);
                // An unsuccessful answer hides Correct; a call that fails outright never reaches
                // onResponse and leaves the button as it was.
                if (shown == day.getTimeInMillis())
                    btnCorrect.setVisibility(response.isSuccessful() ? View.VISIBLE : View.GONE);
            }
        });
        // The draft list does not depend on the shown day, so this answer is applied whatever day
        // is shown.
        Client.API.getDiaryDraftList(childId).enqueue(new CustomCallback<DiaryDraftListModel>() {
            @Override
            public void onResponse(Call<DiaryDraftListModel> call, Response<DiaryDraftListModel> response) {
                super.onResponse(call, response);
                if (!response.isSuccessful() || response.body().list == null)
                    return;
                drafts = response.body().list;
                // Drafts is visible only with at least one draft; a failed or list-less answer
                // keeps the old list and visibility.
                btnDrafts.setVisibility(drafts.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    /** One row per draft: its day and text, and the publishing time of a scheduled one. */
    private void showDrafts() {
        List<String> rows = new ArrayList<>();
        for (DraftDiaryDetailModel d : drafts) {
            // Rows follow drafts in order, so a tapped position picks the matching draft; a null
            // publishTime adds no schedule line.
            rows.add(DeviceInfo.convertLongtoDateAndDay(d.diaryDate) + " " + d.textContent
                    + (d.publishTime == null ? "" : "\n" + getString(R.string.schedule) + ": "
                    + DeviceInfo.convertLongtoDateAndTime(d.publishTime)));
        }
        // The tapped draft opens in DRAFT mode with its own diary day and draftId, not the day
        // shown here.
        new MaterialDialog.Builder(this)
                .title(R.string.create_mode_draft)
                .items(rows)
                .itemsCallback((dialog, view, position, text) -> CreateNewSimpleDiaryActivity.start(this,
                        new CreateActivityMode(CreateActivityMode.DRAFT, drafts.get(position).diaryDate,
                                drafts.get(position).draftId), REQUEST_CREATE))
                .show();
    }

    @Subscribe
    public void onEvent(BusEventReloadData event) {
        load();
    }
}
