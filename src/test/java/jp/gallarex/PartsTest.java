/*
 * Tests app components that are not whole screens: diary entry views, the read-status dialog, the
 * notice compose dialogs, the link list, Firebase message handling, the date and time pickers,
 * string checks and the numeric keypad. Most tests log in against the test server, seed data
 * through Client.API or the server's store fields, then drive views and read the newest
 * Robolectric dialog. shown and closed wait for a dialog of a given type to appear and for its
 * closing animation. push and alert build RemoteMessages and hand them straight to a freshly
 * created MyFirebaseMessagingService. dialog checks the DialogActivity intent that a handled
 * message starts.
 */
package jp.gallarex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import jp.gallarex.API.BlogModel.BlogTitleModel;
import jp.gallarex.API.Client;
import jp.gallarex.API.DiaryModel.DiaryPostModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.FireBase.MyFirebaseMessagingService;
import jp.gallarex.Menu.Album.ImagePreviewActivity;
import jp.gallarex.Menu.Diary.DiaryActivity;
import jp.gallarex.Menu.Diary.LeftBodyView;
import jp.gallarex.Menu.Diary.RightBodyView;
import jp.gallarex.Menu.Notification.NotificationCreateTypeActivity;
import jp.gallarex.Menu.Notification.NotificationViewPagerActivity;
import jp.gallarex.SweetAlert.BlogDraftViewDialog;
import jp.gallarex.SweetAlert.BlogTypeConfirmDialog;
import jp.gallarex.utils.BusEvent.BusEventTeacherPushReceiveNotification;
import jp.gallarex.utils.Check.CheckStringUtils;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.NumberKeyboardDialog;
import jp.gallarex.utils.OpenLinkViewUtils;
import jp.gallarex.utils.SimpleDatePicker;
import jp.gallarex.utils.TimePickerFragment;
import jp.gallarex.utils.WebBrowserActivity;

import static org.junit.Assert.*;

/** The parts that are not screens. */
public class PartsTest extends PartsBase {

    /**
     * Only the newest dialog is checked, so a dialog opened later by anything else would hide the
     * one wanted and the wait would not end.
     */
    private static <T extends Dialog> T shown(Class<T> type) throws Exception {
        waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Lets a dialog's closing animation run; true when it closed. */
    private static boolean closed(Dialog d) {
        // A second of idle time lets the closing animation finish before isShowing is read.
        idleFor(1000);
        return !d.isShowing();
    }

    private static void diary(String text) throws Exception {
        // Posts as whoever is logged in, using that login's token, for child "1" with one image
        // path; the test that calls it uses that path as a caption key and a preview URL.
        Client.API.diaryPost(new DiaryPostModel(DeviceInfo.getUserToken(), "1", System.currentTimeMillis(), "ENABLE", null, null,
                text, null, "", "", null, null, null, new ArrayList<>(Arrays.asList("/images/album1.jpeg")), null, null)).execute();
    }

    @Test
    public void showsTeacherEntriesLeftAndGuardianEntriesRight() throws Exception {
        ((Map<String, String>) field(store(), "captions")).put("/images/album1.jpeg", "遠足");
        // The caption put into the store's captions map for the image path is what tvLeft1 later
        // shows under the teacher's image.
        login("teacher", "teacher1");
        diary("元気でした");
        login("guardian", "guardian1");
        diary("ありがとうございます");
        // Started with no intent, so the screen uses the logged-in guardian's child.
        Activity a = start(DiaryActivity.class, null);
        LinearLayout body = a.findViewById(R.id.bodyContainer);
        // Entries arrive asynchronously; the teacher's comes first as a LeftBodyView, the
        // guardian's second as a RightBodyView.
        waitUntil(() -> body.getChildCount() == 2);
        View left = body.getChildAt(0), right = body.getChildAt(1);
        assertTrue(left instanceof LeftBodyView && right instanceof RightBodyView);
        assertEquals("佐藤 先生 " + s(R.string.teacher), text(left, R.id.tvLeftName));
        assertEquals("元気でした", text(left, R.id.tvLeftBodyDesc));
        assertEquals("遠足", text(left, R.id.tvLeft1));
        // The entry has one image, so the second image slot is hidden.
        assertEquals(View.GONE, left.findViewById(R.id.rlLeft2).getVisibility());
        assertEquals("鈴木 花子 " + s(R.string.guardian), text(right, R.id.tvName));
        assertEquals("ありがとうございます", text(right, R.id.tvRightBodyDesc));
        // Tapping the image opens ImagePreviewActivity with the image path as its url extra.
        right.findViewById(R.id.ivRight1).performClick();
        Intent next = nextStarted();
        assertEquals(ImagePreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/images/album1.jpeg", next.getStringExtra("url"));
        // Views built without data keep their body sections hidden.
        assertEquals(View.GONE, new LeftBodyView(a).findViewById(R.id.rlBodyLeft).getVisibility());
        assertEquals(View.GONE, new RightBodyView(a).findViewById(R.id.rlBodyRight).getVisibility());
    }

    @Test
    public void listsWhoReadANoticeAndWhoDidNot() throws Exception {
        login("director", "director1");
        postNotice("遠足");
        login("guardian", "guardian1");
        // The guardian's fetch of the blog list is the only step between posting and checking, and
        // the guardian then appears under already_read.
        Client.API.getBlogList("1").execute();
        login("director", "director1");
        FragmentActivity a = start(NotificationViewPagerActivity.class, null);
        // The first fragment's view is a ListView; the wait ends when it holds the one notice.
        waitUntil(() -> !a.getSupportFragmentManager().getFragments().isEmpty()
                && ((ListView) a.getSupportFragmentManager().getFragments().get(0).getView()).getCount() == 1);
        ((ListView) a.getSupportFragmentManager().getFragments().get(0).getView()).performItemClick(null, 0, 0);
        MaterialDialog d = shown(MaterialDialog.class);
        RecyclerView rows = (RecyclerView) d.getCustomView();
        // Four rows in order: a read header, the guardian, an unread header, then the teacher; the
        // two headers differ by background colour.
        waitUntil(() -> rows.getChildCount() == 4);
        assertEquals(s(R.string.already_read), text(rows.getChildAt(0), R.id.text));
        assertEquals(app().getColor(R.color.BASE_GREEN), ((ColorDrawable) rows.getChildAt(0).getBackground()).getColor());
        assertEquals("鈴木 花子", text(rows.getChildAt(1), R.id.name));
        assertEquals(s(R.string.guardian) + "  ひよこ組", text(rows.getChildAt(1), R.id.type));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.email).getVisibility());
        assertEquals(s(R.string.blog_unread), text(rows.getChildAt(2), R.id.text));
        assertEquals(app().getColor(R.color.darkGray), ((ColorDrawable) rows.getChildAt(2).getBackground()).getColor());
        assertEquals(s(R.string.teacher) + "  ひよこ組", text(rows.getChildAt(3), R.id.type));
        // Tapping a person row closes the dialog.
        rows.getChildAt(3).performClick();
        assertFalse(d.isShowing());
    }

    private static Activity compose(int mode, int category) throws Exception {
        // Logs in as director, checks the mode and category radio buttons by id, then presses
        // Next, which opens the target confirmation.
        login("director", "director1");
        Activity a = start(NotificationCreateTypeActivity.class, null);
        ((RadioButton) a.findViewById(mode)).setChecked(true);
        ((RadioButton) a.findViewById(category)).setChecked(true);
        a.findViewById(R.id.btnNext).performClick();
        return a;
    }

    @Test
    public void showsTheTargetAndGoesOnOrCloses() throws Exception {
        compose(R.id.radioTeacher, R.id.radioNormal);
        BlogTypeConfirmDialog target = shown(BlogTypeConfirmDialog.class);
        assertEquals(s(R.string.blog_type_teacher), text(target, R.id.target_title));
        // The change-target button closes the confirmation.
        target.findViewById(R.id.blog_change_target_button).performClick();
        assertTrue(closed(target));
        // Built directly with the "NONE" scope, the dialog shows the select-scope prompt and hides
        // its change-target button.
        BlogTypeConfirmDialog none = new BlogTypeConfirmDialog(host(), "NONE", null, null, null, true);
        none.show();
        assertEquals(s(R.string.scope_disclosure_select), text(none, R.id.target_title));
        assertEquals(View.GONE, none.findViewById(R.id.blog_change_target_button).getVisibility());
    }

    @Test
    public void previewsTheNoticeAndPostsIt() throws Exception {
        Activity a = compose(R.id.radioGuardian, R.id.radioEmergency);
        ((android.widget.EditText) a.findViewById(R.id.editBody)).setText("明日は遠足です");
        // The body is typed after Next; here cancel_button on the target dialog is what leads on
        // to the draft preview.
        shown(BlogTypeConfirmDialog.class).findViewById(R.id.cancel_button).performClick();
        BlogDraftViewDialog draft = shown(BlogDraftViewDialog.class);
        assertEquals(s(R.string.emergency_alert), text(draft, R.id.category_text));
        assertEquals(s(R.string.blog_type_guardian), text(draft, R.id.target_title));
        assertEquals("明日は遠足です", text(draft, R.id.blog_detail_text));
        // No reminder was set, so the reminder row is hidden.
        assertEquals(View.GONE, draft.findViewById(R.id.reminder_text_layout).getVisibility());
        draft.findViewById(R.id.post_button).performClick();
        // Posting finishes the compose screen; the first entry of the server's list then carries
        // the typed body.
        waitUntil(a::isFinishing);
        BlogTitleModel posted = Client.API.getBlogList("").execute().body().list.get(0);
        assertEquals("明日は遠足です", posted.body);
    }

    @Test
    public void aPreviewListsTheRoomsAndTheReminderAndClosesWithoutListeners() throws Exception {
        // Built directly with two room names and a reminder time, and without listeners.
        BlogDraftViewDialog draft = new BlogDraftViewDialog(host(), "SCHOOL_NEWS", "PUBLIC", null,
                new ArrayList<>(Arrays.asList("ひよこ組", "うさぎ組")), null, "", 1714521600000L);
        draft.show();
        assertEquals(s(R.string.school_notification), text(draft, R.id.category_text));
        assertEquals(View.GONE, draft.findViewById(R.id.blog_dialog_public_layout).getVisibility());
        // The selected list reports four rows for the two room names given.
        assertEquals(4, ((ListView) draft.findViewById(R.id.selected_list)).getCount());
        // The reminder row shows the time formatted by DeviceInfo.convertLongtoDateAndTime.
        assertEquals(DeviceInfo.convertLongtoDateAndTime(1714521600000L), text(draft, R.id.reminder_text));
        draft.findViewById(R.id.post_button).performClick();
        // Posting with no listener still closes the dialog.
        assertTrue(closed(draft));
    }

    @Test
    public void listsTheManualAndTheSchoolLinksAndOpensOne() throws Exception {
        login("guardian", "guardian1");
        BaseAppCompatActivity a = start(BaseAppCompatActivity.class, null);
        // The list joins the manual entry with the links the server returns for the school;
        // tapping the third opens WebBrowserActivity with that link's URL.
        OpenLinkViewUtils.show(a);
        MaterialDialog d = shown(MaterialDialog.class);
        assertEquals(Arrays.asList("(運営局より) オンラインマニュアル", "園のホームページ", "給食だより"), d.getItems());
        waitUntil(() -> d.getRecyclerView().getChildCount() == 3);
        d.getRecyclerView().getChildAt(2).performClick();
        Intent next = nextStarted();
        assertEquals(WebBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://school.example/food", next.getStringExtra("url"));
    }

    @Test
    public void withoutTheServerListOnlyTheManualIsOffered() throws Exception {
        login("guardian", "guardian1");
        BaseAppCompatActivity a = start(BaseAppCompatActivity.class, null);
        // With the stored token emptied, only the manual is offered; the same holds with the
        // server stopped.
        pref("token", "");
        OpenLinkViewUtils.show(a);
        assertEquals(1, shown(MaterialDialog.class).getItems().size());
        ShadowDialog.getLatestDialog().dismiss();
        server.stop();
        OpenLinkViewUtils.show(a);
        assertEquals(1, shown(MaterialDialog.class).getItems().size());
    }

    /**
     * Counted through EventBus while the test has registered itself as a subscriber.
     */
    private int pushEvents;

    @Subscribe
    public void on(BusEventTeacherPushReceiveNotification event) {
        pushEvents++;
    }

    private static void push(String action, String... data) {
        // Data comes as key and value pairs after the action, so an odd count would run past the
        // array.
        RemoteMessage.Builder message = new RemoteMessage.Builder("1@fcm.googleapis.com").addData("action", action);
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        // The message goes straight to onMessageReceived of a newly created service instance, not
        // through Firebase delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
    }

    private static void alert(String action) {
        // The gcm.n. keys give the message a notification title and body, which the started dialog
        // then shows.
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", "お知らせ");
        b.putString("gcm.n.body", "避難訓練です");
        b.putString("action", action);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
    }

    private static void dialog(String title, String message) {
        // Each handled message is expected to start DialogActivity; title and message are joined
        // so one assertion checks both.
        Intent next = nextStarted();
        assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title + "/" + message, next.getStringExtra("title") + "/" + next.getStringExtra("message"));
    }

    @Test
    public void showsATeachersPushesAsDialogs() throws Exception {
        login("teacher", "teacher1");
        EventBus.getDefault().register(this);
        push("ATTENDANCE_UPDATE", "message", "お休みします");
        dialog(s(R.string.notification_from_gurdian), "お休みします");
        push("ATTENDANCE_MESSAGE", "message", "遅れます");
        dialog(s(R.string.notification_from_gurdian), "遅れます");
        // Both attendance pushes posted an event as well as starting a dialog.
        assertEquals(2, pushEvents);
        push("DIARY_UPDATE", "userName", "鈴木 花子");
        dialog(s(R.string.new_contact_book), s(R.string.notification_from_name, "鈴木 花子"));
        alert("ALERT_VIEW");
        dialog("お知らせ", "避難訓練です");
        // An attendance update with no message starts nothing, yet the event count rises to 3, so
        // the event is still posted.
        push("ATTENDANCE_UPDATE");
        assertNull(nextStarted());
        assertEquals(3, pushEvents);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aGuardiansPushesAndThoseWithoutAnAction() throws Exception {
        login("guardian", "guardian1");
        // For a guardian, an alert with the attendance action is titled R.string.new_notification
        // rather than with its own title.
        alert("ATTENDANCE_UPDATE");
        dialog(s(R.string.new_notification), "避難訓練です");
        push("DIARY_UPDATE");
        dialog(s(R.string.new_contact_book), s(R.string.notification_from_teacher));
        alert("ALERT_VIEW");
        dialog("お知らせ", "避難訓練です");
        // For a guardian, an attendance message and an empty action start no screen.
        push("ATTENDANCE_MESSAGE", "message", "x");
        push("");
        assertNull(nextStarted());
    }

    @Test
    public void sendsANewTokenToTheServer() throws Exception {
        login("teacher", "teacher1");
        // The new token reaches the server, which stores it under key "2" for the teacher login.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        Map<?, ?> tokens = (Map<?, ?>) field(store(), "pushTokens");
        waitUntil(() -> "token-1".equals(tokens.get("2")));
    }

    @Test
    public void pickersGiveTheChosenDayOrTodayAtTheChosenTimeAndReportACancel() throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Calendar start = Calendar.getInstance();
        // Calendar months start at 0, so month 3 is April; updateDate(2024, 5, 20) picks 20 June,
        // and the result keeps 08:30 from the start calendar.
        start.set(2024, 3, 10, 8, 30);
        Calendar[] day = new Calendar[1];
        new SimpleDatePicker(a, c -> day[0] = c, start, 1704067200000L, 1735603200000L).show();
        DatePickerDialog date = shown(DatePickerDialog.class);
        assertEquals(1704067200000L, date.getDatePicker().getMinDate());
        assertEquals(1735603200000L, date.getDatePicker().getMaxDate());
        date.updateDate(2024, 5, 20);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs the callbacks the button click posted before the result is read.
        idleFor(0);
        assertEquals("2024-06-20 08:30", String.format("%tF %<tR", day[0]));
        long[] time = new long[2];
        TimePickerFragment picker = new TimePickerFragment();
        // The listener is set on the field directly; the positive result is a millisecond time,
        // and a negative result bumps time[1].
        picker.listener = new TimePickerFragment.OnDialogTimeResultListener() {
            public void onPositiveTimePickerResult(long result) {
                time[0] = result;
            }

            public void onNegativeTimePickerResult() {
                time[1]++;
            }
        };
        picker.show(a.getSupportFragmentManager(), "time");
        TimePickerDialog clock = shown(TimePickerDialog.class);
        clock.updateTime(9, 7);
        clock.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // The chosen time is today's date at 09:07 with zero seconds and milliseconds.
        assertEquals(String.format("%tF 09:07:00.000", System.currentTimeMillis()), String.format("%tF %<tT.%<tL", time[0]));
        picker.show(a.getSupportFragmentManager(), "time2");
        // Cancelling the time picker counts one; cancelling the date picker below fires
        // cancelListener for the second.
        shown(TimePickerDialog.class).cancel();
        SimpleDatePicker cancelled = new SimpleDatePicker(a, c -> fail());
        cancelled.cancelListener = () -> time[1]++;
        cancelled.show();
        shown(DatePickerDialog.class).cancel();
        idleFor(0);
        assertEquals(2, time[1]);
    }

    @Test
    public void acceptsABodyTemperatureFrom35Below40() {
        // Valid input comes back unchanged; the range runs from 35 up to but not including 40, and
        // anything outside returns the error text instead.
        assertEquals("35", CheckStringUtils.tempValidation(app(), "35"));
        assertEquals("39.9", CheckStringUtils.tempValidation(app(), "39.9"));
        assertEquals(s(R.string.body_temperature_input_correct), CheckStringUtils.tempValidation(app(), "34.9"));
        assertEquals(s(R.string.body_temperature_input_correct), CheckStringUtils.tempValidation(app(), "40"));
        // Text that is not a number gets a different message than one out of range.
        assertEquals(s(R.string.input_only_number), CheckStringUtils.tempValidation(app(), "36度"));
    }

    @Test
    public void aDomainIsStrippedToItsPathOrTheRoot() {
        assertEquals("/hoge", CheckStringUtils.stripDomain("http://www.google.com/hoge"));
        // Without a path the result is "/".
        assertEquals("/", CheckStringUtils.stripDomain("http://www.google.com"));
    }

    @Test
    public void typesANumberOnTheKeypad() throws Exception {
        String[] typed = new String[1];
        // The starting value "3" is kept, so the keys build 3, 36, 36., 36.5 and 36.59, and delete
        // takes it back to 36.5.
        NumberKeyboardDialog d = new NumberKeyboardDialog(host(), "体温", "3", n -> typed[0] = n);
        d.show();
        assertEquals("体温", text(d, R.id.textViewTitle));
        // click re-arms the ButterKnife debouncer before each tap, so the quick series of taps is
        // not dropped.
        for (int key : new int[]{R.id.btn6, R.id.btnDot, R.id.btn5, R.id.btn9, R.id.imageViewDelete}) click(d.findViewById(key));
        assertEquals("36.5", text(d, R.id.textViewNumber));
        click(d.findViewById(R.id.btnOk));
        assertEquals("36.5", typed[0]);
        assertFalse(d.isShowing());
        NumberKeyboardDialog other = new NumberKeyboardDialog(host(), "体温", "12", n -> fail());
        other.show();
        // C clears the whole value, and Cancel closes without calling the callback, which would
        // fail the test.
        click(other.findViewById(R.id.btnC));
        assertEquals("", text(other, R.id.textViewNumber));
        click(other.findViewById(R.id.btnCancel));
        assertFalse(other.isShowing());
    }
}
