/*
 * Shared helpers for the food, health and diary form tests, working on the latest dialog that
 * Robolectric records. sa() and waitSa() reduce a SweetAlertDialog to "title|content" and wait for
 * a given pair, then reset the record so later checks see only new dialogs. Clicks and dialog
 * lookups idle for one unit first, pick() answers the picker a view opens with a chosen Uri, and
 * photo() writes a small real JPEG to a temporary file.
 */
package jp.gallarex.Menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import jp.gallarex.AppTest;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the food, health list and simple diary form tests. */
public abstract class FormScreenTest extends AppTest {
    /**
     * Pointing the server domain here makes requests fail without reaching the test server.
     */
    protected static final String DEAD = "http://127.0.0.1:1";

    protected static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** "title|content" of the latest SweetAlertDialog, "" when the latest dialog is another. */
    protected static String sa() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Any other kind of dialog, or none at all, gives "", so a waitSa() can never match it.
        return d instanceof SweetAlertDialog ? ((TextView) d.findViewById(R.id.sweet_title)).getText() + "|"
                + ((TextView) d.findViewById(R.id.sweet_content)).getText() : "";
    }

    protected static void waitSa(int title, String content) throws Exception {
        waitUntil(() -> (s(title) + "|" + content).equals(sa()));
        // Resetting after a match means a later waitSa() for the same message needs a new dialog
        // to pass, not the one already seen.
        ShadowDialog.reset();
    }

    protected static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm));
    }

    protected static void click(View v) {
        // Idles once before each click so that any pending work on the main looper runs first.
        idleFor(1);
        v.performClick();
    }

    protected static MaterialDialog md() {
        idleFor(1);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps v, then answers the picker it opened with u; returns the picker intent. */
    protected static Intent pick(Activity a, View v, Uri u) {
        click(v);
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        // Delivers RESULT_OK with u as data to the same request the tap started, as the picker
        // itself would.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().setData(u));
        return i;
    }

    protected static Uri photo() throws Exception {
        File f = File.createTempFile("pic", ".jpg");
        try (FileOutputStream o = new FileOutputStream(f)) {
            // An 8x8 ARGB bitmap compressed to JPEG at quality 90 gives a small file that decodes
            // as a real photo.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return Uri.fromFile(f);
    }

    /** The photo error alert is shown; OK is tapped. */
    protected static void alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s(R.string.photo_load_error_message), shadowOf(d).getTitle().toString());
        // The alert's neutral button is its only answer; after it, one more idle lets the
        // follow-up run.
        click(d.getButton(AlertDialog.BUTTON_NEUTRAL));
        idleFor(1);
    }
}
