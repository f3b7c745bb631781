/*
 * Robolectric tests for the second step of the detailed diary entry, run as a logged-in guardian
 * or teacher. Each test seeds stored values, opens the screen and checks what it shows or sends
 * on. The stored values are the text, photos, options and injury image, set through pref or
 * DeviceInfo. The open helper starts the screen straight from a CreateDiaryModel. One test instead
 * walks in from the diary screen and step 1. The pick helper drives the photo chooser for one slot
 * and returns the chosen Uri as the picker's result. The last test passes the intent the screen
 * fires on to the check screen and inspects that screen's photo rows.
 */
package jp.gallarex.Menu.Diary.CreateDiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import jp.gallarex.Menu.Diary.DiaryActivity;
import jp.gallarex.PartsBase;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.GsonUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CreateNewDiary2ActivityTest extends PartsBase {

    /**
     * Builds the model for a mode at the current time with no draft id, sets the option flags,
     * launches through the screen's own startActivity from host(), and returns the activity that
     * launch started.
     */
    private static CreateNewDiary2Activity open(String mode, boolean bento, boolean more) throws Exception {
        CreateDiaryModel m = new CreateDiaryModel(new CreateActivityMode(mode, System.currentTimeMillis(), null));
        m.bento = bento;
        // The chained assignment sets toilet, weight and injury all to more, so one flag turns
        // every extra option on or off together.
        m.toilet = m.weight = m.injury = more;
        CreateNewDiary2Activity.startActivity(host(), m);
        return started(CreateNewDiary2Activity.class);
    }

    /** Taps a photo slot and answers the picker it opens. */
    private static void pick(Activity a, int slot, Uri uri) throws Exception {
        click(a.findViewById(slot));
        // The slot tap starts a chooser. The real pick intent sits inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Joining action and type with a space checks both in one comparison, so a wrong type
        // fails here too.
        assertEquals(Intent.ACTION_PICK + " image/*", pick.getAction() + " " + pick.getType());
        // Answers the chooser itself with RESULT_OK and the Uri as data, as the system would after
        // a pick.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void opensACorrectionWithItsTextPhotosOptionsAndInjury() throws Exception {
        login("guardian", "guardian1");
        // These keys hold what a correction loads: the body, a JSON list of two album paths, the
        // lunch-box detail, a one-entry toilet map, the weight and the injury image path.
        pref("DiaryTextContent", "元気でした");
        pref("DiaryImages", "[\"/images/album1.jpeg\",\"/images/album2.jpeg\"]");
        pref("BentoDetail", "おにぎり");
        pref("PoopPee", "{\"10:00\":\"pee\"}");
        pref("Weight", "12.5");
        pref("InjuryImage", jpeg().getPath());
        CreateNewDiary2Activity a = open(CreateActivityMode.UPDATE, true, true);
        assertEquals(s(R.string.message) + ": " + s(R.string.create_mode_update), ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        assertEquals("元気でした", text(a, R.id.editText));
        // The two stored album paths fill the first two slots, so those are locked and iv3 is the
        // next free slot.
        assertFalse(a.iv1.isEnabled() || a.iv2.isEnabled());
        assertTrue(a.iv3.isEnabled());
        // With an injury image stored, the first slot's caption reads as the injury label.
        assertEquals(s(R.string.injury), text(a, R.id.tv1));
        // The single pee entry at 10:00 gives the toilet count x1. Each option line ends with a
        // newline, including the last.
        assertEquals(s(R.string.lunch_box) + ":　おにぎり\n" + s(R.string.toilet) + ": x1  (" + s(R.string.small) + ") \n"
                + s(R.string.weight) + ":　12.5kg\n", text(a, R.id.optionText));
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTeachersNewEntryFromTheDiaryNamesTheChildAndHidesTheOptions() throws Exception {
        login("teacher", "teacher1");
        DeviceInfo.setChildId("1");
        DeviceInfo.setChildName("鈴木 太郎");
        // Reaches step 2 the way a teacher does: the diary screen's detail button, then step 1's
        // next.
        start(DiaryActivity.class, null).findViewById(R.id.btnDetail).performClick();
        started(CreateNewDiary1Activity.class).findViewById(R.id.btnNext).performClick();
        CreateNewDiary2Activity a = started(CreateNewDiary2Activity.class);
        // The title starts with the child name set on DeviceInfo rather than the user's own name.
        assertEquals("鈴木 太郎: " + s(R.string.create_mode_new), ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        assertEquals(s(R.string.contact_for_parent) + ":", a.editText.getHint().toString());
        assertEquals(View.GONE, a.relativeLayoutOption.getVisibility());
    }

    @Test
    public void recoversTheUnsentText() throws Exception {
        login("guardian", "guardian1");
        // Unsent text stored under this key is what the recover button offers on a new entry.
        pref("DiaryDetailText_1", "書きかけ");
        CreateNewDiary2Activity a = open(CreateActivityMode.NEW, false, false);
        click(a.buttonRecover);
        assertEquals("書きかけ", text(sweet(R.string.recovery_check), R.id.sweet_content));
        // Confirming the sweet dialog copies the text into the editor and hides the recover
        // button.
        sweet(R.string.recovery_check).findViewById(R.id.sweet_confirm).performClick();
        assertEquals("書きかけ", text(a, R.id.editText));
        assertEquals(View.GONE, a.buttonRecover.getVisibility());
    }

    @Test
    public void addsAPickedPhoto() throws Exception {
        login("guardian", "guardian1");
        CreateNewDiary2Activity a = open(CreateActivityMode.NEW, false, false);
        // A second, distinct file, so the test can tell which path ended up in which place.
        File photo = jpeg(), other = new File(photo.getParent(), "other.jpg");
        Files.copy(photo.toPath(), other.toPath(), StandardCopyOption.REPLACE_EXISTING);
        pick(a, R.id.iv3, Uri.fromFile(other));
        pick(a, R.id.iv2, Uri.fromFile(other));
        // Re-picking iv2 must replace its earlier path: the expected list has two entries, photo
        // before other, not three.
        pick(a, R.id.iv2, Uri.fromFile(photo));
        assertNotNull(a.iv2.getDrawable());
        assertEquals(Arrays.asList(photo.getPath(), other.getPath()), a.imagePath);
    }

    @Test
    public void refusedOrUnreadablePicksShowTheErrorThatReopensThePicker() throws Exception {
        login("guardian", "guardian1");
        CreateNewDiary2Activity a = open(CreateActivityMode.NEW, false, false);
        // One gallery-provider content Uri and one file that does not exist. Each should be
        // refused with the same error.
        for (Uri uri : new Uri[]{Uri.parse("content://com.android.gallery3d.provider/picasa/item/1"), Uri.fromFile(new File("/nowhere.jpg"))}) {
            pick(a, R.id.iv1, uri);
            assertEquals(s(R.string.photo_load_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            // The dialog's neutral button reopens the picker. idleFor(0) runs the posted start so
            // the next assertion can see it.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            idleFor(0);
            assertNotNull(shadowOf(a).getNextStartedActivityForResult());
        }
        // After both refusals the slot has no image and no path was kept.
        assertNull(a.iv1.getDrawable());
        assertTrue(a.imagePath.isEmpty());
    }

    @Test
    public void nextHandsTheTextOptionsAndPhotosToTheCheckScreen() throws Exception {
        login("guardian", "guardian1");
        pref("DiaryTextContent", "本文");
        pref("DiaryImages", "[\"/images/album1.jpeg\"]");
        pref("BentoDetail", "パン");
        // A correction with only the lunch box turned on, so the body gains a single option line.
        CreateNewDiary2Activity a = open(CreateActivityMode.UPDATE, true, false);
        click(a.findViewById(R.id.btnNext));
        Intent next = nextStarted();
        CreateDiaryModel sent = GsonUtil.fromJson(next.getStringExtra("CreateDiaryModel"), CreateDiaryModel.class);
        // The body sent on is the text, a blank line, then the option lines. Here that is one
        // lunch-box line.
        assertEquals("本文\n\n" + s(R.string.lunch_box) + ":　パン\n", sent.bodyDesc);
        assertEquals(Arrays.asList("/images/album1.jpeg"), sent.imagePathURL);
        // Starts the check screen with the very intent the screen fired. The 500 ms idle lets it
        // build its photo row and load the image.
        Activity check = start(CheckNewCreateDiaryActivity.class, next);
        idleFor(500);
        LinearLayout rows = check.findViewById(R.id.imageContainer);
        assertEquals(1, rows.getChildCount());
        // A photo with no caption of its own is captioned with the current date.
        assertEquals(DeviceInfo.getCurrentDate(), text(rows.getChildAt(0), R.id.caption));
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.image)).getDrawable());
    }
}
