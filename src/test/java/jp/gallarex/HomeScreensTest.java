/*
 * Tests the four home screens (director, teacher, custom and tuition) and what they share: headers
 * and tiles, the terms dialog, the storage permission, no-school and pending-approval flows, the
 * notification badge, account and class switching, the drawers and the screens that each tile or
 * drawer item starts. A test first calls login, which fetches a LoginModel from the server through
 * Client.API, lets the test change it, and stores it as account 0. Only then does it call home,
 * because each home reads that stored login when it starts. started, sweet, row and opens each
 * read the next started intent or the latest dialog, so the order of taps and checks matters.
 */
package jp.gallarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import jp.gallarex.API.CheckNofityModel.CheckNofityModel;
import jp.gallarex.API.Client;
import jp.gallarex.API.LoginModel.LoginModel;
import jp.gallarex.API.Model.CustomSettingOption;
import jp.gallarex.Chat.NotifyToActivity;
import jp.gallarex.DIYActivity.DIYActivity;
import jp.gallarex.DirectorActivity.*;
import jp.gallarex.DirectorActivity.DangerList.DangerListActivity;
import jp.gallarex.Menu.Album.AlbumPagerActivity;
import jp.gallarex.Menu.BusMap.BusActionSelectViewActivity;
import jp.gallarex.Menu.BusMap.BusListActivity;
import jp.gallarex.Menu.Calendar.CalendarActivity;
import jp.gallarex.Menu.ChildSchedule.ChildScheduleActivity;
import jp.gallarex.Menu.Diary.DiaryActivity;
import jp.gallarex.Menu.Document.DocumentActivity;
import jp.gallarex.Menu.Food.FoodActivity;
import jp.gallarex.Menu.Healthy.HealthyActivity;
import jp.gallarex.Menu.Notification.NotificationViewPagerActivity;
import jp.gallarex.Reservation.ReservationCategoryActivity;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.TeacherActivity.BillRequestActivity;
import jp.gallarex.TeacherActivity.TeacherActivity;
import jp.gallarex.TuttionActivity.TuttionActivity;
import jp.gallarex.UserProfile.UserProfileListActivity;
import jp.gallarex.utils.BusEvent.BusEventTeacherClassReloadNotification;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.ShowQRCodeDialogFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreensTest extends AppTest {
    /**
     * Order matters: the first three entries are checked against the info labels, and all eleven
     * are paired by index with the eleven screens in directorTilesOpenTheirScreens.
     */
    private static final int[] DIR_TILES = {R.id.new_invite_status_layout, R.id.school_information_layout,
            R.id.attendance_management_layout, R.id.teacher_layout, R.id.child_layout, R.id.class_layout,
            R.id.calendar_layout, R.id.school_layout, R.id.food_layout, R.id.danger_layout, R.id.reserve_layout};

    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Logs in as account 0 with the server's answer changed by edit; the terms are agreed. */
    private static void login(String name, Consumer<LoginModel> edit) throws Exception {
        // The password is the name with "1" appended; for example, "teacher" logs in with
        // "teacher1".
        LoginModel m = Client.API.login(name, name + "1", null).execute().body();
        // The edit runs before the model is saved, so the home sees the changed values, such as
        // schoolType 1 or an empty school name.
        edit.accept(m);
        DeviceInfo.saveLoginInformation(m, name, name + "1", 0);
        // Agreeing here keeps the terms dialog away; the test that checks that dialog uses an
        // inherited two-argument login instead.
        DeviceInfo.setTermAgree(true);
    }

    private static void login(String name) throws Exception {
        login(name, m -> { });
    }

    /** Starts a home as the contract gives it (startActivity or createIntent), from an activity. */
    private static <T extends Activity> T home(Class<T> c) {
        // A plain created Activity is the launcher for the homes' static start and createIntent
        // methods.
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        if (c == DirectorActivity.class) DirectorActivity.startActivity(from);
        if (c == TeacherActivity.class) TeacherActivity.startActivity(from);
        // Director and teacher start themselves, and their intent is taken with nextStarted(); the
        // custom and tuition homes build theirs. Any intents still queued are then drained, so
        // later started() checks see only what the test itself triggers.
        T a = start(c, c == DIYActivity.class ? DIYActivity.createIntent(from)
                : c == TuttionActivity.class ? TuttionActivity.createIntent(from) : nextStarted());
        while (nextStarted() != null) ;
        return a;
    }

    private static Intent started(Class<?> c) {
        Intent i = nextStarted();
        // The simple class name is the failure message when nothing was started.
        assertNotNull(c.getSimpleName(), i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static Dialog dlg() {
        // This can be null when no dialog has been shown; backClosesDrawerThenAsksToQuit relies on
        // that.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View header(Activity a, int nav) {
        return ((NavigationView) a.findViewById(nav)).getHeaderView(0);
    }

    /** Waits for the SweetAlertDialog titled `title` and checks its content. */
    private static void sweet(int title, int content) throws Exception {
        // The dialog can appear only after network work, so the test waits until the latest dialog
        // is a showing SweetAlertDialog with the expected title before it checks the content once.
        waitUntil(() -> dlg() instanceof SweetAlertDialog && dlg().isShowing()
                && text(dlg().getWindow().getDecorView(), R.id.sweet_title).equals(s(title)));
        assertEquals(s(content), text(dlg().getWindow().getDecorView(), R.id.sweet_content));
    }

    private static void clickSweet(boolean confirm) {
        // true presses confirm and false presses cancel.
        dlg().findViewById(confirm ? R.id.sweet_confirm : R.id.sweet_cancel).performClick();
    }

    /**
     * performIdentifierAction runs the item's action as a tap would, whether or not its drawer is
     * open.
     */
    private static void nav(Activity a, int navView, int item) {
        ((NavigationView) a.findViewById(navView)).getMenu().performIdentifierAction(item, 0);
    }

    /** Clicks row i of the shown MaterialDialog's list. */
    private static void row(int i) {
        // The idle time lets the dialog's RecyclerView lay out its rows;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        idleFor(100);
        RecyclerView rv = ((MaterialDialog) dlg()).getRecyclerView();
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** Clicks each view (or drawer item when navView != 0) and checks the screen it starts. */
    private static void opens(Activity a, int navView, Object... idAndClass) {
        // The arguments alternate id and expected class, for example (R.id.nav_food,
        // FoodActivity.class); an odd count fails on the missing class.
        for (int i = 0; i < idAndClass.length; i += 2) {
            int id = (Integer) idAndClass[i];
            // A navView of 0 means the id is a view on the screen; otherwise it is a menu item of
            // that NavigationView.
            if (navView == 0) a.findViewById(id).performClick();
            else nav(a, navView, id);
            // The short idle lets a click handler that was posted run before the started intent is
            // read.
            idleFor(10);
            started((Class<?>) idAndClass[i + 1]);
        }
    }

    private static void signedOutToLogin(Activity a) {
        started(LoginActivity.class);
        assertTrue(a.isFinishing());
        // Signing out must clear the stored token, not only go back to login.
        assertEquals("", DeviceInfo.getUserToken());
    }

    /** Runs the drawer animations (Robolectric draws nothing, so computeScroll is called here). */
    private static DrawerLayout settle(Activity a) {
        DrawerLayout d = a.findViewById(R.id.drawer_layout);
        // Forty steps of 20 ms give the drawer 800 ms of clock, with computeScroll pushing the
        // animation on at each step.
        for (int i = 0; i < 40; i++) {
            idleFor(20);
            d.computeScroll();
        }
        return d;
    }

    private static String versionName(Activity a) throws Exception {
        return a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
    }

    // ---- the homes ----

    @Test
    public void directorHomeShowsTilesAndHeader() throws Exception {
        login("director");
        DirectorActivity a = home(DirectorActivity.class);
        assertEquals("山田 園長", a.getSupportActionBar().getTitle());
        String[] info = {s(R.string.new_invitation), s(R.string.notification), s(R.string.attendance_and_exit)};
        for (int i = 0; i < 3; i++) assertEquals(info[i], text(a.findViewById(DIR_TILES[i]), R.id.text));
        assertEquals(s(R.string.reservation_list), text(a.findViewById(R.id.reserve_layout), R.id.text));
        View h = header(a, R.id.nav_view_director);
        assertEquals("山田 園長", text(h, R.id.tvName));
        assertEquals("さくら保育園", text(h, R.id.tvClass));
        // The director home shows "v", a space, the version name, a dash and the locale; the
        // custom home shows "v" and the version name only.
        assertEquals("v " + versionName(a) + "-" + a.getResources().getConfiguration().locale, text(a.findViewById(R.id.drawer_layout), R.id.tvVersion));
        assertEquals(View.VISIBLE, a.findViewById(R.id.food_layout).getVisibility());
    }

    @Test
    public void schoolType1HidesSchoolAndFoodTiles() throws Exception {
        // schoolType 1 hides the school and food tiles but leaves the calendar tile.
        login("director", m -> m.schoolType = 1);
        DirectorActivity a = home(DirectorActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.food_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.school_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.calendar_layout).getVisibility());
    }

    @Test
    public void teacherHomeShowsClassTabsAndHeader() throws Exception {
        // Removing the second room leaves the teacher one class, so the switch arrow must be
        // hidden. switchesClass keeps both rooms and expects the arrow.
        login("teacher", m -> m.rooms.remove(1));
        TeacherActivity a = home(TeacherActivity.class);
        assertEquals("ひよこ組", a.getSupportActionBar().getTitle());
        assertTrue(((ViewPager) a.findViewById(R.id.container)).getAdapter().getCount() > 0);
        View h = header(a, R.id.nav_view_teacher);
        assertEquals("佐藤 先生 " + s(R.string.teacher), text(h, R.id.tvName));
        assertEquals("ひよこ組", text(h, R.id.tvClass));
        assertEquals(View.GONE, h.findViewById(R.id.imageViewArrow).getVisibility());
        assertTrue(((NavigationView) a.findViewById(R.id.nav_view_teacher)).getMenu().findItem(R.id.nav_food).isVisible());
    }

    @Test
    public void schoolType1HidesHealthyAlbumFood() throws Exception {
        login("teacher", m -> m.schoolType = 1);
        TeacherActivity a = home(TeacherActivity.class);
        android.view.Menu menu = ((NavigationView) a.findViewById(R.id.nav_view_teacher)).getMenu();
        for (int id : new int[]{R.id.nav_healthy, R.id.nav_album, R.id.nav_food}) assertFalse(menu.findItem(id).isVisible());
        assertTrue(menu.findItem(R.id.nav_calendar).isVisible());
    }

    @Test
    public void customHomeShowsOneTilePerCode() throws Exception {
        login("guardian");
        DIYActivity a = home(DIYActivity.class);
        assertEquals("鈴木 花子", a.getSupportActionBar().getTitle());
        int[] tiles = {R.id.relativeLayoutHealth, R.id.relativeLayoutDiary, R.id.relativeLayoutNotification,
                R.id.relativeLayoutAlbum, R.id.relativeLayoutCalendar, R.id.relativeLayoutFood, R.id.relativeLayoutBus,
                R.id.relativeLayoutLate};
        for (int id : tiles) assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        // The health and bus tiles share the purple background, while the diary tile is pastel
        // blue.
        int purple = a.getResources().getColor(R.color.BASE_PURPPLE);
        assertEquals(purple, ((ColorDrawable) a.findViewById(R.id.relativeLayoutHealth).getBackground()).getColor());
        assertEquals(purple, ((ColorDrawable) a.findViewById(R.id.relativeLayoutBus).getBackground()).getColor());
        assertEquals(a.getResources().getColor(R.color.BASE_PASTLEBLUE),
                ((ColorDrawable) a.findViewById(R.id.relativeLayoutDiary).getBackground()).getColor());
        View h = header(a, R.id.nav_view);
        assertEquals("鈴木 花子", text(h, R.id.tvName));
        assertEquals("ひよこ組", text(h, R.id.tvClass));
        assertEquals("v" + versionName(a), text(a.findViewById(R.id.drawer_layout), R.id.tvVersion));
    }

    @Test
    public void tuitionHomeShowsChildAndTiles() throws Exception {
        login("guardian");
        TuttionActivity a = home(TuttionActivity.class);
        assertEquals("鈴木 太郎", a.getSupportActionBar().getTitle());
        // The home-as-up bit must be set in the display options.
        assertTrue((a.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        for (int id : new int[]{R.id.relativeLayoutLate, R.id.relativeLayoutReport, R.id.relativeLayoutCalendar, R.id.buttonQR})
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        assertEquals("鈴木 花子", text(header(a, R.id.nav_view), R.id.tvName));
        assertEquals("v" + versionName(a), text(a.findViewById(R.id.drawer_layout), R.id.tvVersion));
    }

    // ---- what the homes share ----

    @Test
    public void agreesToTheTermsOrDeclinesToLogin() throws Exception {
        // Without setTermAgree(true) from this class's login, the home must show the terms dialog.
        login("director", "director1");
        DirectorActivity a = home(DirectorActivity.class);
        idleFor(500);
        AlertDialog d = (AlertDialog) dlg();
        assertTrue(text(d.getWindow().getDecorView(), android.R.id.message).startsWith("利用規約"));
        assertEquals(s(R.string.privacy_policy), text(d.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getMovementMethod() instanceof LinkMovementMethod);
        // Declining goes back to login, finishes the home and leaves the terms unagreed. The home
        // is then opened again with the same stored login and accepted.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(10);
        started(LoginActivity.class);
        assertTrue(a.isFinishing());
        assertFalse(DeviceInfo.checkTermAgree());
        home(DirectorActivity.class);
        idleFor(500);
        ((AlertDialog) dlg()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertTrue(DeviceInfo.checkTermAgree());
    }

    @Test
    public void neverAskAgainForStorageShowsToast() throws Exception {
        login("guardian");
        TuttionActivity a = home(TuttionActivity.class);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", r.requestedPermissions[0]);
        // A new int array is all zeros, which is PERMISSION_GRANTED, so no toast appears; only
        // PERMISSION_DENIED shows the toast.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        assertNull(ShadowToast.getLatestToast());
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(s(R.string.file_access_permission_require), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noSchoolDialogLogsOutOnCustomHome() throws Exception {
        // The stored school name "old" must be cleared when the no-school dialog appears.
        login("newcomer", m -> m.schoolName = "old");
        DIYActivity a = home(DIYActivity.class);
        idleFor(2000);
        sweet(R.string.no_school, R.string.no_school_cant_use);
        assertEquals(s(R.string.invitation_id), text(dlg().getWindow().getDecorView(), R.id.sweet_confirm));
        assertEquals("", DeviceInfo.getSchoolName());
        clickSweet(false);
        signedOutToLogin(a);
    }

    @Test
    public void teacherLogoutKeepsLoginPendingApprovalSignsOut() throws Exception {
        login("newcomer");
        TeacherActivity t = home(TeacherActivity.class);
        idleFor(2000);
        // On the teacher home, cancelling the no-school dialog goes to login but keeps the token.
        sweet(R.string.no_school, R.string.no_school_detail);
        clickSweet(false);
        started(LoginActivity.class);
        assertTrue(t.isFinishing());
        assertNotEquals("", DeviceInfo.getUserToken());
        // After check-in with id 1001, the custom home shows pending approval and, after 3000 ms
        // and with no click, signs out.
        Client.API.postCheckIn("1001").execute();
        login("newcomer");
        DIYActivity a = home(DIYActivity.class);
        idleFor(2000);
        sweet(R.string.pending_approval, R.string.pending_approval_director);
        idleFor(3000);
        signedOutToLogin(a);
    }

    @Test
    public void joinsASchoolByInvitationId() throws Exception {
        login("newcomer");
        DIYActivity a = home(DIYActivity.class);
        idleFor(2000);
        sweet(R.string.no_school, R.string.no_school_cant_use);
        clickSweet(true);
        MaterialDialog d = (MaterialDialog) dlg();
        assertEquals(s(R.string.invitation_id), d.getTitleView().getText().toString());
        // The invitation field must accept numbers only.
        assertEquals(InputType.TYPE_CLASS_NUMBER, d.getInputEditText().getInputType());
        d.getInputEditText().setText("1001");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        sweet(R.string.pending_approval, R.string.pending_approval_director);
        idleFor(3000);
        signedOutToLogin(a);
        // After the join, the server reports the school and the first room, with activeStatus
        // "false" until approval.
        LoginModel m = Client.API.login("newcomer", "newcomer1", null).execute().body();
        assertEquals("さくら保育園", m.schoolName);
        assertEquals("ひよこ組", m.rooms.get(0).name);
        assertEquals("false", m.activeStatus);
    }

    @Test
    public void unknownInvitationIdShowsErrorAndSignsOut() throws Exception {
        login("newcomer");
        DIYActivity a = home(DIYActivity.class);
        idleFor(2000);
        sweet(R.string.no_school, R.string.no_school_cant_use);
        clickSweet(true);
        ((MaterialDialog) dlg()).getInputEditText().setText("9999");
        ((MaterialDialog) dlg()).getActionButton(DialogAction.POSITIVE).performClick();
        sweet(R.string.error, R.string.error_invitation_not_found);
        idleFor(2500);
        signedOutToLogin(a);
        // An unknown id must leave the account with no school id on the server.
        assertNull(Client.API.login("newcomer", "newcomer1", null).execute().body().schoolId);
    }

    @Test
    public void badgeCountsNewNotificationsAndOpensTheList() throws Exception {
        login("director");
        // postNotice comes from the base class; the director posts a notice before the teacher
        // logs in, so the teacher has one new notification.
        postNotice("遠足");
        login("teacher");
        TeacherActivity a = home(TeacherActivity.class);
        android.view.MenuItem badge = ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_notification);
        // The badge is hidden at first and shows only after the check finishes.
        assertFalse(badge.isVisible());
        idleFor(2000);
        waitUntil(badge::isVisible);
        assertEquals("1", text(MenuItemCompat.getActionView(badge), R.id.actionbar_notifcation_textview));
        MenuItemCompat.getActionView(badge).performClick();
        // The list screen gets the check result as JSON in the CHECK_NOTIFICATION_MODEL extra,
        // parsed here with Gson.
        CheckNofityModel sent = new Gson().fromJson(started(NotifyListActivity.class)
                .getStringExtra("CHECK_NOTIFICATION_MODEL"), CheckNofityModel.class);
        assertEquals("山田 園長", sent.getList().get(0).getUserName());
    }

    @Test
    public void switchesToASavedAccount() throws Exception {
        login("director");
        // The teacher is saved in slot 1, next to the director in slot 0.
        DeviceInfo.saveLoginInformation(Client.API.login("teacher", "teacher1", null).execute().body(), "teacher", "teacher1", 1);
        DirectorActivity a = home(DirectorActivity.class);
        header(a, R.id.nav_view_director).findViewById(R.id.rlSwitchUser).performClick();
        assertEquals(s(R.string.account_management), ((MaterialDialog) dlg()).getTitleView().getText().toString());
        row(0);
        // After row 0 is chosen, the stored user name, the header and the title must all be the
        // director's, with one saved account.
        waitUntil(() -> DeviceInfo.getUserName().equals("山田 園長"));
        idleFor(10);
        assertEquals("山田 園長", text(header(a, R.id.nav_view_director), R.id.tvName));
        assertEquals("山田 園長", a.getSupportActionBar().getTitle());
        assertEquals(1, DeviceInfo.getAccountCount());
    }

    @Test
    public void aSwitchOnTheCustomHomeShowsOnlyTheNewAccountsTiles() throws Exception {
        login("teacher");
        // The teacher is account 0 and the guardian is slot 1; the diary tile, visible at first,
        // must be gone after row 0 is chosen.
        DeviceInfo.saveLoginInformation(Client.API.login("guardian", "guardian1", null).execute().body(), "guardian", "guardian1", 1);
        DIYActivity a = home(DIYActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.relativeLayoutDiary).getVisibility());
        header(a, R.id.nav_view).findViewById(R.id.rlSwitchUser).performClick();
        row(0);
        waitUntil(() -> DeviceInfo.getUserName().equals("佐藤 先生"));
        idleFor(10);
        assertEquals(View.GONE, a.findViewById(R.id.relativeLayoutDiary).getVisibility());
    }

    @Test
    public void addsAnAccount() throws Exception {
        login("director");
        DirectorActivity a = home(DirectorActivity.class);
        addAccount(a, "teacher", "teacher1");
        sweet(R.string.add_complete, R.string.switch_multiple_users_description);
        assertEquals(1, DeviceInfo.getAccountCount());
        assertEquals("teacher", DeviceInfo.getLoginName(1).toString());
        assertEquals("佐藤 先生", DeviceInfo.getUserName());
        assertEquals("佐藤 先生", text(header(a, R.id.nav_view_director), R.id.tvName));
    }

    /**
     * Row 1 of the switch dialog opens a login dialog whose custom LinearLayout holds the name
     * field at child 0 and the password field at child 1.
     */
    private static void addAccount(Activity a, String name, String pw) {
        header(a, R.id.nav_view_director).findViewById(R.id.rlSwitchUser).performClick();
        row(1);
        MaterialDialog d = (MaterialDialog) dlg();
        assertEquals(s(R.string.login), d.getTitleView().getText().toString());
        LinearLayout fields = (LinearLayout) d.getCustomView();
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(pw);
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void failedLoginOrNetworkErrorKeepsCurrentLogin() throws Exception {
        login("director");
        DirectorActivity a = home(DirectorActivity.class);
        addAccount(a, "teacher", "wrong");
        sweet(R.string.failed_login, R.string.login_password_confirm);
        idleFor(2500);
        // Port 1 on the loopback address refuses connections, so the switch in row 0 fails with
        // the same login error; the saved account count and the user name stay unchanged.
        DeviceInfo.setSeverDomain("http://127.0.0.1:1");
        header(a, R.id.nav_view_director).findViewById(R.id.rlSwitchUser).performClick();
        row(0);
        sweet(R.string.failed_login, R.string.login_password_confirm);
        assertEquals(0, DeviceInfo.getAccountCount());
        assertEquals("山田 園長", DeviceInfo.getUserName());
    }

    @Test
    public void avatarOpensOwnProfile() throws Exception {
        login("director");
        DirectorActivity a = home(DirectorActivity.class);
        header(a, R.id.nav_view_director).findViewById(R.id.imageView).performClick();
        started(UserProfileListActivity.class);
    }

    @Test
    public void languageItemSwitchesLanguage() throws Exception {
        login("director");
        DirectorActivity a = home(DirectorActivity.class);
        // The expected language is the opposite of the current one, as the item toggles between
        // "ja" and "en".
        String before = DeviceInfo.isJapanese() ? "en" : "ja";
        nav(a, R.id.nav_view2, R.id.nav_language);
        assertEquals(before, DeviceInfo.getLanguage());
    }

    @Test
    public void signOutReturnsToLogin() throws Exception {
        login("director");
        DirectorActivity a = home(DirectorActivity.class);
        nav(a, R.id.nav_view2, R.id.nav_signout);
        signedOutToLogin(a);
    }

    @Test
    public void backClosesDrawerThenAsksToQuit() throws Exception {
        login("director");
        DirectorActivity a = home(DirectorActivity.class);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back press must only close the open drawer, with no dialog. The second asks to
        // quit.
        a.onBackPressed();
        assertFalse(settle(a).isDrawerOpen(GravityCompat.START));
        assertNull(dlg());
        a.onBackPressed();
        sweet(R.string.quit_application, R.string.confirm_quit_application);
        assertEquals(s(R.string.ok), text(dlg().getWindow().getDecorView(), R.id.sweet_confirm));
    }

    @Test
    public void trialUserBackGoesToLoginExceptOnCustomHome() throws Exception {
        // A user name that starts with the trial-version string makes back go to login on the
        // director home. The custom home still asks to quit.
        login("director", m -> m.userName = s(R.string.trial_version) + " 園長");
        DirectorActivity a = home(DirectorActivity.class);
        a.onBackPressed();
        started(LoginActivity.class);
        assertTrue(a.isFinishing());
        home(DIYActivity.class).onBackPressed();
        sweet(R.string.quit_application, R.string.confirm_quit_application);
    }

    @Test
    public void qrButtonShowsMyCode() throws Exception {
        login("guardian");
        DIYActivity a = home(DIYActivity.class);
        a.findViewById(R.id.buttonQR).performClick();
        // Pending transactions are run so the dialog fragment can be found by its tag at once.
        a.getFragmentManager().executePendingTransactions();
        assertTrue(a.getFragmentManager().findFragmentByTag("ShowQRCodeDialogFragment") instanceof ShowQRCodeDialogFragment);
    }

    @Test
    public void linkItemListsUsefulLinks() throws Exception {
        login("guardian");
        DIYActivity a = home(DIYActivity.class);
        nav(a, R.id.nav_view, R.id.nav_link);
        waitUntil(() -> dlg() instanceof MaterialDialog);
        assertEquals(s(R.string.other_link), ((MaterialDialog) dlg()).getTitleView().getText().toString());
        // The link dialog must list exactly three items.
        assertEquals(3, ((MaterialDialog) dlg()).getItems().size());
    }

    @Test
    public void monthReservationItemOpensSchedule() throws Exception {
        login("guardian");
        DIYActivity a = home(DIYActivity.class);
        android.view.MenuItem item = ((NavigationView) a.findViewById(R.id.nav_view2)).getMenu().findItem(R.id.nav_month_reservation);
        idleFor(2000);
        // The month-reservation item becomes visible only after the home loads its settings.
        waitUntil(item::isVisible);
        opens(a, R.id.nav_view2, R.id.nav_month_reservation, ChildScheduleActivity.class);
    }

    @Test
    public void monthReservationHiddenWhenNotAllowed() throws Exception {
        login("guardian", m -> m.customSettingOption = new CustomSettingOption());
        DIYActivity a = home(DIYActivity.class);
        ((NavigationView) a.findViewById(R.id.nav_view2)).getMenu().findItem(R.id.nav_month_reservation).setVisible(true);
        idleFor(2000);
        waitUntil(() -> !((NavigationView) a.findViewById(R.id.nav_view2)).getMenu().findItem(R.id.nav_month_reservation).isVisible());
    }

    @Test
    public void documentItemOpensDocuments() throws Exception {
        login("director");
        opens(home(DirectorActivity.class), R.id.nav_view_director, R.id.nav_document, DocumentActivity.class);
    }

    @Test
    public void reservationItemOpensReservations() throws Exception {
        login("teacher");
        opens(home(TeacherActivity.class), R.id.nav_view_teacher, R.id.nav_reservation, ReservationCategoryActivity.class);
    }

    @Test
    public void rightMenuOpensRightDrawerOtherItemsTheLeft() throws Exception {
        login("director");
        DirectorActivity a = home(DirectorActivity.class);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // The right menu action must open only the right drawer (nav_view2); the home button opens
        // the left drawer.
        shadowOf(a).clickMenuItem(R.id.action_right_menu);
        settle(a);
        assertTrue(drawer.isDrawerOpen(a.findViewById(R.id.nav_view2)));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        drawer.closeDrawers();
        settle(a);
        shadowOf(a).clickMenuItem(android.R.id.home);
        settle(a);
        assertTrue(drawer.isDrawerOpen(a.findViewById(R.id.nav_view_director)));
    }

    // ---- navigation ----

    @Test
    public void directorTilesOpenTheirScreens() throws Exception {
        login("director");
        Class<?>[] screens = {ApprovalSettingsActivity.class, NotificationViewPagerActivity.class, AttendanceActivity.class,
                TeacherListActivity.class, StudentListActivity.class, SchoolRoomListActivity.class, CalendarActivity.class,
                SchoolSettingsActivity.class, FoodActivity.class, DangerListActivity.class, ReservationCategoryActivity.class};
        DirectorActivity a = home(DirectorActivity.class);
        // Each tile in DIR_TILES is paired with the screen at the same index.
        for (int i = 0; i < screens.length; i++) opens(a, 0, DIR_TILES[i], screens[i]);
    }

    @Test
    public void teacherDrawerItemsOpenTheirScreens() throws Exception {
        login("teacher");
        TeacherActivity a = home(TeacherActivity.class);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        opens(a, R.id.nav_view_teacher, R.id.nav_calendar, CalendarActivity.class, R.id.nav_notice,
                NotificationViewPagerActivity.class, R.id.nav_food, FoodActivity.class, R.id.nav_album, AlbumPagerActivity.class,
                R.id.nav_bus, BusActionSelectViewActivity.class, R.id.nav_bill, BillRequestActivity.class,
                R.id.nav_danger, DangerListActivity.class);
        // The healthy item opens the child list in HealthyActivity mode, not a healthy screen, and
        // must close the drawer that was opened at the start.
        nav(a, R.id.nav_view_teacher, R.id.nav_healthy);
        assertEquals("HealthyActivity", started(ChildListActivity.class).getStringExtra("MODE"));
        assertFalse(settle(a).isDrawerOpen(GravityCompat.START));
    }

    /**
     * An EventBus subscriber that records isReload() of the last class-reload event; it is
     * registered only around the class switch.
     */
    public static class ClassReload {
        boolean got;

        @Subscribe
        public void on(BusEventTeacherClassReloadNotification e) {
            got = e.isReload();
        }
    }

    @Test
    public void switchesClass() throws Exception {
        login("teacher");
        TeacherActivity a = home(TeacherActivity.class);
        ClassReload reload = new ClassReload();
        EventBus.getDefault().register(reload);
        View h = header(a, R.id.nav_view_teacher);
        assertEquals(View.VISIBLE, h.findViewById(R.id.imageViewArrow).getVisibility());
        h.findViewById(R.id.rlSwitchUser).performClick();
        assertEquals(s(R.string.select_class), ((MaterialDialog) dlg()).getTitleView().getText().toString());
        // Row 1 picks the second class, and the stored room, the header, the toolbar title and the
        // first tab must all show it.
        row(1);
        EventBus.getDefault().unregister(reload);
        assertEquals("うさぎ組", DeviceInfo.getRoomName());
        assertEquals("12", DeviceInfo.getRoomId());
        assertEquals("うさぎ組", text(h, R.id.tvClass));
        assertEquals("うさぎ組", ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        assertEquals("うさぎ組", ((TextView) ((com.ogaclejapan.smarttablayout.SmartTabLayout) a.findViewById(R.id.viewpagertab)).getTabAt(0)).getText().toString());
        assertTrue(reload.got);
    }

    @Test
    public void unreadableRoomsAskToLogInAgain() throws Exception {
        login("teacher");
        TeacherActivity a = home(TeacherActivity.class);
        header(a, R.id.nav_view_teacher).findViewById(R.id.rlSwitchUser).performClick();
        // A corrupt "rooms" value is written after the dialog opens and before a row is chosen.
        // The switch must then show the re-login toast and keep the first class.
        a.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("rooms", "x").commit();
        row(1);
        assertEquals(s(R.string.class_update_relogin), ShadowToast.getTextOfLatestToast());
        assertEquals("ひよこ組", DeviceInfo.getRoomName());
    }

    @Test
    public void theSecondClassListsItsChildren() throws Exception {
        login("teacher");
        TeacherActivity a = home(TeacherActivity.class);
        header(a, R.id.nav_view_teacher).findViewById(R.id.rlSwitchUser).performClick();
        row(1);
        // The first fragment's view is the child ListView, which must hold one entry for the
        // second class.
        ListView list = (ListView) a.getSupportFragmentManager().getFragments().get(0).getView();
        waitUntil(() -> list.getCount() == 1 && "伊藤 陽菜".equals(list.getItemAtPosition(0)));
    }

    @Test
    public void customTilesOpenTheirScreens() throws Exception {
        login("guardian");
        opens(home(DIYActivity.class), 0, R.id.relativeLayoutHealth, HealthyActivity.class, R.id.relativeLayoutDiary,
                DiaryActivity.class, R.id.relativeLayoutNotification, NotificationViewPagerActivity.class,
                R.id.relativeLayoutAlbum, AlbumPagerActivity.class, R.id.relativeLayoutCalendar, CalendarActivity.class,
                R.id.relativeLayoutFood, FoodActivity.class, R.id.relativeLayoutBus, BusListActivity.class,
                R.id.relativeLayoutLate, NotifyToActivity.class);
    }

    @Test
    public void tuitionTilesOpenTheirScreens() throws Exception {
        login("guardian");
        opens(home(TuttionActivity.class), 0, R.id.relativeLayoutLate, NotifyToActivity.class, R.id.relativeLayoutReport,
                NotificationViewPagerActivity.class, R.id.relativeLayoutCalendar, CalendarActivity.class);
    }

    @Test
    public void noSchoolTilesShowToast() throws Exception {
        login("guardian", m -> m.schoolName = "");
        TuttionActivity a = home(TuttionActivity.class);
        for (int id : new int[]{R.id.relativeLayoutLate, R.id.relativeLayoutReport, R.id.relativeLayoutCalendar}) {
            // The toast is reset on each pass so a toast left from the previous tile cannot pass
            // the check.
            ShadowToast.reset();
            a.findViewById(id).performClick();
            idleFor(10);
            assertEquals(s(R.string.no_school_cant_use), ShadowToast.getTextOfLatestToast());
            // With no school, a tile shows the toast and starts no screen.
            assertNull(nextStarted());
        }
    }
}
