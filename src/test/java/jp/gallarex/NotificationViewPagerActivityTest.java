/*
 * Robolectric tests for the notification pager, which shows one tab per notice category of the
 * user's school. open() starts the screen; dialog() reduces the latest SweetAlert to
 * "title/content", and waitForError() waits for the generic error dialog and checks that it closes
 * on its own while the screen stays open. The tests cover the tabs, a user with no school, a
 * stopped or unknown server, a school with no categories, and who may start writing a notice.
 */
package jp.gallarex;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import jp.gallarex.API.Client;
import jp.gallarex.API.LoginModel.LoginModel;
import jp.gallarex.Menu.Notification.NotificationCreateTypeActivity;
import jp.gallarex.Menu.Notification.NotificationViewPagerActivity;
import jp.gallarex.server.SchoolServer;
import jp.gallarex.utils.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

public class NotificationViewPagerActivityTest extends AppTest {

    private static NotificationViewPagerActivity open() {
        return start(NotificationViewPagerActivity.class, new Intent(getApplication(), NotificationViewPagerActivity.class));
    }

    private static PagerAdapter pages(NotificationViewPagerActivity a) {
        return ((ViewPager) a.findViewById(R.id.container)).getAdapter();
    }

    /** Title and content of the latest dialog (content null when hidden). */
    private static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d.findViewById(R.id.sweet_title), c = d.findViewById(R.id.sweet_content);
        // Gives null when the latest dialog has no sweet_title view, and a null content part when
        // the content view is not visible.
        return t == null ? null : t.getText() + "/" + (c.getVisibility() == View.VISIBLE ? c.getText() : null);
    }

    private static void waitForError(NotificationViewPagerActivity a) throws Exception {
        waitUntil(() -> (a.getString(R.string.error) + "/" + a.getString(R.string.error_occurred)).equals(dialog()));
        Dialog error = ShadowDialog.getLatestDialog();
        // Within 2500 ms the error dialog closes by itself, yet the screen must stay open.
        idleFor(2500);
        assertFalse(error.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void showsOneTabPerCategory() throws Exception {
        LoginModel m = Client.API.login("teacher", "teacher1", null).execute().body();
        // The saved login carries no settings, so the wait below ends only after the screen has
        // fetched settings again (watermark enabled).
        m.customSettingOption = null;
        DeviceInfo.saveLoginInformation(m, "teacher", "teacher1", 0);
        NotificationViewPagerActivity a = open();
        waitUntil(() -> pages(a) != null && DeviceInfo.getCustomSettingOption().waterMarkEnabled());
        // Three tabs, with the category title "行事" on the second one.
        assertEquals(3, pages(a).getCount());
        assertEquals("行事", pages(a).getPageTitle(1));
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void noSchoolCloses() throws Exception {
        login("newcomer", "newcomer1");
        NotificationViewPagerActivity a = open();
        assertEquals(a.getString(R.string.no_school) + "/" + a.getString(R.string.no_school_cant_use), dialog());
        // The no-school dialog closes the screen only later: still open after 2000 ms, finished
        // after another 1000 ms.
        idleFor(2000);
        assertFalse(a.isFinishing());
        idleFor(1000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void failuresAndEmptyList() throws Exception {
        login("guardian", "guardian1");
        // With the server stopped the request cannot connect, which must give the same generic
        // error dialog.
        server.stop();
        waitForError(open());
        // a fresh server does not know the token: 401, no body
        server = SchoolServer.start(0);
        DeviceInfo.setSeverDomain(server.url());
        waitForError(open());
        // the other school has no categories
        login("newcomer", "newcomer1");
        // Checking in to school "2001" and logging in again moves the newcomer to a school that
        // has no categories.
        Client.API.postCheckIn("2001").execute();
        login("newcomer", "newcomer1");
        NotificationViewPagerActivity a = open();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        // With no categories no pager adapter is set, and no dialog follows the loading one.
        assertNull(pages(a));
        assertEquals(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void writeANotice() throws Exception {
        login("guardian", "guardian1");
        ((Toolbar) open().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add_new, 0);
        // For a guardian the add action starts nothing; a teacher below gets the notice type
        // screen.
        assertNull(nextStarted());
        login("teacher", "teacher1");
        ((Toolbar) open().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add_new, 0);
        assertEquals(NotificationCreateTypeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
