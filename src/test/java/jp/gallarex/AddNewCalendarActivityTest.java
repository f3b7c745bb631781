/*
 * Robolectric tests that drive the schedule screen, AddNewCalendarActivity, against the local
 * school server that AppTest starts before each test. Before each test, Client.API is swapped for
 * a proxy that records the name and Map argument of the latest post* call, and the test instance
 * listens on the EventBus for reload events. Helpers open the screen, click views and then run the
 * main looper, answer the pickers and dialogs, and wait for a given alert title and content. Each
 * test then checks the fields, the recorded request and the server's schedule list.
 */
package jp.gallarex;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.gallarex.API.APIService;
import jp.gallarex.API.CalendarModel.CalendarModelTitle;
import jp.gallarex.API.Client;
import jp.gallarex.API.LoginModel.LoginModel;
import jp.gallarex.Menu.Calendar.AddNewCalendarActivity;
import jp.gallarex.server.SchoolServer;
import jp.gallarex.utils.BusEvent.BusEventAddNewCalendarActivity;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

public class AddNewCalendarActivityTest extends AppTest {
    /**
     * H is one hour in milliseconds. GregorianCalendar months start at zero, so month 4 makes DAY
     * midnight of 1 May 2030 in the default time zone, shown on screen as "2030-05-01"; DAY + 10 *
     * H is 10:00 that day.
     */
    private static final long H = 3600000L, DAY = new GregorianCalendar(2030, 4, 1).getTimeInMillis();
    private ActivityController<AddNewCalendarActivity> c;
    private AddNewCalendarActivity a;
    /**
     * called and sent are set only by the proxy, so they stay null until the screen makes a post*
     * call; checksAndFailures relies on this.
     */
    private String called;
    private Map<String, Object> sent;
    private boolean reloaded;

    @Before
    public void spyAndListen() throws Exception {
        spy();
        // The default EventBus is one shared instance, so the matching unregister in @After keeps
        // this test instance from receiving events in later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets reloaded, which postsANewSchedule and deletesASchedule expect after a successful save
     * or delete.
     */
    @Subscribe
    public void on(BusEventReloadData e) {
        reloaded = true;
    }

    /** Records the last post* call the screen makes (the server keeps not every key). */
    @SuppressWarnings("unchecked")
    private void spy() {
        APIService real = Client.API;
        // The proxy wraps every APIService method, and each call is passed on to the real service
        // with the same arguments, so the screen still gets real requests and answers.
        Client.API = (APIService) Proxy.newProxyInstance(APIService.class.getClassLoader(), new Class<?>[]{APIService.class}, (p, m, args) -> {
            if (m.getName().startsWith("post")) {
                called = m.getName();
                // A post* call whose first argument is not a Map sets sent back to null, so sent
                // always belongs to the call named in called.
                sent = args[0] instanceof Map ? (Map<String, Object>) args[0] : null;
            }
            return m.invoke(real, args);
        });
    }

    private void open(long day, boolean edit) {
        // setup() takes the activity through create, start and resume. Each call replaces a, so
        // the helpers below always act on the newest screen.
        c = Robolectric.buildActivity(AddNewCalendarActivity.class, AddNewCalendarActivity.createIntent(getApplication(), day, edit)).setup();
        a = c.get();
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private String s(int id) {
        return a.getString(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private static void idle() {
        // The main looper is paused under Robolectric, so this runs whatever a click or callback
        // queued before the next assertion reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        v(id).performClick();
        idle();
    }

    /**
     * Works for the time and date pickers too, because TimePickerDialog and DatePickerDialog are
     * AlertDialogs.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * updateTime only moves the picker; the time reaches the screen when OK fires its listener.
     * For example, pickTime(R.id.buttonTime, 10, 0) makes the start field read "10:00".
     */
    private void pickTime(int button, int h, int m) {
        click(button);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(h, m);
        ok();
    }

    private void title(String t) {
        ((EditText) v(R.id.editTextTitle)).setText(t);
    }

    /** Taps rows of the scope dialog (0 school, 1 teachers, 2 classes), then OK when it is still open. */
    private void scope(int... rows) {
        click(R.id.textViewShareType);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Rows are tapped by position among the list's children, in the order given, so scope(1,
        // 0) picks teachers and then school within one opening of the dialog.
        for (int row : rows) d.getRecyclerView().getChildAt(row).performClick();
        if (d.isShowing()) d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private MaterialDialog classDialog() throws Exception {
        // The class list comes from the server, so this loops the main looper until a
        // MaterialDialog is showing; the title check tells it apart from the scope dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.selectable_multiple_class), d.getTitleView().getText().toString());
        return d;
    }

    /** Title "/" content of the latest alert (content null when hidden); null for other dialogs. */
    private static String sa() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d.findViewById(R.id.sweet_title), c = d.findViewById(R.id.sweet_content);
        // An alert is recognised by its sweet_title view. With a visible content a result looks
        // like "title/content", with hidden content "title/null", the same form waitFor builds.
        return t == null ? null : t.getText() + "/" + (c.getVisibility() == View.VISIBLE ? c.getText() : null);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        idle();
    }

    private void waitFor(int title, Integer content) throws Exception {
        // A null content becomes the text "null", matching how sa reports a hidden content.
        String want = s(title) + "/" + (content == null ? null : s(content));
        waitUntil(() -> want.equals(sa()));
    }

    private void post() throws Exception {
        click(R.id.btnPost);
    }

    /** Logged in, a new schedule at 10:00 on DAY with a title. */
    private void ready(String user) throws Exception {
        // Every account in these tests uses its user name followed by "1" as its password.
        login(user, user + "1");
        open(DAY, false);
        pickTime(R.id.buttonTime, 10, 0);
        title("遠足");
    }

    private static List<CalendarModelTitle> list() throws Exception {
        // Here the month is counted from one, so 5 asks for May, the month of DAY. Each test
        // starts with a fresh server, so after a single post, get(0) is that schedule.
        return Client.API.getCalendarList(2030, 5).execute().body().getList();
    }

    /** The author posts a school schedule with a reminder and a question; the teacher opens it in edit mode. */
    private CalendarModelTitle edit(String author) throws Exception {
        login(author, author + "1");
        Map<String, Object> m = new HashMap<>();
        // The schedule runs 10:00 to 11:00 on DAY, with the reminder at 23:00 the evening before
        // (DAY - H).
        m.put("startTime", DAY + 10 * H);
        m.put("finishTime", DAY + 11 * H);
        m.put("title", "遠足");
        m.put("contents", "お弁当");
        m.put("remindDate", DAY - H);
        m.put("question", Collections.singletonList(Collections.singletonMap("questionType", "TEXT")));
        // This post goes through the proxy too, so called and sent hold it until the screen makes
        // its own post* call.
        Client.API.postSchoolCalendar(m).execute();
        login("teacher", "teacher1");
        CalendarModelTitle t = list().get(0);
        open(t.getStartTime(), true);
        // The schedule reaches the screen through this event, posted after open has built it;
        // checksAndFailures shows that edit mode without the event refuses to post.
        EventBus.getDefault().post(new BusEventAddNewCalendarActivity(t));
        return t;
    }

    private void menu(int id) {
        ((Toolbar) v(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The teacher's login with another school id stored (none, or one the server does not know). */
    private static void teacherAt(String schoolId) throws Exception {
        LoginModel m = Client.API.login("teacher", "teacher1", null).execute().body();
        // A null school id makes the class picker show the login-needed toast; an id the server
        // does not know makes the room request answer 404.
        m.schoolId = schoolId;
        DeviceInfo.saveLoginInformation(m, "teacher", "teacher1", 0);
    }

    @Test
    public void opensANewSchedule() throws Exception {
        login("teacher", "teacher1");
        open(DAY, false);
        assertEquals("2030-05-01", text(R.id.editTextDate));
        assertEquals(s(R.string.scope_disclosure_select) + " ▼", text(R.id.textViewShareType));
        // Until a scope is chosen, the scope label shows a prompt in red.
        assertEquals(a.getResources().getColor(R.color.BASE_RED), ((TextView) v(R.id.textViewShareType)).getCurrentTextColor());
        assertEquals(View.VISIBLE, v(R.id.rlForSchool).getVisibility());
        // The body of the form stays hidden until a start time is picked;
        // startSetsTheEndAnHourLater shows it afterwards.
        assertEquals(View.GONE, v(R.id.rlBody).getVisibility());
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
        // A guardian's screen hides the school-only row.
        login("guardian", "guardian1");
        open(DAY, false);
        assertEquals(View.GONE, v(R.id.rlForSchool).getVisibility());
    }

    @Test
    public void startSetsTheEndAnHourLater() throws Exception {
        login("teacher", "teacher1");
        open(DAY, false);
        pickTime(R.id.buttonTime, 10, 0);
        assertEquals("10:00", text(R.id.editTextTime));
        // Picking a 10:00 start fills the end with the same date one hour later, 11:00.
        assertEquals("2030-05-01 11:00", text(R.id.editEndDate) + " " + text(R.id.editEndTime));
        assertEquals(View.VISIBLE, v(R.id.rlBody).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.endTimeGroup).getVisibility());
        click(R.id.buttonDate);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 4, 2);
        ok();
        assertEquals("2030-05-02 10:00", text(R.id.editTextDate) + " " + text(R.id.editTextTime));
        assertEquals("2030-05-02 11:00", text(R.id.editEndDate) + " " + text(R.id.editEndTime));
        pickTime(R.id.endTime, 12, 30);
        assertEquals("10:00 12:30", text(R.id.editTextTime) + " " + text(R.id.editEndTime));
        // After recreation the pickers still open on the chosen values: an end hour of 12 and day
        // 2.
        c.recreate();
        a = c.get();
        click(R.id.endTime);
        assertEquals(12, shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog()).getHourOfDay());
        click(R.id.buttonDate);
        assertEquals(2, shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getDayOfMonth());
    }

    @Test
    public void reminder() throws Exception {
        ready("teacher");
        CheckBox box = v(R.id.cbReminder);
        click(R.id.cbReminder);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The reminder date picker allows no day before today; now is allowed a minute of slack.
        assertTrue(Math.abs(date.getDatePicker().getMinDate() - System.currentTimeMillis()) < 60000);
        date.cancel();
        idle();
        assertFalse(box.isChecked());
        click(R.id.cbReminder);
        ok();
        // Cancelling the time picker after OK on the date still leaves the box unchecked and the
        // label bare.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertFalse(box.isChecked());
        assertEquals(s(R.string.reminder), text(R.id.tvReminder));
        click(R.id.cbReminder);
        ok();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(8, 30);
        ok();
        Calendar at = Calendar.getInstance();
        // OK on the date picker without changing it keeps today, so the expected reminder is today
        // at 08:30 with zero seconds and milliseconds.
        at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH), 8, 30, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(s(R.string.reminder) + "：" + DeviceInfo.convertLongtoDateAndTime(at.getTimeInMillis()), text(R.id.tvReminder));
        // Unchecking clears the reminder time from the label, so the box is checked again before
        // posting.
        click(R.id.cbReminder);
        assertEquals(s(R.string.reminder), text(R.id.tvReminder));
        click(R.id.cbReminder);
        ok();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(8, 30);
        ok();
        scope(0);
        post();
        waitFor(R.string.save_complete, null);
        assertEquals(at.getTimeInMillis(), sent.get("remindDate"));
        assertEquals(at.getTimeInMillis(), list().get(0).getRemindDate());
    }

    @Test
    public void attachesAQuestion() throws Exception {
        ready("teacher");
        click(R.id.cbQuestion);
        // Checking the box selects the present/absent question by default; rlQ4 switches to a
        // yes/no question plus a free-text one, sent as a RADIO entry and a TEXT entry.
        assertEquals(s(R.string.present_absent), text(R.id.editTextQuestion));
        click(R.id.cbQuestion);
        assertEquals(View.GONE, v(R.id.rlQuestionSelectType).getVisibility());
        click(R.id.cbQuestion);
        click(R.id.rlQ4);
        assertEquals(s(R.string.yes_no_free), text(R.id.editTextQuestion));
        scope(0);
        post();
        waitFor(R.string.save_complete, null);
        assertEquals("SCHOOL_PUBLIC", sent.get("questionMode"));
        assertEquals("[{\"questionChoice\":[\"はい\",\"いいえ\"],\"questionContents\":\"\",\"questionType\":\"RADIO\"},"
                + "{\"questionContents\":\"\",\"questionType\":\"TEXT\"}]", new Gson().toJson(sent.get("question")));
        assertTrue(list().get(0).hasQuestion());
    }

    @Test
    public void choosesWhoSeesIt() throws Exception {
        ready("teacher");
        click(R.id.cbQuestion);
        // Row 1 for a teacher is teachers only: the label turns black and both the schedule and
        // its question are sent with the TEACHER mode.
        scope(1);
        assertEquals(s(R.string.teacher_publish) + " ▼", text(R.id.textViewShareType));
        assertEquals(a.getResources().getColor(R.color.black), ((TextView) v(R.id.textViewShareType)).getCurrentTextColor());
        post();
        waitFor(R.string.save_complete, null);
        assertEquals("postSchoolCalendar TEACHER TEACHER", called + " " + sent.get("mode") + " " + sent.get("questionMode"));
        ready("guardian");
        scope(0);
        post();
        // A guardian posts through postCalendar; row 0 sends publish 1 and row 1, private, sends
        // 0. The call is already recorded when the click returns, before the answer arrives.
        assertEquals("postCalendar 1", called + " " + sent.get("publish"));
        waitFor(R.string.save_complete, null);
        ready("guardian");
        scope(1);
        assertEquals(s(R.string.private_only) + " ▼", text(R.id.textViewShareType));
        post();
        assertEquals(0, sent.get("publish"));
        waitFor(R.string.save_complete, null);
    }

    @Test
    public void aChangedScopeKeepsNothingOfTheEarlierOne() throws Exception {
        ready("teacher");
        click(R.id.cbQuestion);
        scope(2);
        MaterialDialog d = classDialog();
        // Choosing a class and then switching to teachers must send no class data: the request is
        // still postSchoolCalendar with TEACHER modes.
        d.getRecyclerView().getChildAt(0).performClick();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        scope(1);
        post();
        waitFor(R.string.save_complete, null);
        assertEquals("postSchoolCalendar TEACHER TEACHER", called + " " + sent.get("mode") + " " + sent.get("questionMode"));
        ready("teacher");
        click(R.id.cbQuestion);
        // Teachers and then school in one dialog ends as school: no mode key at all, and the
        // question mode SCHOOL_PUBLIC.
        scope(1, 0);
        post();
        waitFor(R.string.save_complete, null);
        assertEquals("postSchoolCalendar null SCHOOL_PUBLIC", called + " " + sent.get("mode") + " " + sent.get("questionMode"));
    }

    @Test
    public void picksClasses() throws Exception {
        ready("teacher");
        click(R.id.cbQuestion);
        scope(2);
        MaterialDialog d = classDialog();
        assertEquals("[ひよこ組, うさぎ組]", d.getItems().toString());
        d.getRecyclerView().getChildAt(0).performClick();
        d.getRecyclerView().getChildAt(1).performClick();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(s(R.string.publish_start) + "ひよこ組 | うさぎ組 ▼", text(R.id.textViewShareType));
        post();
        waitFor(R.string.save_complete, null);
        assertEquals("postRoomCalendar CLASS", called + " " + sent.get("questionMode"));
        // The two classes chosen are sent as the room ids "11" and "12", and the guardian
        // afterwards sees the one schedule.
        assertEquals(Arrays.asList("11", "12"), sent.get("roomIds"));
        login("guardian", "guardian1");
        assertEquals(1, list().size());
    }

    @Test
    public void classPickerChecks() throws Exception {
        teacherAt(null);
        open(DAY, false);
        pickTime(R.id.buttonTime, 10, 0);
        scope(2);
        // Without a school id no class dialog opens; only the login-needed toast shows.
        assertEquals(s(R.string.function_necessary_login), ShadowToast.getTextOfLatestToast());
        login("teacher", "teacher1");
        scope(2);
        MaterialDialog d = classDialog();
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // OK with no class chosen keeps the choice open and shows the select-class prompt.
        assertEquals(s(R.string.prompt_select_class), ShadowToast.getTextOfLatestToast());
        server.stop();
        scope(2);
        // With the server stopped, the loading dialog must be dismissed once the failure toast
        // shows.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> s(R.string.failed_data_loading_description).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
    }

    /** A room answer without a body (unknown school: 404) must stop the loading indicator. */
    @Test
    public void classPickerStopsLoadingWithoutRooms() throws Exception {
        teacherAt("99");
        open(DAY, false);
        pickTime(R.id.buttonTime, 10, 0);
        scope(2);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        waitUntil(() -> !loading.isShowing());
        // The latest dialog is still the loading one, so no class dialog was opened after the 404.
        assertEquals(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void notifiesByPush() throws Exception {
        ready("teacher");
        // The checkbox is clicked without running the looper; the recorded pushNotify is the text
        // "1".
        v(R.id.cbNotification).performClick();
        scope(0);
        post();
        assertEquals("1", sent.get("pushNotify"));
        waitFor(R.string.save_complete, null);
    }

    @Test
    public void postsANewSchedule() throws Exception {
        ready("teacher");
        ((EditText) v(R.id.editTextDetail)).setText("お弁当");
        scope(0);
        assertEquals(s(R.string.public_all) + " ▼", text(R.id.textViewShareType));
        post();
        waitFor(R.string.save_complete, null);
        assertEquals("postSchoolCalendar", called);
        CalendarModelTitle t = list().get(0);
        assertEquals("遠足 お弁当 " + (DAY + 10 * H) + " " + (DAY + 11 * H),
                t.getTitle() + " " + t.getContents() + " " + t.getStartTime() + " " + t.getFinishTime());
        // The screen closes on a delayed post, so 2.5 seconds of looper time let it finish with
        // RESULT_OK and the reload event.
        idleFor(2500);
        assertTrue(a.isFinishing());
        assertEquals(AddNewCalendarActivity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(reloaded);
    }

    private void fieldError(int id, int message) {
        assertEquals(s(message), String.valueOf(((MaterialEditText) v(id)).getError()));
    }

    @Test
    public void checksAndFailures() throws Exception {
        login("teacher", "teacher1");
        open(DAY, false);
        post();
        // Checks come in this order: start time, end not before start (an end of 9:00 against a
        // start of 10:00 is flagged on the end date), title, then scope, which shows a toast;
        // called still null proves nothing was sent.
        fieldError(R.id.editTextTime, R.string.select_time);
        pickTime(R.id.buttonTime, 10, 0);
        pickTime(R.id.endTime, 9, 0);
        post();
        fieldError(R.id.editEndDate, R.string.finish_datetime_error_txt);
        pickTime(R.id.endTime, 11, 0);
        post();
        fieldError(R.id.editTextTitle, R.string.confirm_title_input);
        title("遠足");
        post();
        assertEquals(s(R.string.scope_disclosure_select), ShadowToast.getTextOfLatestToast());
        assertNull(called);
        // a fresh server does not know the token: 401
        server.stop();
        // The new server does not know the stored login token, so the post fails with the upload
        // error.
        server = SchoolServer.start(0);
        DeviceInfo.setSeverDomain(server.url());
        scope(0);
        post();
        waitFor(R.string.upload_error, null);
        // edit mode without the schedule event
        open(DAY, true);
        pickTime(R.id.buttonTime, 10, 0);
        title("遠足");
        post();
        assertEquals(s(R.string.error) + "/" + s(R.string.error_in_Input_information), sa());
    }

    @Test
    public void editsASchedule() throws Exception {
        CalendarModelTitle t = edit("teacher");
        // Edit mode fills the fields from the event, renames the button and toolbar, and hides the
        // scope row.
        assertEquals("遠足 お弁当", text(R.id.editTextTitle) + " " + text(R.id.editTextDetail));
        assertEquals(s(R.string.update), text(R.id.btnPost));
        assertEquals(s(R.string.update_schedule), ((Toolbar) v(R.id.toolbar)).getTitle().toString());
        assertEquals(s(R.string.reminder) + "：" + DeviceInfo.convertLongtoDateAndTime(DAY - H), text(R.id.tvReminder));
        assertTrue(((CheckBox) v(R.id.cbQuestion)).isChecked());
        assertEquals(View.GONE, v(R.id.rlShareType).getVisibility());
        title("運動会");
        post();
        waitFor(R.string.complete_edit, null);
        // The update carries the schedule id and keeps the stored reminder, DAY - H.
        assertEquals(t.getScheduleId() + " " + (DAY - H), sent.get("scheduleId") + " " + sent.get("remindDate"));
        assertEquals("運動会", list().get(0).getTitle());
        idleFor(2500);
        assertTrue(a.isFinishing());
    }

    @Test
    public void removesTheQuestion() throws Exception {
        edit("teacher");
        // In edit mode, unchecking the question asks first, and confirming sends deleteQuestion
        // "1" at once, without the post button.
        click(R.id.cbQuestion);
        assertEquals(s(R.string.delete_question) + "/" + s(R.string.delete_question_confirm), sa());
        confirm();
        waitFor(R.string.complete_edit, null);
        assertEquals("1", sent.get("deleteQuestion"));
        assertFalse(list().get(0).hasQuestion());
    }

    @Test
    public void deletesASchedule() throws Exception {
        edit("teacher");
        // Delete is reached from the toolbar menu and needs the confirm button, labelled delete,
        // before the request goes out.
        menu(R.id.action_delete);
        assertEquals(s(R.string.delete_schedule) + "/" + s(R.string.confirm_delete_schedule), sa());
        assertEquals(s(R.string.delete), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm)).getText().toString());
        confirm();
        waitFor(R.string.delete_complete, null);
        assertTrue(list().isEmpty());
        idleFor(2500);
        assertTrue(a.isFinishing());
        assertTrue(reloaded);
    }

    @Test
    public void refusedByTheServer() throws Exception {
        edit("director");
        post();
        // The server refuses the director's update; the failure alert shows the permission reason,
        // and the screen stays open.
        waitFor(R.string.failed_edit, R.string.no_permission_update);
        idleFor(2500);
        assertFalse(a.isFinishing());
        menu(R.id.action_delete);
        confirm();
        waitFor(R.string.delete_error, R.string.no_permission_delete);
        server.stop();
        menu(R.id.action_delete);
        confirm();
        // With the server stopped the delete error has no content, and the screen is still open.
        waitFor(R.string.delete_error, null);
        assertFalse(a.isFinishing());
    }
}
