/*
 * Tests the danger-spot list and its edit screen against the server that Client.API calls. grid()
 * logs in as the director, opens the list and waits for three cells. edit() builds on grid() by
 * tapping position 1 and returning the edit screen that starts, so every edit test begins with the
 * same login and list state. The tests cover cell text and colour, the reuse of a recycled cell,
 * the prefilled form, a successful resubmission, a refused or failed post and the demo account.
 */
package jp.gallarex.DirectorActivity.DangerList;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;

import jp.gallarex.API.Client;
import jp.gallarex.API.DangerModel.DangerTitleModel;
import jp.gallarex.PartsBase;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;

import static org.junit.Assert.*;

public class DangerTest extends PartsBase {

    /**
     * Each caller reads cells only after the adapter count reaches 3, so the list must be loaded
     * before any getView call.
     */
    private static GridView grid() throws Exception {
        login("director", "director1");
        GridView grid = start(DangerListActivity.class, null).findViewById(R.id.gridView);
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        return grid;
    }

    /** Opens the second spot (level 2) from the list, as a tap there does. */
    private static EditDangerListActivity edit() throws Exception {
        // Position 1 and id 1 are passed with a null view; the click goes straight to the grid's
        // item listener.
        grid().performItemClick(null, 1, 1);
        return started(EditDangerListActivity.class);
    }

    private static int levelColor(View cell) {
        return ((TextView) cell.findViewById(R.id.tvLevel)).getCurrentTextColor();
    }

    @Test
    public void drawsOneCellPerSpotWithLevelThreeInRed() throws Exception {
        GridView grid = grid();
        // A null convertView means cell 0 is inflated fresh, with no state carried over from
        // another position.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("園庭のすべり台", text(cell, R.id.tvTitle));
        assertEquals(DeviceInfo.convertLongtoDateAndDay(1714521600000L), text(cell, R.id.tvDate));
        assertEquals(s(R.string.danger_degree) + s(R.string.very_danger), text(cell, R.id.tvLevel));
        assertEquals(app().getColor(R.color.BASE_RED), levelColor(cell));
    }

    @Test
    public void aLevelOneSpotInARecycledLevelThreeCellIsNotRed() throws Exception {
        GridView grid = grid();
        ListAdapter adapter = grid.getAdapter();
        // Cell 0 (level three, red) is passed as the convertView for cell 2, so the adapter must
        // reset the level colour when it reuses a cell.
        View cell = adapter.getView(2, adapter.getView(0, null, grid), grid);
        assertEquals(s(R.string.danger_degree) + s(R.string.careful), text(cell, R.id.tvLevel));
        assertNotEquals(app().getColor(R.color.BASE_RED), levelColor(cell));
    }

    @Test
    public void opensASpotWithItsLevelSelected() throws Exception {
        EditDangerListActivity a = edit();
        assertEquals("玄関の段差", a.textPlace.getText().toString());
        assertEquals("雨の日は滑りやすい", a.textDesc.getText().toString());
        assertEquals(1f, a.button2.getAlpha(), 0);
        // The two unselected buttons must multiply to 0.01; for example, 0.1 × 0.1 × 10 = 0.1,
        // within the 0.001 tolerance.
        assertEquals(0.1f, a.button1.getAlpha() * a.button3.getAlpha() * 10, 0.001);
        // A start with no intent must leave the place field empty instead of keeping the last
        // spot.
        assertEquals("", start(EditDangerListActivity.class, null).textPlace.getText().toString());
    }

    @Test
    public void resubmitsTheChangedSpot() throws Exception {
        EditDangerListActivity a = edit();
        a.textDesc.setText("修理待ち");
        // button3 chooses level 3, which the posted spot must then carry.
        click(a.button3);
        click(a.btnSubmit);
        sweet(R.string.upload_complete);
        idleFor(2500);
        started(DangerListActivity.class);
        assertTrue(a.isFinishing());
        // The first entry read back from the server must be the edited spot, with its place, new
        // detail, level 3 and unchanged image URL joined by spaces.
        DangerTitleModel posted = Client.API.getDangerList().execute().body().getList().get(0);
        assertEquals("玄関の段差 修理待ち 3 /images/danger2.jpeg", posted.getDangerPlace() + " " + posted.getDangerPlaceDetail()
                + " " + posted.getDangerLevel() + " " + posted.getDangerImage().get(0).getUrl());
    }

    @Test
    public void aRefusedOrFailedPostShowsTheErrorAndStays() throws Exception {
        EditDangerListActivity a = edit();
        // An empty token makes the first post fail; stopping the server makes the second fail.
        // Both must show upload_error and leave the edit screen open.
        pref("token", "");
        click(a.btnSubmit);
        sweet(R.string.upload_error);
        idleFor(2500);
        server.stop();
        click(a.btnSubmit);
        sweet(R.string.upload_error);
        idleFor(2500);
        assertFalse(a.isFinishing());
    }

    @Test
    public void theDemoAccountPostsNothing() throws Exception {
        EditDangerListActivity a = edit();
        // With the demo login name stored, a submit must open no dialog.
        pref("loginName", s(R.string.dummy_login_name));
        click(a.btnSubmit);
        noDialog();
    }
}
