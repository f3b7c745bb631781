/*
 * Robolectric tests for the meal registration form: posting a new meal, editing and deleting a
 * record, picking ingredients and a photo, and the optional nine-item food check. Static helpers
 * open the form for the fixed day DAY with an edit flag and a meal code, seed a meal through the
 * API client, and read the month's meals back through that same client, so assertions check what
 * the server stored. For editing, edit() starts the form first and then posts the record on the
 * default EventBus. Failures come from an expired token, the newcomer account, the DEAD address,
 * or a guardian acting on a teacher's record, and each test checks whether the form then closes or
 * stays open.
 */
package jp.gallarex.Menu.Food;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.gallarex.API.Client;
import jp.gallarex.API.FoodModel.FoodDetailModelV2;
import jp.gallarex.API.LoginModel.LoginModel;
import jp.gallarex.Menu.FormScreenTest;
import jp.gallarex.R;
import jp.gallarex.utils.BusEvent.BusEventAddNewFoodActivity;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.TimePickerFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AddNewFoodActivityTest extends FormScreenTest {
    /**
     * GregorianCalendar months are zero-based, so month 4 is May: DAY is 2026-05-12 at local
     * midnight, which matches the "2026-05-12" toolbar titles and the month queried in foods().
     */
    static final long DAY = new GregorianCalendar(2026, 4, 12).getTimeInMillis();

    static AddNewFoodActivity open(boolean edit, String mode) {
        // Arguments are the context, the day in milliseconds, whether an existing record is
        // edited, and the meal code ("MORNING", "LUNCH" or "DINNER").
        return start(AddNewFoodActivity.class, AddNewFoodActivity.createIntent(RuntimeEnvironment.getApplication(), DAY, edit, mode));
    }

    static AddNewFoodActivity post(String detail) {
        // Always a new LUNCH form; the caller waits for whatever dialog the post produces, and an
        // empty detail exercises the validation path instead.
        AddNewFoodActivity a = open(false, "LUNCH");
        a.editTextDetail.setText(detail);
        click(a.btnPost);
        return a;
    }

    static List<FoodDetailModelV2> foods() throws Exception {
        // The month here is 1-based (5 for May), unlike the calendar constant in DAY; the list
        // comes straight from the server, not from the screen.
        return Client.API.getFoodCalendarList(2026, 5).execute().body().getList();
    }

    static String[] checks(FoodDetailModelV2 f) {
        // Same order as the keys in meal() and the buttons in buttons(), so the three arrays can
        // be compared index by index.
        return new String[]{f.getTaste(), f.getHardness(), f.getFreshness(), f.getDishUp(), f.getColoring(),
                f.getAmount(), f.getForeignObject(), f.getStink(), f.getHeat()};
    }

    /** A teacher's meal on DAY, with materials and all nine checks ("v0".."v8") when full. */
    static FoodDetailModelV2 meal(boolean full) throws Exception {
        login("teacher", "teacher1");
        Map<String, Object> m = new HashMap<>();
        m.put("foodDate", DAY);
        m.put("contents", "パン");
        m.put("timeCode", "LUNCH");
        String[] keys = {"taste", "hardness", "freshness", "dishUp", "coloring", "amount", "foreignObject", "stink", "heat"};
        // The loop condition also tests full, so a plain meal gets no check values, while a full
        // one gets taste = "v0" through heat = "v8".
        for (int i = 0; full && i < 9; i++) m.put(keys[i], "v" + i);
        if (full) {
            m.put("materials", "卵");
            m.put("saveFoodTaste", 1);
            // 3600000 * 9 is 9 hours in milliseconds (32,400,000, well within int range before it
            // is added to the long), so the food time reads 09:00 when the record is edited.
            m.put("foodTime", DAY + 3600000 * 9);
        }
        Client.API.postFoodCalendar(m).execute();
        // Taken as the first entry of the month, which is the meal just posted as long as the
        // month held no meal before.
        return foods().get(0);
    }

    static AddNewFoodActivity edit(FoodDetailModelV2 f) {
        AddNewFoodActivity a = open(true, "LUNCH");
        // The record reaches the form through this event, posted only after the form has been
        // started.
        EventBus.getDefault().post(new BusEventAddNewFoodActivity(f));
        return a;
    }

    static Button[] buttons(AddNewFoodActivity a) {
        // Same order as checks(), so the button texts can be compared with the saved values.
        return new Button[]{a.buttonTaste, a.buttonHard, a.buttonFresh, a.buttonDishup, a.buttonColor,
                a.buttonAmount, a.buttonObject, a.buttonStink, a.buttonHeat};
    }

    @Test
    public void opensTheMealFormForTheMealAndRole() throws Exception {
        login("teacher", "teacher1");
        AddNewFoodActivity a = open(false, "MORNING");
        assertEquals(s(R.string.breakfast_registration) + "2026-05-12", a.toolbar.getTitle().toString());
        // The food check section is shown to a teacher and hidden from a guardian in the same
        // screen.
        assertEquals(View.VISIBLE, a.rl3.getVisibility());
        // The allergy categories arrive in the background after the form opens; the wait ends once
        // "卵" is among them.
        waitUntil(() -> DeviceInfo.getCustomizeCategories(DeviceInfo.SchoolCustomizeType.ALLERGY, false).contains("卵"));
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
        login("guardian", "guardian1");
        a = open(false, "LUNCH");
        assertEquals(s(R.string.lunch_registration) + "2026-05-12", a.toolbar.getTitle().toString());
        assertEquals(View.GONE, a.rl3.getVisibility());
        assertEquals(s(R.string.dinner_registration) + "2026-05-12", open(false, "DINNER").toolbar.getTitle().toString());
    }

    @Test
    public void emptyMealDetailIsRefused() throws Exception {
        login("teacher", "teacher1");
        AddNewFoodActivity a = post("");
        assertEquals(s(R.string.input_meal_detail), a.editTextDetail.getError().toString());
        // Validation puts the error on the field and opens no dialog, so nothing is sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ingredientsArePickedFromTheAllergyCategories() throws Exception {
        login("teacher", "teacher1");
        AddNewFoodActivity a = open(false, "LUNCH");
        waitUntil(() -> !DeviceInfo.getCustomizeCategories(DeviceInfo.SchoolCustomizeType.ALLERGY, false).isEmpty());
        click(a.editTextMaterialDetail);
        MaterialDialog d = md();
        assertEquals(s(R.string.materials), d.getTitleView().getText().toString());
        // Two ingredients chosen by position and confirmed end up as newline-joined text in the
        // field.
        click(d.getRecyclerView().getChildAt(2));
        click(d.getRecyclerView().getChildAt(0));
        click(d.getActionButton(DialogAction.POSITIVE));
        assertEquals("卵\n小麦", a.editTextMaterialDetail.getText().toString());
        assertTrue(a.editTextMaterialDetail.isFocusable());
        click(a.editTextMaterialDetail);
        // A second tap on the field must not build another dialog: the latest dialog is still d.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pickedPhotoIsPreviewedAndAnUnreadableOneReopensThePicker() throws Exception {
        login("teacher", "teacher1");
        AddNewFoodActivity a = open(false, "LUNCH");
        pick(a, a.imageViewFood, photo());
        assertTrue(a.imageViewFood.getDrawable() instanceof BitmapDrawable);
        // A created-from resource id of -1 means the drawable was decoded from the picked file,
        // not taken from a resource.
        assertEquals(-1, shadowOf(a.imageViewFood.getDrawable()).getCreatedFromResId());
        // A file that does not exist cannot be decoded: the error alert appears, and tapping OK
        // starts the picker again with the select_photo title.
        pick(a, a.imageViewFood, Uri.fromFile(new File("/none.jpg")));
        alert();
        assertEquals(s(R.string.select_photo),
                shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void foodCheckIsPostedAndReusedNextTime() throws Exception {
        login("teacher", "teacher1");
        AddNewFoodActivity a = open(false, "LUNCH");
        click(a.rl3);
        assertEquals(View.VISIBLE, a.rlCheck.getVisibility());
        click(a.buttonTime);
        idleFor(1);
        ((TimePickerFragment) a.getSupportFragmentManager().findFragmentByTag("timePicker")).onTimeSet(null, 9, 5);
        assertEquals("09:05", a.buttonTime.getText().toString());
        List<String> chosen = new ArrayList<>();
        for (Button b : buttons(a)) {
            click(b);
            MaterialDialog d = md();
            // Each check dialog gets its second option; the text is recorded so it can be compared
            // with the saved record and with the defaults shown on the next form.
            click(d.getRecyclerView().getChildAt(1));
            chosen.add(d.getItems().get(1).toString());
            d.dismiss();
        }
        a.editTextDetail.setText("カレー");
        click(a.btnPost);
        waitSa(R.string.save_complete, "");
        FoodDetailModelV2 f = foods().get(0);
        assertEquals(chosen, Arrays.asList(checks(f)));
        assertEquals("09:05", DeviceInfo.convertLongTime(f.getFoodTime()));
        // A fresh form, with its check section opened, must show the values saved last time as its
        // defaults.
        a = open(false, "LUNCH");
        click(a.rl3);
        List<String> shown = new ArrayList<>();
        for (Button b : buttons(a)) shown.add(b.getText().toString());
        assertEquals(chosen, shown);
    }

    @Test
    public void postsANewMealWithItsPhoto() throws Exception {
        login("teacher", "teacher1");
        AddNewFoodActivity a = open(false, "LUNCH");
        a.editTextDetail.setText("カレー");
        pick(a, a.imageViewFood, photo());
        click(a.btnPost);
        waitSa(R.string.save_complete, "");
        FoodDetailModelV2 f = foods().get(0);
        assertEquals("カレー", f.getContents());
        assertEquals("LUNCH", f.getTimeCode());
        assertEquals(DAY, f.getFoodDate());
        // The picked photo is uploaded before the meal, so the record holds a path under
        // /uploads/; the check section was never opened, so no taste was sent.
        assertTrue(f.getPhotoUrl().startsWith("/uploads/"));
        assertNull(f.getTaste());
        // After 2500 ms of idle time the success dialog's delay has run and the form has finished.
        idleFor(2500);
        assertTrue(a.isFinishing());
        login("guardian", "guardian1");
        post("おやつ");
        waitSa(R.string.save_complete, "");
        // The guardian's list holds both meals, while the teacher's holds only one, so the listing
        // differs by user.
        assertEquals(2, foods().size());
        login("teacher", "teacher1");
        assertEquals(1, foods().size());
    }

    @Test
    public void failedUploadOrPostKeepsTheForm() throws Exception {
        LoginModel m = Client.API.login("teacher", "teacher1", null).execute().body();
        // Only the token is replaced, so the stored login still looks valid while the photo upload
        // is refused.
        m.token = "expired";
        DeviceInfo.saveLoginInformationForLoading(m);
        AddNewFoodActivity a = open(false, "LUNCH");
        a.editTextDetail.setText("x");
        pick(a, a.imageViewFood, photo());
        click(a.btnPost);
        waitSa(R.string.registration_failed, "");
        // The newcomer account's post also fails with the same dialog.
        login("newcomer", "newcomer1");
        post("x");
        waitSa(R.string.registration_failed, "");
        login("teacher", "teacher1");
        // The server domain points at DEAD, so the request cannot reach the test server.
        DeviceInfo.setSeverDomain(DEAD);
        a = post("x");
        waitSa(R.string.registration_failed, "");
        idleFor(2500);
        // After a failure the form stays open and keeps the typed text, so the user can retry.
        assertFalse(a.isFinishing());
        assertEquals("x", a.editTextDetail.getText().toString());
    }

    @Test
    public void editsAMealFromItsRecord() throws Exception {
        FoodDetailModelV2 f = meal(true);
        AddNewFoodActivity a = edit(f);
        assertEquals("パン", a.editTextDetail.getText().toString());
        assertEquals("卵", a.editTextMaterialDetail.getText().toString());
        assertEquals(s(R.string.update), a.btnPost.getText().toString());
        assertEquals(View.VISIBLE, a.rlCheck.getVisibility());
        assertEquals("09:00", a.buttonTime.getText().toString());
        assertEquals("v8", a.buttonHeat.getText().toString());
        a.editTextDetail.setText("ごはん");
        click(a.btnPost);
        waitSa(R.string.complete_edit, "");
        FoodDetailModelV2 g = foods().get(0);
        assertEquals("ごはん", g.getContents());
        // Changing only the contents must leave all nine check values as they were stored.
        assertEquals(Arrays.asList(checks(f)), Arrays.asList(checks(g)));
        idleFor(2500);
        // A successful edit starts FoodActivity and then finishes the form.
        assertEquals(FoodActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedEditClosesAndFailedEditStays() throws Exception {
        FoodDetailModelV2 f = meal(false);
        login("guardian", "guardian1");
        AddNewFoodActivity a = edit(f);
        assertEquals(s(R.string.update), a.btnPost.getText().toString());
        click(a.btnPost);
        // A guardian updating a teacher's record gets no_permission_update and the form closes; a
        // network failure below shows an empty content and the form stays.
        waitSa(R.string.failed_edit, s(R.string.no_permission_update));
        idleFor(2500);
        assertTrue(a.isFinishing());
        login("teacher", "teacher1");
        DeviceInfo.setSeverDomain(DEAD);
        a = edit(f);
        click(a.btnPost);
        waitSa(R.string.failed_edit, "");
        idleFor(2500);
        assertFalse(a.isFinishing());
    }

    @Test
    public void deletesAMealAfterConfirming() throws Exception {
        AddNewFoodActivity a = edit(meal(true));
        shadowOf(a).clickMenuItem(R.id.action_delete);
        // The delete menu first asks for confirmation; nothing is removed until confirm() is
        // tapped.
        assertEquals(s(R.string.delete_meal_calendar) + "|" + s(R.string.confirm_delete_calander), sa());
        confirm();
        waitSa(R.string.delete_complete, "");
        assertTrue(foods().isEmpty());
        idleFor(2500);
        assertEquals(FoodActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedDeleteClosesAndFailedDeleteStays() throws Exception {
        FoodDetailModelV2 f = meal(false);
        login("guardian", "guardian1");
        AddNewFoodActivity a = edit(f);
        shadowOf(a).clickMenuItem(R.id.action_delete);
        confirm();
        // A refused delete reports no_permission_delete and closes the form, while a failed
        // request below leaves it open.
        waitSa(R.string.delete_error, s(R.string.no_permission_delete));
        idleFor(2500);
        assertTrue(a.isFinishing());
        DeviceInfo.setSeverDomain(DEAD);
        a = edit(f);
        shadowOf(a).clickMenuItem(R.id.action_delete);
        confirm();
        waitSa(R.string.delete_error, "");
        idleFor(2500);
        assertFalse(a.isFinishing());
    }
}
