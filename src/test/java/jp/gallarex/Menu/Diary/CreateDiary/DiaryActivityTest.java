/*
 * Tests the paths from the diary screen into the entry screens, against the same test server and
 * with helpers shared from CreateNewSimpleDiaryActivityTest. Each test follows the intent a button
 * or list tap fires, starts the target screen with it, and checks the mode, title or loaded
 * content, sometimes finishing with a save. The tests wait on asynchronous loads with waitUntil
 * and idleFor before asserting.
 */
package jp.gallarex.Menu.Diary.CreateDiary;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import jp.gallarex.API.Client;
import jp.gallarex.API.DiaryModel.DiaryPostModel;
import jp.gallarex.Menu.FormScreenTest;
import jp.gallarex.Menu.Diary.DiaryActivity;
import jp.gallarex.R;
import jp.gallarex.TeacherActivity.TeacherActivity;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.GsonUtil;
import jp.gallarex.utils.NumberKeyboardDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static jp.gallarex.Menu.Diary.CreateDiary.CreateNewSimpleDiaryActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** DiaryActivity's ways into the entry screens: other days, drafts, corrections, step 1, a teacher's tap. */
public class DiaryActivityTest extends FormScreenTest {

    private static DiaryActivity diaryScreen() {
        // Opens the diary screen with the intent its own createIntent builds.
        return start(DiaryActivity.class, DiaryActivity.createIntent(RuntimeEnvironment.getApplication()));
    }

    private static CreateActivityMode modeOf(Intent i) {
        // Decodes the CreateActivityMode that the entry screen received as JSON under its MODE
        // extra.
        return GsonUtil.fromJson(i.getStringExtra(CreateNewSimpleDiaryActivity.MODE), CreateActivityMode.class);
    }

    @Test
    public void previousDayRepliesToItsStaffEntryAndKeepsTheAnswerOnThatDay() throws Exception {
        long yesterday = NOW - 86400000L;
        login("teacher", "teacher1");
        // The teacher posts yesterday's entry so the guardian has something to reply to on that
        // day.
        Client.API.diaryPost(new DiaryPostModel(null, "1", yesterday, "ENABLE", null, null, "昨日の様子", null, "", "",
                null, null, null, new ArrayList<>(), null, null)).execute();
        login("guardian", "guardian1");
        DiaryActivity a = diaryScreen();
        LinearLayout body = a.findViewById(R.id.bodyContainer);
        a.findViewById(R.id.btnPrevPeriod).performClick();
        // Going back one period loads yesterday's single entry into the body.
        waitUntil(() -> body.getChildCount() == 1);
        assertEquals(DeviceInfo.convertLongtoDateAndDay(yesterday), ((TextView) a.findViewById(R.id.textPeriod)).getText().toString());
        a.findViewById(R.id.btnWrite).performClick();
        CreateNewSimpleDiaryActivity w = start(CreateNewSimpleDiaryActivity.class, nextStarted());
        assertEquals("鈴木 花子: " + s(R.string.create_mode_reply), w.toolbar.getTitle().toString());
        w.editText.setText("お返事");
        click(w.btnNext);
        // Replying on a past day offers only draft save and schedule, without register.
        assertEquals(Arrays.asList(s(R.string.draft_save), s(R.string.schedule)).toString(), md().getItems().toString());
        next(w, R.string.draft_save);
        waitSa(R.string.complete_setting, "");
        long draftDay = Client.API.getDiaryDraftList(1).execute().body().list.get(0).diaryDate;
        // Dates are compared as day strings, so only the draft's day must match yesterday, not the
        // exact time.
        assertEquals(DeviceInfo.convertLongtoStringDate(yesterday), DeviceInfo.convertLongtoStringDate(draftDay));
    }

    @Test
    public void aSavedDraftIsListedAndContinued() throws Exception {
        login("guardian", "guardian1");
        String id = draft();
        DiaryActivity a = diaryScreen();
        // The drafts button appears only after the draft list has loaded.
        waitUntil(() -> a.findViewById(R.id.btnDrafts).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btnDrafts).performClick();
        MaterialDialog d = md();
        // A listed draft ends with the draft's full body text.
        assertTrue(d.getItems().get(0).toString().endsWith("元気です。" + s(R.string.toilet) + ": 2"));
        click(d.getRecyclerView().getChildAt(0));
        CreateNewSimpleDiaryActivity w = start(CreateNewSimpleDiaryActivity.class, nextStarted());
        // Tapping the draft opens the entry screen carrying that draft's id.
        assertEquals(id, modeOf(w.getIntent()).getDraftId());
        waitUntil(() -> "元気です。".equals(w.editText.getText().toString()));
    }

    @Test
    public void theUsersOwnEntryOfTheDayIsCorrected() throws Exception {
        login("guardian", "guardian1");
        DiaryActivity a = diaryScreen();
        // The 200 ms idle lets the empty day finish loading before the hidden correct button is
        // checked.
        idleFor(200);
        assertEquals(View.GONE, a.findViewById(R.id.btnCorrect).getVisibility());
        Client.API.diaryPost(new DiaryPostModel(null, "1", NOW, "ENABLE", null, null, "朝ごはん完食", null, "", "",
                null, null, null, new ArrayList<>(), null, null)).execute();
        a = diaryScreen();
        View correct = a.findViewById(R.id.btnCorrect);
        waitUntil(() -> correct.getVisibility() == View.VISIBLE);
        correct.performClick();
        CreateNewSimpleDiaryActivity w = start(CreateNewSimpleDiaryActivity.class, nextStarted());
        // The correct button opens the entry screen in update mode with the posted text.
        assertTrue(modeOf(w.getIntent()).isUpdate());
        waitUntil(() -> "朝ごはん完食".equals(w.editText.getText().toString()));
        w.editText.setText("訂正");
        click(w.btnNext);
        waitSa(R.string.upload_complete, "");
        assertEquals("訂正", diary().get(0).getTextContent());
    }

    @Test
    public void firstStepHandsItsExtrasToStepTwo() throws Exception {
        login("guardian", "guardian1");
        diaryScreen().findViewById(R.id.btnDetail).performClick();
        CreateNewDiary1Activity one = start(CreateNewDiary1Activity.class, nextStarted());
        one.findViewById(R.id.textWeight).performClick();
        NumberKeyboardDialog keys = (NumberKeyboardDialog) ShadowDialog.getLatestDialog();
        // Types 1, 2, dot, 5 and OK on the number keyboard, giving a weight of 12.5.
        for (int id : new int[]{R.id.btn1, R.id.btn2, R.id.btnDot, R.id.btn5, R.id.btnOk})
            click(keys.findViewById(id));
        one.findViewById(R.id.btnPee).performClick();
        // One pee and one poop give a toilet count of x2.
        one.findViewById(R.id.btnPoop).performClick();
        pick(one, one.findViewById(R.id.ivInjury), photo());
        one.findViewById(R.id.btnNext).performClick();
        CreateNewDiary2Activity two = start(CreateNewDiary2Activity.class, nextStarted());
        assertEquals(View.VISIBLE, two.relativeLayoutOption.getVisibility());
        String options = two.optionText.getText().toString();
        assertTrue(options, options.startsWith(s(R.string.toilet) + ": x2  "));
        assertTrue(options, options.endsWith(s(R.string.weight) + ":　12.5kg\n"));
        assertEquals(s(R.string.injury), two.tv1.getText().toString());
        // Polls until the first slot no longer shows the loading placeholder, so the injury photo
        // has loaded.
        waitUntil(() -> {
            idleFor(200);
            return shadowOf(two.iv1.getDrawable()).getCreatedFromResId() != R.drawable.loading_pic;
        });
        // The injury photo's path in step 2 is a real file.
        assertTrue(new java.io.File(two.imagePath.get(0)).isFile());
    }

    @Test
    public void aTeachersTapOnAChildOpensItsDiary() throws Exception {
        login("teacher", "teacher1");
        TeacherActivity t = start(TeacherActivity.class, new Intent(RuntimeEnvironment.getApplication(), TeacherActivity.class));
        // A one-element array lets the lambda hand the found ListView back to the test.
        ListView[] page = new ListView[1];
        // Waits until the first fragment has a ListView with at least one row.
        waitUntil(() -> !t.getSupportFragmentManager().getFragments().isEmpty()
                && (page[0] = (ListView) t.getSupportFragmentManager().getFragments().get(0).getView()) != null
                && page[0].getAdapter().getCount() > 0);
        // Tapping the first child row stores that child's id and name and opens the diary titled
        // with the name.
        page[0].performItemClick(null, 0, 0);
        assertEquals("1", DeviceInfo.getChildId());
        assertEquals("鈴木 太郎", DeviceInfo.getChildName());
        DiaryActivity d = start(DiaryActivity.class, nextStarted());
        assertEquals("鈴木 太郎", ((androidx.appcompat.widget.Toolbar) d.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
