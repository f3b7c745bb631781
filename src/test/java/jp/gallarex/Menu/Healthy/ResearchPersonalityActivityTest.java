/*
 * Robolectric tests for the screen listing a child's personality, constitution or medical history,
 * selected by the mode string "Personality", "Constitution" or "Medical". open() waits until the
 * grid shows the expected count and the latest dialog is closed, add() drives the multi-choice
 * dialog and, when asked, the free-text dialog for "other", and character() reads child 1's saved
 * personality list from the server. The tests cover loading and pull-to-refresh, adding and
 * removing items, who may add, and failures caused by the DEAD address or an unknown child id.
 */
package jp.gallarex.Menu.Healthy;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.gallarex.API.Client;
import jp.gallarex.API.LoginModel.LoginModel;
import jp.gallarex.API.Model.CustomSettingOption;
import jp.gallarex.Menu.FormScreenTest;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Japanese, the seeded items' language, so they match the built-in choices. */
@Config(qualifiers = "ja")
public class ResearchPersonalityActivityTest extends FormScreenTest {

    /** Checks item `which` in the add dialog, and "other" too when `other` is to be typed. */
    static void add(ResearchPersonalityActivity a, String other, int which) {
        click(a.btnAddNew);
        MaterialDialog d = md();
        // "Other" is the last choice in the dialog, at index size - 1; checking it is what opens
        // the text input below.
        d.setSelectedIndices(other == null ? new Integer[]{which} : new Integer[]{which, d.getItems().size() - 1});
        click(d.getActionButton(DialogAction.POSITIVE));
        if (other == null) return;
        d = md();
        d.getInputEditText().setText(other);
        click(d.getActionButton(DialogAction.POSITIVE));
    }

    /** Taps add; no choice dialog opens. */
    static void addOpensNothing(ResearchPersonalityActivity a) {
        click(a.btnAddNew);
        idleFor(1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
    }

    static ResearchPersonalityActivity open(String mode, int count) throws Exception {
        ResearchPersonalityActivity a = start(ResearchPersonalityActivity.class,
                ResearchPersonalityActivity.createIntent(RuntimeEnvironment.getApplication(), mode));
        // The exact count has to match and the latest dialog must have closed, so assertions start
        // after loading ends.
        waitUntil(() -> a.gridView.getCount() == count && !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    static List<String> shown(ResearchPersonalityActivity a) {
        List<String> l = new ArrayList<>();
        // Items are read through the grid in display order, so equality checks also check their
        // order.
        for (int i = 0; i < a.gridView.getCount(); i++) l.add((String) a.gridView.getItemAtPosition(i));
        return l;
    }

    static List<String> character() throws Exception {
        return Client.API.getCharacter(1).execute().body().getList();
    }

    @Test
    public void showsEachListAndReloadsOnPull() throws Exception {
        login("guardian", "guardian1");
        ResearchPersonalityActivity a = open("Personality", 2);
        assertEquals(s(R.string.personality), a.toolbar.getTitle().toString());
        assertEquals(Arrays.asList("よく笑う", "人見知り"), shown(a));
        Client.API.postCharacter(1, new ArrayList<>(Arrays.asList("活発"))).execute();
        // The listener field is private, so reflection calls it directly, as a pull on the layout
        // would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.mSwipeRefreshLayout)).onRefresh();
        waitUntil(() -> shown(a).equals(Arrays.asList("活発")));
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList("乾燥肌"), shown(open("Constitution", 1)));
        ResearchPersonalityActivity b = open("Medical", 1);
        assertEquals(s(R.string.hospital_history), b.toolbar.getTitle().toString());
        assertEquals(Arrays.asList("水ぼうそう"), shown(b));
    }

    @Test
    public void afterAFailedLoadTheListIsEmptyAndAddDoesNothing() throws Exception {
        login("guardian", "guardian1");
        // Child "9" has no personality data, so the first screen loads with 0 items.
        DeviceInfo.setChildId("9");
        open("Personality", 0);
        DeviceInfo.setSeverDomain(DEAD);
        ResearchPersonalityActivity a = open("Constitution", 0);
        // A failed load shows no SweetAlert at all; the list is just left empty.
        assertEquals("", sa());
        addOpensNothing(a);
    }

    @Test
    public void addsTheChosenAndTypedItems() throws Exception {
        login("guardian", "guardian1");
        ResearchPersonalityActivity a = open("Personality", 2);
        click(a.btnAddNew);
        MaterialDialog d = md();
        // The expected choices are the built-in character_list plus the "other" label, in that
        // order.
        List<String> choices = new ArrayList<>(Arrays.asList(a.getResources().getStringArray(R.array.character_list)));
        choices.add(s(R.string.other));
        assertEquals(choices.toString(), d.getItems().toString());
        // Index 2 is already checked when the dialog opens, before the test changes the selection.
        assertArrayEquals(new Integer[]{2}, d.getSelectedIndices());
        d.setSelectedIndices(new Integer[]{0, 2, choices.size() - 1});
        click(d.getActionButton(DialogAction.POSITIVE));
        d = md();
        assertEquals(s(R.string.input_personality), d.getTitleView().getText().toString());
        assertEquals(s(R.string.easy_get_angry), d.getInputEditText().getHint().toString());
        d.getInputEditText().setText("のんびり");
        click(d.getActionButton(DialogAction.POSITIVE));
        waitSa(R.string.upload_complete, "");
        // Order on the server after the post: the first built-in choice, the two items already
        // there, then the typed text last.
        List<String> saved = Arrays.asList(choices.get(0), "人見知り", "よく笑う", "のんびり");
        assertEquals(saved, character());
        // After the success dialog the screen reloads, and the grid ends up equal to the saved
        // list.
        idleFor(3000);
        waitUntil(() -> shown(a).equals(saved));
    }

    @Test
    public void onlyGuardiansMayAddAndMedicalOnlyWhenTheSchoolAllows() throws Exception {
        login("teacher", "teacher1");
        DeviceInfo.setChildId("1");
        // A teacher gets no add button, even with a child selected.
        assertEquals(View.GONE, open("Personality", 2).btnAddNew.getVisibility());
        login("guardian", "guardian1");
        assertEquals(View.VISIBLE, open("Medical", 1).btnAddNew.getVisibility());
        LoginModel m = Client.API.login("guardian", "guardian1", null).execute().body();
        // An empty CustomSettingOption hides the medical add button for a guardian too; the dummy
        // login name is set along with it.
        m.customSettingOption = new CustomSettingOption();
        m.loginName = s(R.string.dummy_login_name);
        DeviceInfo.saveLoginInformationForLoading(m);
        assertEquals(View.GONE, open("Medical", 1).btnAddNew.getVisibility());
        // On the constitution screen the add button still opens no choice dialog with these
        // settings.
        addOpensNothing(open("Constitution", 1));
    }

    @Test
    public void emptyInputStillPostsAndFailuresAreReported() throws Exception {
        login("guardian", "guardian1");
        ResearchPersonalityActivity a = open("Personality", 2);
        // Typing nothing for "other" shows the input_value toast but still posts the checked item,
        // so the saved list keeps its two entries.
        add(a, "", 2);
        assertEquals(s(R.string.input_value), ShadowToast.getTextOfLatestToast());
        waitSa(R.string.upload_complete, "");
        assertEquals(Arrays.asList("人見知り", "よく笑う"), character());
        DeviceInfo.setSeverDomain(DEAD);
        add(a, null, 2);
        waitSa(R.string.upload_error, "");
        DeviceInfo.setSeverDomain(server.url());
        // Back on the real server, an unknown child id also ends in upload_error.
        DeviceInfo.setChildId("9");
        add(a, null, 2);
        waitSa(R.string.upload_error, "");
    }

    @Test
    public void removesATappedItem() throws Exception {
        login("guardian", "guardian1");
        ResearchPersonalityActivity a = open("Personality", 2);
        // Tapping an item asks for confirmation with the mode's title; after it the first item is
        // gone from the saved list.
        a.gridView.performItemClick(null, 0, 0);
        assertEquals(s(R.string.personality) + "|" + s(R.string.prompt_delete_article), sa());
        confirm();
        waitSa(R.string.upload_complete, "");
        assertEquals(Arrays.asList("人見知り"), character());
    }
}
