/*
 * Runs NotifyListActivity under Robolectric with a JSON notification list passed as an intent
 * extra. It checks the rows the screen draws, where a tapped row leads, and the delete-all menu
 * flow against the test's SchoolServer. open, row and cell read the list, text reads the newest
 * dialog, and clearAll walks the menu and confirm steps that the success and failure tests share.
 * noticeForTeacher gives the server one notification, so notices() can show the server-side effect
 * of mark-all-as-read.
 */
package jp.gallarex;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import jp.gallarex.API.Client;
import jp.gallarex.Menu.Diary.DiaryActivity;
import jp.gallarex.Menu.Notification.NotificationViewPagerActivity;
import jp.gallarex.server.SchoolServer;
import jp.gallarex.utils.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

public class NotifyListActivityTest extends AppTest {
    /**
     * One timestamp serves both entries, so the date cell can be compared with
     * DeviceInfo.convertLongtoStringDate(T).
     */
    private static final long T = 1714521600000L;
    /**
     * Two entries in this order: a DIARY from a GUARDIAN carrying childId "2", then a BLOG from
     * SERVICE with an empty userName; rows 0 and 1 in the tests follow that order.
     */
    private static final String LIST = "{\"list\":[{\"type\":\"DIARY\",\"childId\":\"2\",\"userName\":\"鈴木 太郎\","
            + "\"userType\":\"GUARDIAN\",\"time\":" + T + "},{\"type\":\"BLOG\",\"userName\":\"\",\"userType\":\"SERVICE\",\"time\":" + T + "}]}";

    /**
     * The JSON goes in as the CHECK_NOTIFICATION_MODEL extra; listsWhatIsNew shows that a null or
     * empty extra makes the screen finish at once.
     */
    private static NotifyListActivity open(String json) {
        return start(NotifyListActivity.class, new Intent(getApplication(), NotifyListActivity.class)
                .putExtra(NotifyListActivity.CHECK_NOTIFICATION_MODEL, json));
    }

    /**
     * getChildAt counts laid-out children, so an index means a list position only because both
     * entries are laid out here.
     */
    private static View row(NotifyListActivity a, int row) {
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(row);
    }

    /**
     * Looks the view up inside one row, so the same id gives a different cell per row.
     */
    private static String cell(NotifyListActivity a, int row, int id) {
        return ((TextView) row(a, row).findViewById(id)).getText().toString();
    }

    /** A text of the latest dialog, null when absent or hidden. */
    private static String text(int id) {
        // getLatestDialog is the most recently created dialog, which may already be closed; only
        // the visibility of the looked-up view is checked.
        TextView v = ShadowDialog.getLatestDialog().findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    /** Posts a notice as the director, so the teacher has one notification; logs in as the teacher. */
    private static void noticeForTeacher() throws Exception {
        login("director", "director1");
        postNotice("遠足");
        login("teacher", "teacher1");
    }

    private static int notices() throws Exception {
        // Asks the server directly rather than the screen, so the count reflects what the confirm
        // request changed there.
        return Client.API.getNotificationList("dummy").execute().body().getList().size();
    }

    @Test
    public void listsWhatIsNew() throws Exception {
        login("teacher", "teacher1");
        NotifyListActivity a = open(LIST);
        // The name cell joins userName with the localized user type in parentheses; the SERVICE
        // entry with an empty name shows R.string.assistant instead.
        assertEquals("鈴木 太郎 (" + a.getString(R.string.guardian) + ")", cell(a, 0, R.id.textViewName));
        assertEquals(DeviceInfo.convertLongtoStringDate(T), cell(a, 0, R.id.textViewDate));
        assertEquals(a.getString(R.string.new_diary), cell(a, 0, R.id.textViewDesc));
        assertEquals(a.getString(R.string.assistant), cell(a, 1, R.id.textViewName));
        assertEquals(a.getString(R.string.new_notification), cell(a, 1, R.id.textViewDesc));
        // The toolbar's home item finishes the screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
        assertTrue(open(null).isFinishing());
        assertTrue(open("").isFinishing());
    }

    @Test
    public void opensTheEntry() throws Exception {
        login("teacher", "teacher1");
        NotifyListActivity a = open(LIST);
        // A DIARY row starts DiaryActivity with the entry's name as childName and stores the
        // entry's childId in DeviceInfo.
        row(a, 0).performClick();
        Intent next = nextStarted();
        assertEquals(DiaryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("鈴木 太郎", next.getStringExtra("childName"));
        assertEquals("2", DeviceInfo.getChildId());
        // A BLOG row leads to the notification pager instead.
        row(a, 1).performClick();
        assertEquals(NotificationViewPagerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void guardianKeepsOwnChild() throws Exception {
        login("guardian", "guardian1");
        // The entry's name is replaced here, yet the extra still carries the original name and the
        // child id stays "1" rather than the entry's "2", so for a guardian neither value comes
        // from the entry.
        NotifyListActivity a = open(LIST.replace("鈴木 太郎", "田中 さくら"));
        row(a, 0).performClick();
        assertEquals("1", DeviceInfo.getChildId());
        assertEquals("鈴木 太郎", nextStarted().getStringExtra("childName"));
    }

    private static NotifyListActivity clearAll() {
        NotifyListActivity a = open(LIST);
        CharSequence title = a.toolbar.getMenu().findItem(R.id.action_delete).getTitle();
        // The delete item's title is expected to carry exactly one colour span.
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class).length);
        shadowOf(a).clickMenuItem(R.id.action_delete);
        assertEquals(a.getString(R.string.delete), text(R.id.sweet_title));
        assertEquals(a.getString(R.string.delete_all_notify), text(R.id.sweet_content));
        // Confirming sends the request; the method returns without waiting, so callers can still
        // catch the loading dialog and the result.
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm).performClick();
        return a;
    }

    /** A fresh server that no longer knows the login token. */
    private void restartServer() {
        server.stop();
        // Port 0 lets the system pick a free port, so the app's server domain has to be pointed at
        // the new URL.
        server = SchoolServer.start(0);
        DeviceInfo.setSeverDomain(server.url());
    }

    @Test
    public void marksAllAsRead() throws Exception {
        noticeForTeacher();
        assertEquals(1, notices());
        NotifyListActivity a = clearAll();
        // The confirm dialog's title turns to R.string.finish once the server has answered.
        waitUntil(() -> a.getString(R.string.finish).equals(text(R.id.sweet_title)));
        assertEquals(a.getString(R.string.mark_all_as_read), text(R.id.sweet_content));
        assertEquals(0, notices());
        // Advances the clock far enough for the screen's delayed finish; the failure test uses the
        // same wait to show that no finish follows.
        idleFor(2500);
        assertTrue(a.isFinishing());
    }

    @Test
    public void failures() throws Exception {
        noticeForTeacher();
        // With the server stopped, the request cannot connect.
        server.stop();
        NotifyListActivity a = clearAll();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> a.getString(R.string.failed).equals(text(R.id.sweet_title)));
        assertEquals(a.getString(R.string.failed_delete), text(R.id.sweet_content));
        // The loading dialog taken right after confirming is dismissed when the failure dialog
        // appears.
        assertFalse(loading.isShowing());
        idleFor(2500);
        assertFalse(a.isFinishing());
        // Second case: the server is reachable but answers for an unknown token.
        restartServer();
        NotifyListActivity b = clearAll();
        Dialog loading2 = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading2.isShowing());
        // The loading dialog is still the newest one, so no result dialog was opened, and the
        // screen stays open.
        assertEquals(loading2, ShadowDialog.getLatestDialog());
        idleFor(2500);
        assertFalse(b.isFinishing());
    }
}
