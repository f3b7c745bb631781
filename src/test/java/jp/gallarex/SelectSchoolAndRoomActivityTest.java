/*
 * Drives the school and room picker: it loads schools from the test server, filters them as the
 * search text changes, and on a school tap loads that school's rooms into a dialog. The chosen
 * room comes back as SpecificSchoolInfo JSON in the result intent. open waits for the school
 * adapter, type sets the search text, and row reads a row as its name and symbol joined by ":".
 */
package jp.gallarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import jp.gallarex.API.Model.SpecificSchoolInfo;
import jp.gallarex.utils.GsonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

public class SelectSchoolAndRoomActivityTest extends AppTest {

    private SelectSchoolAndRoomActivity a;
    private ListView list;

    /** Opens the screen as startActivity(activity, requestCode) does, and waits for the schools. */
    private void open() throws Exception {
        a = start(SelectSchoolAndRoomActivity.class, new Intent(getApplication(), SelectSchoolAndRoomActivity.class));
        list = a.findViewById(R.id.list);
        // The adapter is set only once the school list has arrived from the server.
        waitUntil(() -> list.getAdapter() != null);
    }

    private void type(String s) throws Exception {
        ((EditText) a.findViewById(R.id.searchWord)).setText(s);
        waitUntil(() -> true);
    }

    private String row(int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.schoolName)).getText() + ":"
                + ((TextView) list.getChildAt(i).findViewById(R.id.symbolText)).getText();
    }

    @Test
    public void findsASchool() throws Exception {
        open();
        // The list stays hidden while the search text is empty.
        assertEquals(View.GONE, list.getVisibility());
        type("さ");
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("さくら保育園:さ", row(0));
        type("ひ");
        waitUntil(() -> "ひまわり保育園:ひ".equals(row(0)));
        type("ひまx");
        boolean[] done = {false};
        ((Filterable) list.getAdapter()).getFilter().filter("ひまx", c -> done[0] = true);
        waitUntil(() -> done[0]);
        assertEquals(0, list.getChildCount());
        Editable typed = ((EditText) a.findViewById(R.id.searchWord)).getText();
        // Deleting the last character makes one school match again.
        typed.delete(typed.length() - 1, typed.length());
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("ひまわり保育園:ひ", row(0));
        type("");
        // Clearing the text hides the list again.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void choosesSchoolAndClass() throws Exception {
        open();
        type("さ");
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("クラス選択", d.getTitleView().getText().toString());
        assertEquals("[ひよこ組, うさぎ組]", d.getItems().toString());
        // The second room is picked; the result JSON is read back with GsonUtil and carries both
        // the school and the room.
        d.getRecyclerView().getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        SpecificSchoolInfo info = GsonUtil.fromJson(shadowOf(a).getResultIntent()
                .getStringExtra(SelectSchoolAndRoomActivity.SPECIFIC_SCHOOL_INFORMATION), SpecificSchoolInfo.class);
        assertEquals("12", info.roomId);
        assertEquals("うさぎ組", info.roomName);
        assertEquals("1", info.schoolId);
        assertEquals("さくら保育園", info.schoolName);
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedRoomLoadDoesNothing() throws Exception {
        open();
        type("さ");
        waitUntil(() -> list.getChildCount() == 1);
        // The server is stopped after the schools loaded, so only the room request fails.
        server.stop();
        list.getChildAt(0).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        // The loading dialog closes, no other dialog follows, and the screen stays open.
        assertEquals(loading, ShadowDialog.getLatestDialog());
        assertFalse(a.isFinishing());
    }
}
