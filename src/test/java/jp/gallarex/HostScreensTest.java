/*
 * Drives the login screen and the host screens through the same clicks, intents and static
 * starters their callers use, then checks the lists, launched intents, dialogs and stored data
 * that result. Private helpers seed data synchronously through Client.API (schedule, food, diary,
 * built with map), open screens (loginForm, host), and wait for asynchronous results (next, rows,
 * page) by handing a condition to waitUntil. Every test except the first signs in with login
 * before it starts, because what is seeded and shown depends on the signed-in role. dropBus runs
 * after each test so that screens still subscribed from one test receive nothing posted in the
 * next.
 */
package jp.gallarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.gallarex.API.Client;
import jp.gallarex.API.DiaryModel.DiaryBodyModel;
import jp.gallarex.API.DiaryModel.DiaryPostModel;
import jp.gallarex.API.FoodModel.FoodDetailModelV2;
import jp.gallarex.DIYActivity.DIYActivity;
import jp.gallarex.DirectorActivity.ChildListActivity;
import jp.gallarex.DirectorActivity.DangerList.DangerListActivity;
import jp.gallarex.DirectorActivity.DangerList.EditDangerListActivity;
import jp.gallarex.DirectorActivity.DirectorActivity;
import jp.gallarex.Menu.Album.AlbumPagerActivity;
import jp.gallarex.Menu.Album.ImagePreviewActivity;
import jp.gallarex.Menu.Calendar.AddNewCalendarActivity;
import jp.gallarex.Menu.Calendar.CalendarActivity;
import jp.gallarex.Menu.Diary.CreateDiary.CheckNewCreateDiaryActivity;
import jp.gallarex.Menu.Diary.CreateDiary.CreateDiaryModel;
import jp.gallarex.Menu.Diary.CreateDiary.CreateNewSimpleDiaryActivity;
import jp.gallarex.Menu.Diary.DiaryActivity;
import jp.gallarex.Menu.Diary.LeftBodyView;
import jp.gallarex.Menu.Diary.RightBodyView;
import jp.gallarex.Menu.Food.AddNewFoodActivity;
import jp.gallarex.Menu.Food.FoodActivity;
import jp.gallarex.Menu.Healthy.HealthyActivity;
import jp.gallarex.Menu.Healthy.ResearchPersonalityActivity;
import jp.gallarex.Menu.Notification.NotificationCreateTypeActivity;
import jp.gallarex.Menu.Notification.NotificationViewPagerActivity;
import jp.gallarex.SweetAlert.BlogDraftViewDialog;
import jp.gallarex.SweetAlert.BlogTypeConfirmDialog;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.TeacherActivity.TeacherActivity;
import jp.gallarex.TuttionActivity.TuttionActivity;
import jp.gallarex.utils.BusEvent.BusEventDrawableArray;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.BusEvent.BusEventTeacherClassReloadNotification;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.GsonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start screen and the host screens the team wrote, reached as their callers reach them. */
public class HostScreensTest extends AppTest {

    /** Screens left open must not receive the next test's events. */
    @After
    public void dropBus() throws Exception {
        // Reaches EventBus's private static defaultInstance by reflection; nulling it makes the
        // next EventBus.getDefault() build a fresh bus, so subscribers registered by earlier
        // screens are left on the discarded one.
        java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * The Robolectric application, used as the context for each screen's createIntent.
     */
    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A bare created Activity that serves as the caller for static startActivity methods that need
     * one; the intent it fires is then collected with nextStarted.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).create().get();
    }

    private static Intent next(Class<?> type) throws Exception {
        // One-element array so the lambda can store the intent it saw; the assignment inside the
        // condition records the first non-null result of nextStarted.
        Intent[] n = new Intent[1];
        waitUntil(() -> (n[0] = nextStarted()) != null);
        // Compares the launched component's class name, so a screen that opens a different
        // activity fails here rather than at a later cast or lookup.
        assertEquals(type.getName(), n[0].getComponent().getClassName());
        return n[0];
    }

    /**
     * Generic return type lets callers receive a ListView or GridView without a cast; the count
     * check is exact equality, so an adapter holding more rows than expected does not satisfy it.
     */
    private static <T extends AdapterView<?>> T rows(Activity a, int id, int count) throws Exception {
        T v = a.findViewById(id);
        waitUntil(() -> v.getAdapter().getCount() == count);
        return v;
    }

    private static String row(AdapterView<?> v, int i) {
        // String.valueOf on the adapter item, so row assertions depend on each item's toString; a
        // null item yields "null".
        return String.valueOf(v.getAdapter().getItem(i));
    }

    /**
     * For pager hosts: takes the first fragment in the support fragment manager and treats its
     * root view as the ListView.
     */
    private static ListView page(Activity a, int count) throws Exception {
        ListView[] v = new ListView[1];
        // The && chain short-circuits, so the condition stays false while no fragment is attached,
        // its view is not yet created, or the adapter is missing or has a different count; v[0]
        // holds the view for the return.
        waitUntil(() -> !((FragmentActivity) a).getSupportFragmentManager().getFragments().isEmpty()
                && (v[0] = (ListView) ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0).getView()) != null
                && v[0].getAdapter() != null && v[0].getAdapter().getCount() == count);
        return v[0];
    }

    private static String text(Object o, int id) {
        // Accepts a Dialog or an Activity because both offer findViewById; any other object is
        // cast to Activity and throws ClassCastException.
        View v = o instanceof Dialog ? ((Dialog) o).findViewById(id) : ((Activity) o).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Starts LoginActivity without an intent, fills in both fields and taps login, then returns at
     * once; callers wait on the next screen or dialog themselves.
     */
    private static LoginActivity loginForm(String name, String password) {
        LoginActivity a = start(LoginActivity.class, null);
        ((EditText) a.findViewById(R.id.etLoginName)).setText(name);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
        a.findViewById(R.id.btnLogin).performClick();
        return a;
    }

    /**
     * Builds request bodies from alternating key and value arguments, e.g. map("a", 1, "b", 2)
     * gives {a=1, b=2}; an odd argument count throws at kv[i + 1], and a repeated key keeps its
     * last value.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void schedule(String title) throws Exception {
        // The event runs from now to one hour later (3 600 000 ms), so it lands in the current
        // month, the one the calendar tests expect to see first.
        long now = System.currentTimeMillis();
        Client.API.postSchoolCalendar(map("startTime", now, "finishTime", now + 3600000, "title", title, "contents", "持ち物")).execute();
    }

    private static void food(String contents) throws Exception {
        // A lunch entry dated now; execute() runs the call synchronously, so the entry is stored
        // before the next line.
        Client.API.postFoodCalendar(map("foodDate", System.currentTimeMillis(), "timeCode", "LUNCH", "contents", contents,
                "materials", "米", "saveFoodTaste", "0")).execute();
    }

    private static void diary(String text, ArrayList<String> images) throws Exception {
        // The author is whoever logged in last, which is how the diary test gets one staff entry
        // and one guardian entry.
        Client.API.diaryPost(new DiaryPostModel(null, "1", System.currentTimeMillis(), "ENABLE", null, null, text,
                null, null, null, null, null, null, images, null, null)).execute();
    }

    @Test
    public void login_eachRoleReachesItsHomeAndAWrongPasswordStays() throws Exception {
        // Parallel arrays: names[i] logs in with names[i] + "1" and must land on homes[i], e.g.
        // "teacher" with "teacher1" reaches TeacherActivity.
        Class<?>[] homes = {DirectorActivity.class, TeacherActivity.class, DIYActivity.class, TuttionActivity.class};
        String[] names = {"director", "teacher", "guardian", "tuition"};
        for (int i = 0; i < 4; i++) {
            LoginActivity a = loginForm(names[i], names[i] + "1");
            next(homes[i]);
            // A successful login must also finish the login screen so Back does not return to it.
            assertTrue(a.isFinishing());
        }
        // A valid name with another role's password must fail.
        LoginActivity a = loginForm("guardian", "teacher1");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(a.getString(R.string.failed_login), text(ShadowDialog.getLatestDialog(), R.id.sweet_title));
        assertFalse(a.isFinishing());
        // Nothing may have been launched after the failed attempt.
        assertNull(nextStarted());
    }

    @Test
    public void calendar_listsAddsEditsAndReloads() throws Exception {
        login("director", "director1");
        schedule("遠足");
        CalendarActivity a = start(CalendarActivity.class, CalendarActivity.createIntent(ctx()));
        // Exactly one seeded event is listed, with its title at the end of the row text.
        ListView list = rows(a, R.id.listView, 1);
        assertTrue(row(list, 0).endsWith("遠足"));
        a.findViewById(R.id.btnAdd).performClick();
        // Default true means a missing extra also fails: the add button must pass editMode=false
        // explicitly.
        assertFalse(next(AddNewCalendarActivity.class).getBooleanExtra("editMode", true));
        // Tapping the row opens the editor again, this time with editMode true; its default false
        // again catches a missing extra.
        list.performItemClick(null, 0, 0);
        AddNewCalendarActivity edit = start(AddNewCalendarActivity.class, next(AddNewCalendarActivity.class));
        assertTrue(edit.getIntent().getBooleanExtra("editMode", false));
        // Gives the editor time to fill the form from the tapped event before the title and button
        // label are read.
        idleFor(600);
        assertEquals("遠足", text(edit, R.id.editTextTitle));
        assertEquals(a.getString(R.string.update), text(edit, R.id.btnPost));
        // An event added directly through the API appears only after BusEventReloadData is posted,
        // then the list must grow to two rows.
        schedule("運動会");
        EventBus.getDefault().post(new BusEventReloadData(true));
        rows(a, R.id.listView, 2);
    }

    @Test
    public void calendar_nextListsTheNextMonth() throws Exception {
        login("director", "director1");
        schedule("遠足");
        // One month ahead of now; Calendar.add clamps the day, so from 31 January it becomes the
        // last day of February.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        Client.API.postSchoolCalendar(map("startTime", next.getTimeInMillis(), "finishTime", next.getTimeInMillis(),
                "title", "発表会", "contents", "")).execute();
        CalendarActivity a = start(CalendarActivity.class, CalendarActivity.createIntent(ctx()));
        // Only the current month's event is listed before paging.
        ListView list = rows(a, R.id.listView, 1);
        a.findViewById(R.id.btnNextPeriod).performClick();
        waitUntil(() -> row(list, 0).endsWith("発表会"));
        // The period header shows the new month as yyyy/MM, e.g. 2030/06 when next falls in June
        // 2030.
        assertEquals(DateFormat.format("yyyy/MM", next).toString(), text(a, R.id.textPeriod));
    }

    @Test
    public void food_listsAddsEditsAndReloads() throws Exception {
        login("director", "director1");
        food("カレー");
        FoodActivity a = start(FoodActivity.class, FoodActivity.createIntent(ctx()));
        ListView list = rows(a, R.id.listView, 1);
        // A row shows the meal label, a newline, then the contents.
        assertTrue(row(list, 0).contains(a.getString(R.string.meal_lunch) + "\nカレー"));
        a.findViewById(R.id.btnMorning).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Intent add = next(AddNewFoodActivity.class);
        assertEquals("MORNING", add.getStringExtra("mode"));
        assertFalse(add.getBooleanExtra("editMode", true));
        list.performItemClick(null, 0, 0);
        AddNewFoodActivity edit = start(AddNewFoodActivity.class, next(AddNewFoodActivity.class));
        assertTrue(edit.getIntent().getBooleanExtra("editMode", false));
        // Lets the editor load the tapped meal before its detail field is read.
        idleFor(600);
        assertEquals("カレー", text(edit, R.id.editTextDetail));
        food("うどん");
        // As with the calendar, the second meal is listed only after the reload event.
        EventBus.getDefault().post(new BusEventReloadData(true));
        rows(a, R.id.listView, 2);
    }

    @Test
    public void food_registersTheMealForThePickedDay() throws Exception {
        login("director", "director1");
        start(FoodActivity.class, FoodActivity.createIntent(ctx())).findViewById(R.id.btnLunch).performClick();
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2030, 4, 2) is 2 May 2030, which is why the list
        // is later queried with month 5.
        day.updateDate(2030, 4, 2);
        day.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AddNewFoodActivity add = start(AddNewFoodActivity.class, next(AddNewFoodActivity.class));
        ((EditText) add.findViewById(R.id.editTextDetail)).setText("ハンバーグ");
        add.findViewById(R.id.btnPost).performClick();
        // The success dialog marks the post as done before the stored meal is read back.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        FoodDetailModelV2 meal = Client.API.getFoodCalendarList(2030, 5).execute().body().getList().get(0);
        // Date, time code and contents of the first meal in May 2030 must match what was picked
        // and typed.
        assertEquals("2030-05-02 LUNCH ハンバーグ", DeviceInfo.convertLongtoStringDate(meal.getFoodDate()) + " " + meal.timeCode + " " + meal.getContents());
    }

    @Test
    public void diary_showsStaffLeftAndGuardianRightAndWriteOpensTheSimpleDiary() throws Exception {
        login("teacher", "teacher1");
        diary("元気に遊びました", new ArrayList<>());
        login("guardian", "guardian1");
        diary("よろしくお願いします", new ArrayList<>());
        DiaryActivity a = start(DiaryActivity.class, DiaryActivity.createIntent(ctx()));
        LinearLayout body = a.findViewById(R.id.bodyContainer);
        // Staff entries use LeftBodyView and guardian entries RightBodyView, in posting order.
        waitUntil(() -> body.getChildCount() == 2);
        assertTrue(body.getChildAt(0) instanceof LeftBodyView);
        assertTrue(body.getChildAt(1) instanceof RightBodyView);
        a.findViewById(R.id.btnWrite).performClick();
        next(CreateNewSimpleDiaryActivity.class);
    }

    @Test
    public void checkNewCreateDiary_postsTheTextAndPhotosItReceives() throws Exception {
        login("guardian", "guardian1");
        // A NEW-mode model dated now with only body text, built from JSON as the diary flow passes
        // it.
        CreateDiaryModel model = GsonUtil.fromJson("{\"createMode\":{\"mode\":\"NEW\",\"updateDateLong\":"
                + System.currentTimeMillis() + "},\"bodyDesc\":\"お昼寝しました\"}", CreateDiaryModel.class);
        CheckNewCreateDiaryActivity.startActivity(host(), model);
        CheckNewCreateDiaryActivity a = start(CheckNewCreateDiaryActivity.class, nextStarted());
        File png = File.createTempFile("photo", ".png");
        // An 8 by 8 PNG written to a temp file, so the posted photo is backed by a real path.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The event carries three parallel lists of drawables, captions and file paths; index 0 of
        // each describes the same photo.
        EventBus.getDefault().post(new BusEventDrawableArray(new ArrayList<Drawable>(Arrays.asList(new BitmapDrawable(a.getResources(), bitmap))),
                new ArrayList<>(Arrays.asList("砂場")), new ArrayList<>(Arrays.asList(png.getPath()))));
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.imageContainer)).getChildCount());
        a.findViewById(R.id.btnPost).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(a.getString(R.string.upload_complete), text(ShadowDialog.getLatestDialog(), R.id.sweet_title));
        // Reads the stored diary for today back from the API to confirm both the text and the
        // photo caption.
        List<DiaryBodyModel> held = Client.API.getDiaryDetail(1, System.currentTimeMillis()).execute().body().getBody();
        assertEquals("お昼寝しました", held.get(0).getTextContent());
        assertEquals("砂場", held.get(0).getPhotos().get(0).getCaption());
        // After three seconds of idling the screen must have opened DiaryActivity and be
        // finishing.
        idleFor(3000);
        next(DiaryActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void childList_pickSetsTheChildAndOpensHealthyThenResearch() throws Exception {
        login("teacher", "teacher1");
        // The string names the screen the child list opens once a child is picked.
        ChildListActivity.startActivity(host(), "HealthyActivity");
        ChildListActivity a = start(ChildListActivity.class, nextStarted());
        ListView list = rows(a, R.id.listView, 1);
        list.performItemClick(null, 0, 0);
        // Picking a row stores the child's id and name in DeviceInfo for the following screens.
        assertEquals("1", DeviceInfo.getChildId());
        assertEquals("鈴木 太郎", DeviceInfo.getChildName());
        HealthyActivity h = start(HealthyActivity.class, next(HealthyActivity.class));
        ((ListView) h.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        assertEquals("Constitution", next(ResearchPersonalityActivity.class).getStringExtra(ResearchPersonalityActivity.MODE));
    }

    @Test
    public void dangerList_gridFromTheServerTapOpensTheEditor() throws Exception {
        login("director", "director1");
        DangerListActivity a = start(DangerListActivity.class, DangerListActivity.createIntent(ctx()));
        // The grid holds three reports from the server; the first is tapped.
        rows(a, R.id.gridView, 3).performItemClick(null, 0, 0);
        EditDangerListActivity e = start(EditDangerListActivity.class, next(EditDangerListActivity.class));
        assertEquals("園庭のすべり台", text(e, R.id.textPlace));
        assertEquals("手すりがぐらついています", text(e, R.id.textDesc));
        // The editor shows the tapped report's place and text, and button3 is drawn fully opaque.
        assertEquals(1.0f, e.findViewById(R.id.button3).getAlpha(), 0);
    }

    @Test
    public void album_tapOpensThePreviewWithDeleteInAlbumMode() throws Exception {
        login("director", "director1");
        AlbumPagerActivity.startActivity(host());
        AlbumPagerActivity a = start(AlbumPagerActivity.class, nextStarted());
        // Position 2 is the third photo, which belongs to album 2.
        rows(a, R.id.gridView, 3).performItemClick(null, 2, 2);
        Intent i = next(ImagePreviewActivity.class);
        assertEquals("/images/album3.jpeg", i.getStringExtra("url"));
        assertEquals(2, i.getIntExtra("albumId", 0));
        // Opening from the album pager passes albumMode true, and for a director the preview then
        // shows delete.
        assertTrue(i.getBooleanExtra("albumMode", false));
        ImagePreviewActivity p = start(ImagePreviewActivity.class, i);
        assertEquals(View.VISIBLE, p.findViewById(R.id.deleteBtn).getVisibility());
        assertEquals("運動会", text(p, R.id.textView));
    }

    @Test
    public void album_guardianPreviewHasNoDelete() throws Exception {
        login("guardian", "guardian1");
        AlbumPagerActivity.startActivity(host());
        AlbumPagerActivity a = start(AlbumPagerActivity.class, nextStarted());
        rows(a, R.id.gridView, 3).performItemClick(null, 0, 0);
        ImagePreviewActivity p = start(ImagePreviewActivity.class, next(ImagePreviewActivity.class));
        // A guardian opening the same pager gets a preview without the delete button.
        assertEquals(View.GONE, p.findViewById(R.id.deleteBtn).getVisibility());
    }

    @Test
    public void notificationCreate_confirmDraftPostReachesTheReaders() throws Exception {
        login("director", "director1");
        NotificationCreateTypeActivity a = start(NotificationCreateTypeActivity.class, NotificationCreateTypeActivity.createIntent(ctx()));
        Spinner spinner = a.findViewById(R.id.categorySpinner);
        // The category spinner is filled asynchronously; it must hold three entries before one is
        // selected.
        waitUntil(() -> spinner.getAdapter().getCount() == 3);
        spinner.setSelection(1);
        ((EditText) a.findViewById(R.id.editTitle)).setText("遠足のお知らせ");
        ((EditText) a.findViewById(R.id.editBody)).setText("お弁当を持ってきてください");
        a.findViewById(R.id.btnNext).performClick();
        Dialog target = ShadowDialog.getLatestDialog();
        assertTrue(target instanceof BlogTypeConfirmDialog);
        // Cancel on the target confirmation moves on to the draft view rather than abandoning the
        // post.
        target.findViewById(R.id.cancel_button).performClick();
        Dialog draft = ShadowDialog.getLatestDialog();
        assertTrue(draft instanceof BlogDraftViewDialog);
        draft.findViewById(R.id.post_button).performClick();
        waitUntil(a::isFinishing);
        login("guardian", "guardian1");
        // Reads back as the guardian: the blog under category "2" and a BLOG notification.
        assertEquals("遠足のお知らせ", Client.API.getBlogList("2").execute().body().list.get(0).title);
        assertEquals("BLOG", Client.API.getNotificationList("dummy").execute().body().getList().get(0).getType());
    }

    @Test
    public void notificationCreate_toAClassWithAReminderReachesItsGuardianNotAnother() throws Exception {
        login("newcomer", "newcomer1");
        // The newcomer checks in with code 1002 so that a second guardian account exists to
        // receive nothing.
        Client.API.postCheckIn("1002").execute();
        login("director", "director1");
        NotificationCreateTypeActivity a = start(NotificationCreateTypeActivity.class, NotificationCreateTypeActivity.createIntent(ctx()));
        ((EditText) a.findViewById(R.id.editTitle)).setText("ひよこ組へ");
        a.findViewById(R.id.radioRoom).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog rooms = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Picks the first room, which the target dialog later lists as ひよこ組.
        rooms.setSelectedIndices(new Integer[]{0});
        rooms.getActionButton(DialogAction.POSITIVE).performClick();
        a.findViewById(R.id.cbReminder).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Lets the second reminder dialog appear after the first is confirmed, before its positive
        // button is clicked.
        idleFor(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        a.findViewById(R.id.btnNext).performClick();
        Dialog target = ShadowDialog.getLatestDialog();
        assertEquals("ひよこ組", row((ListView) target.findViewById(R.id.selected_list), 0));
        target.findViewById(R.id.cancel_button).performClick();
        Dialog draft = ShadowDialog.getLatestDialog();
        // With a reminder set, the draft view shows its reminder section.
        assertEquals(View.VISIBLE, draft.findViewById(R.id.reminder_text_layout).getVisibility());
        draft.findViewById(R.id.post_button).performClick();
        waitUntil(a::isFinishing);
        login("guardian", "guardian1");
        assertEquals("ひよこ組へ", Client.API.getBlogList(null).execute().body().list.get(0).title);
        assertEquals("BLOG", Client.API.getNotificationList("dummy").execute().body().getList().get(0).getType());
        login("newcomer", "newcomer1");
        // The newcomer, outside the chosen class, must see neither the blog nor its notification.
        assertTrue(Client.API.getBlogList(null).execute().body().list.isEmpty());
        assertTrue(Client.API.getNotificationList("dummy").execute().body().getList().isEmpty());
    }

    @Test
    public void notificationPages_reloadAfterAPost() throws Exception {
        login("director", "director1");
        NotificationViewPagerActivity pages = start(NotificationViewPagerActivity.class, new Intent(ctx(), NotificationViewPagerActivity.class));
        // The notification page starts empty.
        page(pages, 0);
        NotificationCreateTypeActivity a = start(NotificationCreateTypeActivity.class, NotificationCreateTypeActivity.createIntent(ctx()));
        waitUntil(() -> ((Spinner) a.findViewById(R.id.categorySpinner)).getAdapter().getCount() == 3);
        ((EditText) a.findViewById(R.id.editTitle)).setText("避難訓練");
        a.findViewById(R.id.btnNext).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.post_button).performClick();
        // After posting, the open pager reloads itself to one row beginning with the title and a
        // newline.
        assertTrue(row(page(pages, 1), 0).startsWith("避難訓練\n"));
    }

    @Test
    public void notificationPages_listTheBlogsWithTheirTextAndOnlyStaffTapShowsReaders() throws Exception {
        login("director", "director1");
        postNotice("保護者会");
        login("guardian", "guardian1");
        ListView list = page(start(NotificationViewPagerActivity.class, new Intent(ctx(), NotificationViewPagerActivity.class)), 1);
        assertTrue(row(list, 0).startsWith("保護者会\n本文\n"));
        // performItemClick returns false when no item click listener ran, so a guardian tap does
        // nothing.
        assertFalse(list.performItemClick(null, 0, 0));
        login("director", "director1");
        page(start(NotificationViewPagerActivity.class, new Intent(ctx(), NotificationViewPagerActivity.class)), 1).performItemClick(null, 0, 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        // For staff, the tap opens a dialog whose custom view is a RecyclerView of readers.
        RecyclerView.Adapter<?> readers = ((RecyclerView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView()).getAdapter();
        assertEquals(4, readers.getItemCount());
        // The list holds four items, and items 0 and 2 share a view type.
        assertEquals(readers.getItemViewType(0), readers.getItemViewType(2));
    }

    @Test
    public void teacherClassPage_listsTheChildrenAndReloadsOnClassSwitch() throws Exception {
        login("teacher", "teacher1");
        TeacherActivity a = start(TeacherActivity.class, new Intent(ctx(), TeacherActivity.class));
        // page is given count 1, so the class page lists one child, 鈴木 太郎.
        assertEquals("鈴木 太郎", row(page(a, 1), 0));
        DeviceInfo.setRoomId("12");
        // Switching the room id to "12" and posting the reload event must relist the page with
        // that class's child.
        EventBus.getDefault().post(new BusEventTeacherClassReloadNotification(true));
        waitUntil(() -> "伊藤 陽菜".equals(row(page(a, 1), 0)));
    }
}
