package jp.gallarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertNotNull;

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`): the app in Robolectric against the
 * school server's stand-in, launched from the manifest's launcher entry, each seeded role logged in
 * through the login form, and a picture of each screen reached through the home's tiles and drawer
 * written to target/screens/ (role-step-screen.png). The pom draws them with Robolectric's native
 * graphics where its native runtime exists (x86_64); elsewhere the pictures stay blank.
 */
@Config(qualifiers = "ja-w360dp-h640dp-hdpi")
public class StartApp extends AppTest {

    private static final File DIR = new File("target/screens");

    @Test
    public void director() throws Exception {
        run("director", R.id.school_information_layout, R.id.calendar_layout, R.id.food_layout, R.id.danger_layout, R.id.nav_document);
    }

    @Test
    public void teacher() throws Exception {
        run("teacher", R.id.nav_notice, R.id.nav_calendar, R.id.nav_album, R.id.nav_healthy, R.id.nav_document);
    }

    @Test
    public void guardian() throws Exception {
        run("guardian", R.id.relativeLayoutDiary, R.id.relativeLayoutNotification, R.id.relativeLayoutCalendar,
                R.id.relativeLayoutHealth, R.id.nav_document);
    }

    @Test
    public void tuition() throws Exception {
        run("tuition", R.id.relativeLayoutLate, R.id.relativeLayoutReport, R.id.relativeLayoutCalendar, R.id.nav_document);
    }

    private void run(String user, int... targets) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        assertNotNull("no launcher entry", launch);
        Activity login = open(launch);
        ((EditText) login.findViewById(R.id.etLoginName)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(user + "1");
        shoot(login, user + "-0-login");
        login.findViewById(R.id.btnLogin).performClick();
        Activity home = open(started());
        settle(2500);
        Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) {
            shoot(terms.getWindow().getDecorView(), false, user + "-1-terms");
            terms.findViewById(android.R.id.button1).performClick();
        }
        shoot(home, user + "-2-home");
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        shoot(home, user + "-3-drawer");
        drawer.closeDrawers();
        int step = 4;
        for (int id : targets) {
            View tile = home.findViewById(id);
            if (tile != null) {
                tile.performClick();
            } else {
                for (int i = 0; i < drawer.getChildCount(); i++) {
                    View v = drawer.getChildAt(i);
                    if (v instanceof NavigationView && ((NavigationView) v).getMenu().findItem(id) != null)
                        ((NavigationView) v).getMenu().performIdentifierAction(id, 0);
                }
            }
            Activity screen = open(started());
            shoot(screen, user + "-" + step++ + "-" + screen.getClass().getSimpleName());
        }
    }

    private static Intent started() throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        settle(1500);
        return a;
    }

    /**
     * Lets real time and the looper clock pass in small steps, so that server answers arrive and
     * the image loader's delayed batches (on its own thread) reach the screen.
     */
    private static void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            long end = System.currentTimeMillis() + 50;
            waitUntil(() -> System.currentTimeMillis() > end);
            idleFor(100);
        }
    }

    private static void shoot(Activity a, String name) throws Exception {
        shoot(a.getWindow().getDecorView(), true, name);
    }

    /** Lays the view out at the screen's size (a dialog: its own height) and draws it into a PNG. */
    private static void shoot(View v, boolean full, String name) throws Exception {
        DisplayMetrics m = v.getResources().getDisplayMetrics();
        v.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        DIR.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(DIR, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
