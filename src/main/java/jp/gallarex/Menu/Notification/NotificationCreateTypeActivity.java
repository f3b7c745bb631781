/*
 * Collects a notice in a form and posts it as one map to Client.API.postBlog. Category names load
 * from the server at start into the spinner, and the matching models are kept at the same index in
 * categories. Class and child choices are fetched when their radio buttons are tapped and stored
 * in parallel lists. The reminder passes through a date picker, then a time picker, into
 * reminderDate, and cancelling either one clears it. chosenRooms, chosenChildren, shareMode and
 * shareCategory read the radio groups at call time, so both dialogs and post() see the form as it
 * is when they run.
 */
package jp.gallarex.Menu.Notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.gallarex.API.BlogCategoryListModel.BlogCategoryListModel;
import jp.gallarex.API.BlogCategoryListModel.BlogCategoryModel;
import jp.gallarex.API.Client;
import jp.gallarex.API.CustomCallback;
import jp.gallarex.API.Model.Room;
import jp.gallarex.API.Model.Rooms;
import jp.gallarex.API.TeacherModel.ChildrenListModel;
import jp.gallarex.API.TeacherModel.ChildrenModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.BlogDraftViewDialog;
import jp.gallarex.SweetAlert.BlogTypeConfirmDialog;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.SimpleDatePicker;
import jp.gallarex.utils.TimePickerFragment;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a notice: target (shareMode, or chosen classes or children), category, kind
 * (shareCategory), title, text and an optional reminder. "Next" shows the target in
 * BlogTypeConfirmDialog; its OK button (cancel_button) goes on to the preview
 * (BlogDraftViewDialog), whose post button sends the notice, posts BusEventReloadData and closes
 * the screen. The change-target button and the preview's cancel button keep their default (close
 * the dialog, back to the form).
 */
public class NotificationCreateTypeActivity extends BaseAppCompatActivity {

    /**
     * Category models in the same order as the spinner's entries, so the spinner's selected
     * position indexes this list in post().
     */
    private final List<BlogCategoryModel> categories = new ArrayList<>();
    private ArrayAdapter<String> categoryAdapter;

    private RadioGroup shareModeGroup;
    private RadioGroup shareCategoryGroup;
    private Spinner categorySpinner;
    private EditText editTitle;
    private EditText editBody;
    private CheckBox cbReminder;

    /**
     * selectRooms fills roomIds and roomNames pairwise, so index i of each is the same room;
     * selectChildren fills childIds and children the same way. All four stay null until a choice
     * is made.
     */
    private ArrayList<String> roomIds, roomNames, childIds;
    private List<ChildrenModel> children;
    /**
     * The reminder as the long returned by DeviceInfo.getJoinDateString. Null means no reminder,
     * and post() sends that null as remindDate.
     */
    private Long reminderDate;

    public static Intent createIntent(Context context) {
        return new Intent(context, NotificationCreateTypeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.activity_notification_create_type, getString(R.string.title_create_notification));

        shareModeGroup = findViewById(R.id.shareModeGroup);
        shareCategoryGroup = findViewById(R.id.shareCategoryGroup);
        categorySpinner = findViewById(R.id.categorySpinner);
        editTitle = findViewById(R.id.editTitle);
        editBody = findViewById(R.id.editBody);
        cbReminder = findViewById(R.id.cbReminder);
        // Starts empty and loadCategories adds the names once they arrive, so the spinner shows
        // nothing until then.
        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        categorySpinner.setAdapter(categoryAdapter);
        // The two target radio buttons open their pickers on every click, even when already
        // checked, so tapping again replaces the earlier choice.
        findViewById(R.id.btnNext).setOnClickListener(v -> showTarget());
        findViewById(R.id.radioRoom).setOnClickListener(v -> selectRooms());
        findViewById(R.id.radioChildren).setOnClickListener(v -> selectChildren());
        // The checked state is read after the click has toggled it. Checking starts the date and
        // time pickers; unchecking drops the reminder.
        cbReminder.setOnClickListener(v -> {
            if (cbReminder.isChecked())
                showDateDialog();
            else
                resetReminderDate();
        });
        loadCategories();
    }

    private void loadCategories() {
        Client.API.getBlogCategoryList(null).enqueue(new CustomCallback<BlogCategoryListModel>() {
            @Override
            public void onResponse(Call<BlogCategoryListModel> call, Response<BlogCategoryListModel> response) {
                super.onResponse(call, response);
                // On failure or an empty list the spinner stays empty. post() then sends a null
                // categoryId, because the selected position is -1.
                if (!response.isSuccessful() || response.body().getList() == null)
                    return;
                // Filled before the adapter entries are added, so categories and the spinner stay
                // index-aligned.
                categories.addAll(response.body().getList());
                for (BlogCategoryModel category : categories)
                    categoryAdapter.add(category.name);
            }
        });
    }

    private void selectRooms() {
        Client.API.roomSearch(DeviceInfo.getSchoolId()).enqueue(new CustomCallback<Rooms>() {
            @Override
            public void onResponse(Call<Rooms> call, Response<Rooms> response) {
                super.onResponse(call, response);
                // A failed or empty search shows no picker and leaves any earlier room choice in
                // place.
                if (!response.isSuccessful() || response.body().list == null)
                    return;
                List<String> names = new ArrayList<>();
                for (Room room : response.body().list)
                    names.add(room.name);
                // which holds the ticked positions in names, and these are also positions in
                // response.body().list. For example, ticking the first and third class gives which
                // = {0, 2} and stores those two rooms' ids and names.
                pick(R.string.selectable_multiple_class, names, which -> {
                    // Fresh lists are made on each pick, so a second pick replaces the first
                    // instead of adding to it.
                    roomIds = new ArrayList<>();
                    roomNames = new ArrayList<>();
                    for (int i : which) {
                        roomIds.add(response.body().list.get(i).id);
                        roomNames.add(names.get(i));
                    }
                });
            }
        });
    }

    private void selectChildren() {
        Client.API.getChildrenList(null).enqueue(new CustomCallback<ChildrenListModel>() {
            @Override
            public void onResponse(Call<ChildrenListModel> call, Response<ChildrenListModel> response) {
                super.onResponse(call, response);
                if (!response.isSuccessful() || response.body().list == null)
                    return;
                List<String> names = new ArrayList<>();
                for (ChildrenModel child : response.body().list)
                    names.add(child.childName);
                // Works like the room picker: each ticked index i adds list[i]'s childId to
                // childIds and the model itself to children.
                pick(R.string.selectable_multiple_children, names, which -> {
                    childIds = new ArrayList<>();
                    children = new ArrayList<>();
                    for (int i : which) {
                        childIds.add(response.body().list.get(i).childId);
                        children.add(response.body().list.get(i));
                    }
                });
            }
        });
    }

    /** A multi-choice list as the calendar's class picker; choosing none goes back to everyone. */
    private void pick(int title, List<String> names, Picked picked) {
        new MaterialDialog.Builder(this)
                .title(title)
                .items(names)
                .itemsCallbackMultiChoice(null, (dialog, which, text) -> {
                    // With nothing ticked, radioPublic becomes checked, so chosenRooms and
                    // chosenChildren return null and no ids are sent. The callback below still
                    // runs and stores empty lists.
                    if (which.length == 0)
                        shareModeGroup.check(R.id.radioPublic);
                    picked.onPicked(which);
                    // Returning true lets the ticked items stand.
                    return true;
                })
                .positiveText(android.R.string.ok)
                .show();
    }

    /**
     * Receives the positions ticked in pick's list.
     */
    private interface Picked {
        void onPicked(Integer[] which);
    }

    private void showDateDialog() {
        // A chosen day goes on to showTimeDialog; backing out of the date picker unchecks the
        // reminder through cancelListener.
        SimpleDatePicker picker = new SimpleDatePicker(this, this::showTimeDialog, Calendar.getInstance(),
                System.currentTimeMillis(), null);
        picker.cancelListener = this::resetReminderDate;
        picker.show();
    }

    private void showTimeDialog(Calendar day) {
        TimePickerFragment fragment = new TimePickerFragment();
        // Setting the listener right after show() works, because the dialog cannot be answered
        // before this method returns.
        fragment.show(getSupportFragmentManager(), "timePicker");
        fragment.listener = new TimePickerFragment.OnDialogTimeResultListener() {
            @Override
            public void onPositiveTimePickerResult(long time) {
                // Joins the day from the date picker and the time from this picker into one value;
                // the checkbox text then shows it after the reminder label.
                reminderDate = DeviceInfo.getJoinDateString(day, time);
                cbReminder.setText(getString(R.string.reminder) + "：" + DeviceInfo.convertLongtoDateAndTime(reminderDate));
            }

            @Override
            public void onNegativeTimePickerResult() {
                // Cancelling the time after a day was picked drops the whole reminder, not just
                // the time.
                resetReminderDate();
            }
        };
    }

    private void resetReminderDate() {
        // Unchecking here keeps the checkbox, its label and reminderDate in step.
        cbReminder.setChecked(false);
        cbReminder.setText(R.string.reminder);
        reminderDate = null;
    }

    /** The chosen classes' names while "classes" is checked, else null. */
    private ArrayList<String> chosenRooms() {
        // Null unless radioRoom is checked, so rooms picked earlier are ignored, in both dialogs
        // and in post(), once another target is chosen.
        return shareModeGroup.getCheckedRadioButtonId() == R.id.radioRoom ? roomNames : null;
    }

    /** The chosen children while "children" is checked, else null. */
    private List<ChildrenModel> chosenChildren() {
        return shareModeGroup.getCheckedRadioButtonId() == R.id.radioChildren ? children : null;
    }

    /** Chosen classes or children go as PUBLIC, the mode in which both dialogs list them. */
    private String shareMode() {
        int id = shareModeGroup.getCheckedRadioButtonId();
        // radioPublic, radioRoom, radioChildren and no selection (-1) all fall through to PUBLIC.
        return id == R.id.radioTeacher ? "TEACHER" : id == R.id.radioGuardian ? "GUARDIAN" : "PUBLIC";
    }

    private String shareCategory() {
        int id = shareCategoryGroup.getCheckedRadioButtonId();
        // An unchecked group (getCheckedRadioButtonId returns -1) or any other id gives NORMAL.
        return id == R.id.radioEmergency ? "EMERGENCY" : id == R.id.radioPersonal ? "PERSONAL"
                : id == R.id.radioSchoolNews ? "SCHOOL_NEWS" : "NORMAL";
    }

    private void showTarget() {
        // Only the dialog's cancel-button listener is replaced: it closes the target dialog with
        // animation and opens the preview.
        new BlogTypeConfirmDialog(this, shareMode(), null, chosenRooms(), chosenChildren(), false)
                .setCancelClickListener(dialog -> {
                    dialog.dismissWithAnimation();
                    showDraft();
                })
                .show();
    }

    private void showDraft() {
        // The preview gets the body text but not the title; the title is read only in post().
        new BlogDraftViewDialog(this, shareCategory(), shareMode(), null, chosenRooms(), chosenChildren(),
                editBody.getText().toString(), reminderDate)
                .setSubmitClickListener(dialog -> {
                    dialog.dismissWithAnimation();
                    // post() reads the form again after the preview has started closing.
                    post();
                })
                .show();
    }

    private void post() {
        int position = categorySpinner.getSelectedItemPosition();
        Map<String, Object> params = new HashMap<>();
        // position is -1 when the spinner has no entries, and then null is sent.
        params.put("categoryId", position >= 0 ? categories.get(position).categoryId : null);
        params.put("shareCategory", shareCategory());
        params.put("shareMode", shareMode());
        params.put("title", editTitle.getText().toString());
        params.put("body", editBody.getText().toString());
        // Ids are sent only for the target that is checked. For example, after picking rooms and
        // then switching to radioChildren, roomIds is left out.
        if (chosenRooms() != null)
            params.put("roomIds", roomIds);
        if (chosenChildren() != null)
            params.put("childIds", childIds);
        params.put("remindDate", reminderDate);
        // startLoading here pairs with stopLoading in both callbacks, so the loading state ends on
        // success, error and network failure alike.
        startLoading();
        // A plain retrofit Callback handles both a non-successful reply and a network failure with
        // showError, leaving the form filled so it can be sent again.
        Client.API.postBlog(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();
                if (response.isSuccessful()) {
                    // Tells every NotificationListFragment still registered on the bus to reload
                    // before this screen closes.
                    EventBus.getDefault().post(new BusEventReloadData(true));
                    finish();
                } else
                    showError();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                stopLoading();
                showError();
            }
        });
    }

    private void showError() {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getString(R.string.upload_error));
        dialog.show();
        // The warning closes itself after 2500 ms; new Handler() binds to the calling thread's
        // looper.
        new Handler().postDelayed(dialog::dismissWithAnimation, 2500);
    }
}
