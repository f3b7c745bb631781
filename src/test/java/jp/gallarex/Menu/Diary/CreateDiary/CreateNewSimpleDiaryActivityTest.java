/*
 * Robolectric tests for the one-step diary entry screen, run against the test server behind
 * Client.API. They cover how the screen opens for each role and mode, draft loading, text
 * recovery, the pickup person and time, photo picking, and every post choice with its success and
 * failure dialogs. Static helpers build the shared path: open launches the screen from a throwaway
 * host, write fills a new entry, and next taps the next button and then a named choice. time
 * answers a time picker, while diary, draftText and draft read or seed server data. Failures are
 * forced by pointing DeviceInfo at the DEAD domain or at child id 9, and each change is restored
 * before later calls that must succeed.
 */
package jp.gallarex.Menu.Diary.CreateDiary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jp.gallarex.API.Client;
import jp.gallarex.API.DiaryModel.DiaryBodyModel;
import jp.gallarex.API.DiaryModel.DiaryDraftPostModel;
import jp.gallarex.API.DiaryModel.DiaryPostModel;
import jp.gallarex.API.DiaryModel.PhotoListModel;
import jp.gallarex.API.LoginModel.LoginModel;
import jp.gallarex.Menu.FormScreenTest;
import jp.gallarex.Menu.Diary.DiaryActivity;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.TimePickerFragment;

import static jp.gallarex.Menu.Diary.CreateDiary.CreateActivityMode.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CreateNewSimpleDiaryActivityTest extends FormScreenTest {
    /**
     * NOW is fixed once per class load, so every test and helper refers to the same day. DAYS2 is
     * two days in milliseconds, 2 × 86,400,000 = 172,800,000.
     */
    static final long NOW = System.currentTimeMillis(), DAYS2 = 2 * 86400000L;

    /** Starts the screen as a host would, through start(activity, mode, requestCode). */
    static CreateNewSimpleDiaryActivity open(String mode, long date, String draftId) {
        // A bare activity stands in as the caller, so the screen's static start records its launch
        // intent. nextStarted() then hands that intent to start.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateNewSimpleDiaryActivity.start(host, new CreateActivityMode(mode, date, draftId), 1);
        return start(CreateNewSimpleDiaryActivity.class, nextStarted());
    }

    /**
     * A fresh new entry for today with the given text typed in but not posted.
     */
    static CreateNewSimpleDiaryActivity write(String text) {
        CreateNewSimpleDiaryActivity a = open(NEW, NOW, null);
        a.editText.setText(text);
        return a;
    }

    /** Next, then the post choice with that text. */
    static void next(CreateNewSimpleDiaryActivity a, int choice) {
        click(a.btnNext);
        MaterialDialog d = md();
        // Finds the row to tap by the position of the choice's text in the dialog's items, so it
        // does not depend on the menu order.
        click(d.getRecyclerView().getChildAt(d.getItems().indexOf(s(choice))));
    }

    static void time(CreateNewSimpleDiaryActivity a, String tag, int h, int m) {
        // The 1 ms idle lets the fragment transaction commit so the picker can be found by its
        // tag. onTimeSet is then called directly with a null view.
        idleFor(1);
        ((TimePickerFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).onTimeSet(null, h, m);
    }

    /**
     * Only hour and minute are set, so seconds and milliseconds stay those of the current moment,
     * for example 17:30:42.123.
     */
    static long at1730() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 17);
        c.set(Calendar.MINUTE, 30);
        return c.getTimeInMillis();
    }

    static List<DiaryBodyModel> diary() throws Exception {
        // Today's entries for child 1, read straight from the server to check what a post stored.
        return Client.API.getDiaryDetail(1, NOW).execute().body().getBody();
    }

    static String draftText(String id) throws Exception {
        return Client.API.draftDiaryDetail(id).execute().body().textContent;
    }

    /** A guardian's draft for today with one photo and a pickup; answers its id. */
    static String draft() throws Exception {
        // Seeds a guardian draft for child 1: pickup by 父 at 17:30 today, a body holding the text
        // and a toilet line, and one photo.
        return Client.API.diaryDraftPost(new DiaryDraftPostModel(null, "1", "ENABLE", "父", "" + at1730(),
                "元気です。" + s(R.string.toilet) + ": 2", null, "", "", null, null, null,
                new ArrayList<>(Arrays.asList("/images/child1.jpeg")), null, null, NOW, null))
                .execute().body().string().replaceAll("\\D", "");
    }

    @Test
    public void startsAnEntryForTheRole() throws Exception {
        login("guardian", "guardian1");
        // A stored pick person and pickup time prefill a guardian's new entry.
        DeviceInfo.setPickPerson(s(R.string.father));
        DeviceInfo.setPickupTime("" + at1730());
        CreateNewSimpleDiaryActivity a = open(NEW, NOW, null);
        assertEquals("鈴木 花子: " + s(R.string.create_mode_new), a.toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, a.relativeViewPickup.getVisibility());
        assertEquals(s(R.string.father), a.materialEditTextPickPerson.getText().toString());
        assertEquals("17:30", a.materialEditTextPickTime.getText().toString());
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
        // Relaunched with a plain intent and no mode, the pickup person field stays empty.
        a = start(CreateNewSimpleDiaryActivity.class, new Intent(a, CreateNewSimpleDiaryActivity.class));
        assertEquals("", a.materialEditTextPickPerson.getText().toString());
        login("teacher", "teacher1");
        DeviceInfo.setChildName("鈴木 太郎");
        // As a teacher replying, the title names the child set on DeviceInfo, the hint addresses
        // the parent, and the pickup section is hidden.
        a = open(REPLY, NOW, null);
        assertEquals("鈴木 太郎: " + s(R.string.create_mode_reply), a.toolbar.getTitle().toString());
        assertEquals(s(R.string.contact_for_parent) + ":", a.editText.getHint().toString());
        assertEquals(View.GONE, a.relativeViewPickup.getVisibility());
    }

    @Test
    public void continuesADraftAndUpdatesIt() throws Exception {
        login("guardian", "guardian1");
        String id = draft();
        CreateNewSimpleDiaryActivity a = open(DRAFT, 0, id);
        // The draft loads asynchronously. Only the text before the toilet line shows in the
        // editor.
        waitUntil(() -> "元気です。".equals(a.editText.getText().toString()));
        // The draft's one photo fills the first slot, so the second slot is the next one open.
        assertFalse(a.iv1.isEnabled());
        assertTrue(a.iv2.isEnabled());
        assertEquals(s(R.string.update), a.btnNext.getText().toString());
        assertEquals("父", a.materialEditTextPickPerson.getText().toString());
        assertEquals("17:30", a.materialEditTextPickTime.getText().toString());
        a.editText.setText("更新");
        // Saving again with the same draft id updates that draft in place: its text changes and it
        // still holds exactly one photo.
        next(a, R.string.draft_save);
        waitSa(R.string.complete_edit, "");
        assertEquals("更新", draftText(id));
        assertEquals(1, Client.API.draftDiaryDetail(id).execute().body().photos.size());
    }

    @Test
    public void aDraftWithoutPickupIsPublishedByRegister() throws Exception {
        login("guardian", "guardian1");
        String id = Client.API.diaryDraftPost(new DiaryDraftPostModel(null, "1", "ENABLE", null, null, "下書き", null, "",
                "", null, null, null, new ArrayList<>(), null, null, NOW, null)).execute().body().string().replaceAll("\\D", "");
        CreateNewSimpleDiaryActivity a = open(DRAFT, 0, id);
        waitUntil(() -> "下書き".equals(a.editText.getText().toString()));
        assertEquals("", a.materialEditTextPickPerson.getText().toString());
        // Register publishes a draft that has no pickup data.
        next(a, R.string.register);
        waitSa(R.string.upload_complete, "");
        assertEquals("下書き", diary().get(0).getTextContent());
        // After this, a fresh new entry shows no pickup time.
        assertEquals("", open(NEW, NOW, null).materialEditTextPickTime.getText().toString());
    }

    @Test
    public void draftThatCannotBeLoadedIsReported() throws Exception {
        login("guardian", "guardian1");
        // 999 is not a draft id on the test server, so loading fails and the load error is shown.
        open(DRAFT, 0, "999");
        waitSa(R.string.failed_data_loading, s(R.string.failed_data_loading_description));
    }

    @Test
    public void correctsAPostedEntryWithoutTheMenu() throws Exception {
        login("guardian", "guardian1");
        Client.API.diaryPost(new DiaryPostModel(null, "1", NOW, "ENABLE", null, null, "朝ごはん完食", null, "", "",
                null, null, null, new ArrayList<>(), null, null)).execute();
        CreateNewSimpleDiaryActivity a = open(UPDATE, NOW, null);
        waitUntil(() -> "朝ごはん完食".equals(a.editText.getText().toString()));
        a.editText.setText("訂正");
        // A correction posts straight from the next button, with no choice menu.
        click(a.btnNext);
        waitSa(R.string.upload_complete, "");
        // The day still holds one entry, so the correction replaced the post instead of adding
        // one.
        assertEquals(1, diary().size());
        assertEquals("訂正", diary().get(0).getTextContent());
        // Two days back there is no entry to correct. Once loading ends, no alert is shown.
        open(UPDATE, NOW - DAYS2, null);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", sa());
    }

    @Test
    public void aCorrectionShowsItsOwnEmptyTextOrTheLoadError() throws Exception {
        login("guardian", "guardian1");
        // A stored body text must not leak into a correction whose posted text is empty.
        DeviceInfo.setDiaryTextContent("前の日記");
        Client.API.diaryPost(new DiaryPostModel(null, "1", NOW, "ENABLE", null, null, "", null, "", "",
                null, null, null, new ArrayList<>(), null, null)).execute();
        CreateNewSimpleDiaryActivity a = open(UPDATE, NOW, null);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", a.editText.getText().toString());
        // With the server unreachable, loading the correction fails with the load error.
        DeviceInfo.setSeverDomain(DEAD);
        open(UPDATE, NOW, null);
        waitSa(R.string.failed_data_loading, s(R.string.failed_data_loading_description));
    }

    @Test
    public void recoversUnsentText() throws Exception {
        login("guardian", "guardian1");
        // The first screen still shows no recover button. The next new screen offers the text
        // typed here.
        CreateNewSimpleDiaryActivity a = write("書きかけ");
        assertEquals(View.GONE, a.buttonRecover.getVisibility());
        a = open(NEW, NOW, null);
        click(a.buttonRecover);
        MaterialDialog d = md();
        assertEquals(s(R.string.recovery_check), d.getTitleView().getText().toString());
        assertEquals("書きかけ", d.getContentView().getText().toString());
        click(d.getActionButton(DialogAction.POSITIVE));
        assertEquals("書きかけ", a.editText.getText().toString());
        assertEquals(View.GONE, a.buttonRecover.getVisibility());
    }

    @Test
    public void choosesOrTypesWhoPicksUp() throws Exception {
        login("guardian", "guardian1");
        CreateNewSimpleDiaryActivity a = open(NEW, NOW, null);
        click(a.materialEditTextPickPerson);
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 1 is the mother. The choice is saved to DeviceInfo and sets the matching
        // avatar.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().getItem(1));
        assertEquals(s(R.string.mother), DeviceInfo.getPickPerson());
        assertEquals(s(R.string.mother), a.materialEditTextPickPerson.getText().toString());
        assertEquals(R.drawable.family_mother, shadowOf(a.ivAvatar.getDrawable()).getCreatedFromResId());
        click(a.materialEditTextPickPerson);
        p = ShadowPopupMenu.getLatestPopupMenu();
        // Item 4 opens a free-text dialog, hinted with the father label. Any typed name gets the
        // generic avatar.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().getItem(4));
        MaterialDialog d = md();
        assertEquals(s(R.string.pick_up_person), d.getTitleView().getText().toString());
        assertEquals(s(R.string.father), d.getInputEditText().getHint().toString());
        d.getInputEditText().setText("おじ");
        click(d.getActionButton(DialogAction.POSITIVE));
        assertEquals("おじ", DeviceInfo.getPickPerson());
        assertEquals("おじ", a.materialEditTextPickPerson.getText().toString());
        assertEquals(R.drawable.family_other, shadowOf(a.ivAvatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void setsThePickupTime() throws Exception {
        login("guardian", "guardian1");
        CreateNewSimpleDiaryActivity a = open(NEW, NOW, null);
        click(a.materialEditTextPickTime);
        time(a, CreateNewSimpleDiaryActivity.PICK_TIME, 17, 30);
        assertEquals("17:30", a.materialEditTextPickTime.getText().toString());
        // The saved pickup time is today at 17:30 in milliseconds, cut to the whole minute:
        // dividing by 60000 and multiplying back turns 17:30:42.123 into 17:30:00.000.
        assertEquals("" + at1730() / 60000 * 60000, DeviceInfo.getPickupTime());
    }

    @Test
    public void picksPhotosAndRefusesGalleryOrUnreadableOnes() throws Exception {
        login("guardian", "guardian1");
        CreateNewSimpleDiaryActivity a = open(NEW, NOW, null);
        // The chooser carries the select-photo title. Picking for the second slot leaves the first
        // empty.
        assertEquals(s(R.string.select_photo), pick(a, a.iv2, photo()).getStringExtra(Intent.EXTRA_TITLE));
        assertNotNull(a.iv2.getDrawable());
        assertNull(a.iv1.getDrawable());
        // A gallery-provider Uri is refused with an alert, and dismissing it reopens the picker.
        pick(a, a.iv3, Uri.parse("content://com.android.gallery3d/provider/1"));
        alert();
        assertNotNull(shadowOf(a).getNextStartedActivityForResult());
        // A missing file is also refused, and the slot stays empty.
        pick(a, a.iv3, Uri.fromFile(new File("/none.jpg")));
        alert();
        assertNull(a.iv3.getDrawable());
    }

    @Test
    public void nextCaptionsPhotosAndOffersThePostChoices() throws Exception {
        login("guardian", "guardian1");
        CreateNewSimpleDiaryActivity a = open(NEW, NOW, null);
        pick(a, a.iv2, photo());
        click(a.btnNext);
        // A new entry for today offers exactly the choices in post_diary_menu_today, in that
        // order.
        assertEquals(Arrays.asList(a.getResources().getStringArray(R.array.post_diary_menu_today)).toString(),
                md().getItems().toString());
        // Only the filled slot gets the default date caption. The empty first slot's caption stays
        // blank.
        assertEquals(DeviceInfo.getCurrentDate(), a.tv2.getText().toString());
        assertEquals("", a.tv1.getText().toString());
        LoginModel m = Client.API.login("guardian", "guardian1", null).execute().body();
        // Stores the login under the dummy login name. After that, the schedule choice shows no
        // toast.
        m.loginName = s(R.string.dummy_login_name);
        DeviceInfo.saveLoginInformationForLoading(m);
        next(write("x"), R.string.schedule);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registersTheEntryWithItsPhoto() throws Exception {
        login("guardian", "guardian1");
        // A stale stored image list is cleared about three seconds after a successful register.
        DeviceInfo.setDiaryImages(Arrays.asList("/old.jpeg"));
        CreateNewSimpleDiaryActivity a = write("今日も元気");
        pick(a, a.iv1, photo());
        next(a, R.string.register);
        waitSa(R.string.upload_complete, "");
        DiaryBodyModel b = diary().get(0);
        assertEquals("今日も元気", b.getTextContent());
        assertEquals(DeviceInfo.getCurrentDate(), b.getPhotos().get(0).getCaption());
        // A successful register marks today's new post as done. The screen then opens the diary
        // screen and finishes.
        assertTrue(DeviceInfo.getCompletedNewPostForToday());
        idleFor(3000);
        assertTrue(DeviceInfo.getDiaryImages().isEmpty());
        assertEquals(DiaryActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachSlotSendsOnePhotoWithItsCaptionOnceAlsoWhenRetried() throws Exception {
        login("guardian", "guardian1");
        CreateNewSimpleDiaryActivity a = write("写真");
        pick(a, a.iv3, photo());
        pick(a, a.iv1, photo());
        // Picking the first slot twice must still send only one photo from it.
        pick(a, a.iv1, photo());
        a.tv1.setText("一枚目");
        a.tv3.setText("三枚目");
        // Child id 9 makes the first register fail with the upload error. The retry with child 1
        // then succeeds.
        DeviceInfo.setChildId("9");
        next(a, R.string.register);
        waitSa(R.string.upload_error, "");
        DeviceInfo.setChildId("1");
        next(a, R.string.register);
        waitSa(R.string.upload_complete, "");
        List<String> captions = new ArrayList<>();
        for (PhotoListModel p : diary().get(0).getPhotos()) captions.add(p.getCaption());
        // After the failed try and the retry, the server holds exactly two photos, in slot order
        // and with their captions, so the retry sent no duplicates.
        assertEquals(Arrays.asList("一枚目", "三枚目"), captions);
    }

    @Test
    public void overwriteIsConfirmedAndFailuresAreReported() throws Exception {
        login("guardian", "guardian1");
        // With today already posted, register asks before overwriting and only posts once
        // confirmed.
        DeviceInfo.setCompletedNewPostForToday(true);
        next(write("上書き"), R.string.register);
        assertEquals(s(R.string.contact_book) + "|" + s(R.string.confirm_contact_already_registered), sa());
        confirm();
        waitSa(R.string.upload_complete, "");
        assertEquals("上書き", diary().get(0).getTextContent());
        DeviceInfo.setCompletedNewPostForToday(false);
        CreateNewSimpleDiaryActivity a = write("x");
        pick(a, a.iv1, photo());
        // With a photo attached and the server unreachable, the photo upload fails first.
        DeviceInfo.setSeverDomain(DEAD);
        next(a, R.string.register);
        waitSa(R.string.error_upload_photo, "");
        // Points back at the test server, so the next failure comes from child id 9 alone.
        DeviceInfo.setSeverDomain(server.url());
        DeviceInfo.setChildId("9");
        next(write("x"), R.string.register);
        waitSa(R.string.upload_error, "");
    }

    @Test
    public void savesADraft() throws Exception {
        login("guardian", "guardian1");
        next(write("下書き"), R.string.draft_save);
        waitSa(R.string.complete_setting, "");
        // The first draft saved on a fresh server gets id 1001.
        assertEquals("下書き", draftText("1001"));
        assertTrue(diary().isEmpty());
    }

    @Test
    public void failedDraftSaveOrUpdateIsReported() throws Exception {
        login("guardian", "guardian1");
        CreateNewSimpleDiaryActivity a = open(DRAFT, 0, draft());
        waitUntil(() -> a.editText.getText().length() > 0);
        // The domain stays dead for both saves: updating a loaded draft fails with the edit error,
        // and a new draft fails with the upload error.
        DeviceInfo.setSeverDomain(DEAD);
        next(a, R.string.draft_save);
        waitSa(R.string.failed_edit, "");
        next(write("x"), R.string.draft_save);
        waitSa(R.string.upload_error, "");
    }

    @Test
    public void schedulesPublishingAsADraft() throws Exception {
        login("guardian", "guardian1");
        // Two days ahead, so a publish time of 10:00 lies in the future.
        CreateNewSimpleDiaryActivity a = open(NEW, NOW + DAYS2, null);
        a.editText.setText("予約");
        next(a, R.string.schedule);
        // Choosing schedule first asks for the publish time by toast and opens the time picker.
        assertEquals(s(R.string.confirm_select_public_time), ShadowToast.getTextOfLatestToast());
        time(a, CreateNewSimpleDiaryActivity.SCHEDULE_TIME, 10, 0);
        // The confirmation shows the slash-formatted date, the chosen time and the publish-time
        // suffix. Once confirmed, the entry is saved as a draft.
        assertEquals(s(R.string.confirm_schedule_upload) + "|" + DeviceInfo.convertLongtoStringDateSlash(NOW + DAYS2)
                + " 10:00" + s(R.string.at_public_time), sa());
        confirm();
        waitSa(R.string.complete_setting, "");
        assertEquals("予約", draftText("1001"));
    }

    @Test
    public void publishTimeInThePastIsRefused() throws Exception {
        login("guardian", "guardian1");
        // Two days back at 10:00 is in the past, so a toast refuses it and no confirmation
        // appears.
        CreateNewSimpleDiaryActivity a = open(NEW, NOW - DAYS2, null);
        next(a, R.string.schedule);
        time(a, CreateNewSimpleDiaryActivity.SCHEDULE_TIME, 10, 0);
        assertEquals(s(R.string.publish_date_time_notification), ShadowToast.getTextOfLatestToast());
        assertEquals("", sa());
    }
}
