package jp.gallarex;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import jp.gallarex.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Helpers shared by the screen and part tests. */
public abstract class PartsBase extends AppTest {
    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An activity to start screens from, as their callers do. */
    protected static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A tap on a ButterKnife-bound view: its debouncer is re-armed first (a test may end before it is). */
    protected static void click(View v) throws Exception {
        Field f = DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.set(null, true);
        v.performClick();
    }

    protected static String s(int id, Object... args) {
        return app().getString(id, args);
    }

    /** Writes a value of the login store (the caches DeviceInfo reads). */
    protected static void pref(String key, String value) {
        app().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    protected static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Waits for a SweetAlertDialog to show and checks its title. */
    protected static SweetAlertDialog sweet(int titleId) throws Exception {
        return sweet(s(titleId));
    }

    protected static SweetAlertDialog sweet(String title) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, text(d, R.id.sweet_title));
        return d;
    }

    /** No dialog opened (an earlier one may be there, closed). */
    protected static void noDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d == null || !d.isShowing());
    }

    protected static <T extends Activity> T started(Class<T> type) {
        Intent next = nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** A field of the server stand-in (no API reads these); field(store(), "seed") etc. */
    protected static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    protected Object store() throws Exception {
        return field(server, "store");
    }

    /** A small JPEG file, as a picked photo. */
    protected static File jpeg() throws Exception {
        File file = new File(app().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
