/*
 * Shows a form for creating or editing a calendar schedule and sends it to the server.
 * createIntent passes the first date and an edit flag to onCreate, and in edit mode a
 * BusEventAddNewCalendarActivity event fills the form from an existing schedule. The date and time
 * pickers report back through onDateSet and onTimeSet, which use currentButton to choose between
 * startDate and endDate. The share-scope and class dialogs set publicShare, shareToTeacherOnly,
 * postToRoom, shareWithSelected and roomIdsPost. btnPost runs checkPostData, postCalendar and
 * getPostParams to pick one of four request endpoints, and PostCallback reports the result and
 * closes the screen on success.
 */
package jp.gallarex.Menu.Calendar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.gallarex.API.CalendarModel.CalendarModelTitle;
import jp.gallarex.API.Client;
import jp.gallarex.API.CustomCallback;
import jp.gallarex.API.Model.Room;
import jp.gallarex.API.Model.Rooms;
import jp.gallarex.API.Model.School;
import jp.gallarex.API.Model.SpecificSchoolInfo;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.BusEvent.BusEventAddNewCalendarActivity;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.SimpleDatePicker;
import jp.gallarex.utils.SimpleTimePicker;
import jp.gallarex.utils.TimePickerFragment;
import jp.gallarex.utils.ViewRelease;

import okhttp3.ResponseBody;
import okhttp3.internal.annotations.EverythingIsNonNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is itself the listener for both picker types, so buttonTime and buttonDate pass
 * this and every result comes back through onTimeSet or onDateSet.
 */
public class AddNewCalendarActivity extends BaseAppCompatActivity implements SimpleTimePicker.OnTimeSetListener, SimpleDatePicker.OnDateSetListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.editTextDate)
    MaterialEditText editStartDate;

    @BindView(R.id.editEndDate)
    MaterialEditText editEndDate;

    @BindView(R.id.editTextTime)
    MaterialEditText editStartTime;

    @BindView(R.id.editEndTime)
    MaterialEditText editEndTime;

    @BindView(R.id.buttonDate)
    Button buttonStartDate;

    @BindView(R.id.buttonTime)
    Button buttonStartTime;

    @BindView(R.id.endDate)
    Button endDateButton;

    @BindView(R.id.endTime)
    Button endTimeButton;

    @BindView(R.id.endTimeGroup)
    ViewGroup endTimeGroup;

    @BindView(R.id.rlQuestionSelectType)
    RelativeLayout rlQuestionSelectType;

    @BindView(R.id.editTextTitle)
    MaterialEditText editTextTitle;

    @BindView(R.id.editTextQuestion)
    MaterialEditText editTextQuestion;

    @BindView(R.id.editTextDetail)
    MaterialEditText editTextDetail;

    @BindView(R.id.cbQuestion)
    CheckBox cbQuestion;

    @BindView(R.id.cbReminder)
    CheckBox cbReminder;

    @BindView(R.id.cbNotification)
    CheckBox cbNotification;

    @BindView(R.id.btnPost)
    Button btnPost;

    @BindView(R.id.rlBody)
    RelativeLayout rlBody;

    @BindView(R.id.rlForSchool)
    RelativeLayout rlForSchool;

    @BindView(R.id.rlShareType)
    RelativeLayout rlShareType;

    @BindView(R.id.tvReminder)
    TextView tvReminder;

    @BindView(R.id.textViewShareType)
    TextView textViewShareType;

    @BindView(R.id.rlDate)
    RelativeLayout rlDate;

    /**
     * Holds the view that opened the last picker. onTimeSet and onDateSet update the end value
     * only when this is the end button, and treat every other view as the start.
     */
    private View currentButton;

    /**
     * Bundle keys used only by onSaveInstanceState and onRestoreInstanceState.
     */
    public static final String START_DATE = "START_DATE";
    public static final String END_DATE = "END_DATE";
    /**
     * startDate comes from the intent's "selectDate". endDate stays null until a start is picked,
     * an edit event arrives or state is restored.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Sent as "publish" only for guardian posts: 1 for the teacher-visible choice, 0 for private.
     * textViewShareType resets it to 0 before each dialog.
     */
    private int publicShare = 1;
    private boolean shareToTeacherOnly = false;
    private boolean postToRoom = false;
    /**
     * Must be true before a new schedule can be posted. It also stops setShareTypeTextUnselected
     * from overwriting a chosen label.
     */
    private boolean shareWithSelected = false;

    /**
     * Replaced as a whole by each rlQ handler, so only the last preset tapped is sent. It is sent
     * only while the question panel is visible.
     */
    private ArrayList<HashMap<String, Object>> questionMap;
    private boolean editMode;

    private ArrayList<String> roomIdsPost = new ArrayList<>();
    /**
     * Reminder timestamp built by showTimeDialog or copied from an edited schedule; null means no
     * reminder.
     */
    private Long reminderDate = null;

    /**
     * Set only by onEvent. The edit, delete and question-delete paths read its schedule id and
     * hasQuestion.
     */
    private CalendarModelTitle currentCalendarModelTitle;

    @BindView(R.id.root)
    RelativeLayout root;

    @BindView(R.id.rlQ1)
    RelativeLayout rlQ1;

    @BindView(R.id.rlQ2)
    RelativeLayout rlQ2;

    @BindView(R.id.rlQ3)
    RelativeLayout rlQ3;

    @BindView(R.id.rlQ4)
    RelativeLayout rlQ4;

    @BindView(R.id.rlQ5)
    RelativeLayout rlQ5;

    /**
     * Built lazily and cached per user type, so the single-choice list keeps its last marked item
     * when opened again.
     */
    private MaterialDialog shareTypeSelectionDialogForGuardian = null;
    private MaterialDialog shareTypeSelectionDialogForTeacher = null;

    private boolean deleteQuestion;

    /**
     * The extra keys "selectDate" and "editMode" must match what onCreate reads back.
     */
    public static Intent createIntent(Context context, long startDate, boolean editMode) {
        Intent intent = new Intent(context, AddNewCalendarActivity.class);
        intent.putExtra("selectDate", startDate);
        intent.putExtra("editMode", editMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_calendar);
        ButterKnife.bind(this);
        setUpToolbar();
        // EventBus throws if the same subscriber registers twice, so the check keeps a second
        // registration from failing. Registering here, before the form is filled, lets an edit
        // event reach onEvent.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle bundle = getIntent().getExtras();

        // Without extras startDate is never set. Bundle.getLong returns 0 when "selectDate" is
        // absent, which gives a Date at the epoch.
        if (bundle != null) {
            startDate = new Date(bundle.getLong("selectDate"));
            editMode = bundle.getBoolean("editMode");

        }
        initForm();

        rlShareType.setVisibility(View.VISIBLE);
        if (DeviceInfo.getUserType().equals("GUARDIAN")) {
            rlForSchool.setVisibility(View.GONE);
        } else {
            rlForSchool.setVisibility(View.VISIBLE);

        }

        // An edit request carries no publish, mode or roomIds keys, so the scope selector is
        // hidden.
        if (editMode) {
            rlShareType.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the form from the schedule being edited. Start and end go through the same setters the
     * pickers use, so the text fields and the Date fields stay in step.
     */
    @Subscribe
    public void onEvent(BusEventAddNewCalendarActivity event) {
        currentCalendarModelTitle = event.getBusEventAddNewCalendarActivity();
        setStartDateAndTime(new Date(currentCalendarModelTitle.getStartTime()));
        setEndDateAndTime(new Date(currentCalendarModelTitle.getFinishTime()));
        editTextTitle.setText(currentCalendarModelTitle.getTitle());
        editTextDetail.setText(currentCalendarModelTitle.getContents());
        btnPost.setText(getString(R.string.update));
        toolbar.setTitle(R.string.update_schedule);
        // A remind date of 0 or less counts as no reminder, so the box and reminderDate stay
        // cleared.
        if (currentCalendarModelTitle.getRemindDate() > 0) {
            tvReminder.setText(getString(R.string.reminder) +"："+ DeviceInfo.convertLongtoDateAndTime(currentCalendarModelTitle.getRemindDate()));
            reminderDate = currentCalendarModelTitle.getRemindDate();
            cbReminder.setChecked(true);
        }
        if (currentCalendarModelTitle.hasQuestion()) {
            cbQuestion.setChecked(true);
        }
        // In edit mode showRestOfForm does not force the school section visible, and the scope row
        // is hidden again after it.
        showRestOfForm();
        rlShareType.setVisibility(View.GONE);
    }

    private void setUpToolbar() {
        changeStatusBarColor(getResources().getColor(R.color.BASE_GREEN));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Only the start date text is filled. The start time stays empty, so checkPostData blocks
     * posting until a time is picked.
     */
    private void initForm() {
        editStartDate.setText(DeviceInfo.convertLongtoStringDate(startDate.getTime()));
        setShareTypeTextUnselected();
    }


    /**
     * First step of the reminder flow: a date picker that starts at today, followed by a time
     * picker. Cancelling the date step unticks the reminder box.
     */
    private void showDateDialog() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        SimpleDatePicker simpleDatePicker = new SimpleDatePicker(this,
                new SimpleDatePicker.OnDateSetListener() {
                    @Override
                    public void onDateSet(Calendar calendar) {
                        showTimeDialog(calendar);
                    }
                },
                Calendar.getInstance(),
                c.getTimeInMillis(),
                null);
        simpleDatePicker.cancelListener = () -> resetReminderDate();
        simpleDatePicker.show();
    }

    /**
     * The listener is set after show(). Its methods run only when the user answers the dialog, so
     * it is in place by then. The chosen day and the picked time are joined into a single
     * reminderDate value.
     */
    private void showTimeDialog(final Calendar calendar) {
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.show(getSupportFragmentManager(), "timePicker");
        fragment.listener = new TimePickerFragment.OnDialogTimeResultListener() {
            @Override
            public void onPositiveTimePickerResult(long time) {
                reminderDate = DeviceInfo.getJoinDateString(calendar, time);
                tvReminder.setText(getString(R.string.reminder) +"："+ DeviceInfo.convertDateToDateAndTime(DeviceInfo.convertLongToDate(reminderDate)));
            }

            @Override
            public void onNegativeTimePickerResult() {
                resetReminderDate();
            }
        };

    }

    /**
     * The checkbox has already toggled when the click arrives, so isChecked gives the new state.
     * Ticking starts the date-then-time chain, and a cancel at either step unticks it again.
     */
    @OnClick(R.id.cbReminder)
    public void cbReminder() {
        if (cbReminder.isChecked()) {
            showDateDialog();
        } else {
            resetReminderDate();
        }
    }

    /**
     * Clears the box, the label and the value together, so a reminder cannot stay half-set.
     */
    private void resetReminderDate() {
        cbReminder.setChecked(false);
        tvReminder.setText(getString(R.string.reminder));
        reminderDate = null;
    }

    /**
     * When editing a schedule that already has a question, the box is forced back to checked.
     * Confirming the dialog sets deleteQuestion and submits at once through checkPostData.
     * Otherwise the click toggles the question panel, and opening it applies the first preset as
     * the default.
     */
    @OnClick(R.id.cbQuestion)
    public void cbQuestion() {
        if (editMode && currentCalendarModelTitle.hasQuestion()) {
            cbQuestion.setChecked(true);
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.CONFIRM_TYPE);
            sweetAlertDialog.setTitleText(getString(R.string.delete_question));
            sweetAlertDialog.setContentText(getString(R.string.delete_question_confirm));
            sweetAlertDialog.setConfirmClickListener(confirmDialog -> {
                deleteQuestion = true;
                checkPostData();
                confirmDialog.dismiss();

            });
            sweetAlertDialog.setCancelClickListener(Dialog::dismiss);
            sweetAlertDialog.show();
        } else {
            if (rlQuestionSelectType.getVisibility() == View.VISIBLE) {
                rlQuestionSelectType.setVisibility(View.GONE);
            } else {
                rlQuestionSelectType.setVisibility(View.VISIBLE);
                rlQ1();
            }
        }
    }


    /**
     * A null choice array gives a free-text entry (TEXT). Otherwise it gives a RADIO entry that
     * carries the choices. Both kinds get an empty questionContents.
     */
    private HashMap<String, Object> getQuestionQuery(String[] questionChoice) {
        HashMap<String, Object> query = new HashMap<>();
        if (questionChoice == null) {
            query.put("questionType", "TEXT");
        } else {
            query.put("questionType", "RADIO");
            query.put("questionChoice", questionChoice);
        }
        query.put("questionContents", "");
        return query;
    }

    /**
     * Each preset handler builds a new list. For example, rlQ3 gives two entries, a RADIO with two
     * choices and then a TEXT, while rlQ5 gives one TEXT entry.
     */
    @OnClick(R.id.rlQ1)
    public void rlQ1() {
        questionMap = new ArrayList<>();
        //出欠のみの場合
        String[] questionChoice = {"出席", "欠席"};
        questionMap.add(getQuestionQuery(questionChoice));
        editTextQuestion.setText(getString(R.string.present_absent));
    }

    @OnClick(R.id.rlQ2)
    public void rlQ2() {
        questionMap = new ArrayList<>();
        //YES/NOのみの場合
        String[] questionChoice = {"はい", "いいえ"};
        questionMap.add(getQuestionQuery(questionChoice));
        editTextQuestion.setText(getString(R.string.yes_no));
    }

    @OnClick(R.id.rlQ3)
    public void rlQ3() {
        questionMap = new ArrayList<>();
        //出欠+自由回答の場合
        String[] questionChoice = {"出席", "欠席"};
        questionMap.add(getQuestionQuery(questionChoice));
        questionMap.add(getQuestionQuery(null));
        editTextQuestion.setText(getString(R.string.present_absent_free));
    }

    @OnClick(R.id.rlQ4)
    public void rlQ4() {
        questionMap = new ArrayList<>();
        //YES/NO+自由回答の場合
        String[] questionChoice = {"はい", "いいえ"};
        questionMap.add(getQuestionQuery(questionChoice));
        questionMap.add(getQuestionQuery(null));
        editTextQuestion.setText(getString(R.string.yes_no_free));
    }

    @OnClick(R.id.rlQ5)
    public void rlQ5() {
        questionMap = new ArrayList<>();
        //自由回答のみの場合
        questionMap.add(getQuestionQuery(null));
        editTextQuestion.setText(getString(R.string.only_free_answer));
    }

    /**
     * Clears the teacher-only flag and sets publicShare to 0 before showing the dialog. If the
     * dialog closes without a choice, those values stay, while shareWithSelected and postToRoom
     * keep their earlier values.
     */
    @OnClick(R.id.textViewShareType)
    public void textViewShareType() {
        shareToTeacherOnly = false;
        publicShare = 0;
        MaterialDialog dialog = getShareTypeSelectionDialog();
        if (dialog != null) {
            dialog.show();
        }

    }

    /**
     * A new builder is made on every call but is used only when the cached dialog for the user
     * type is still null. alwaysCallSingleChoiceCallback runs the callback on each tap, so the
     * flags change before OK is pressed.
     */
    private MaterialDialog getShareTypeSelectionDialog() {
        MaterialDialog.Builder shareTypeSelectionDialog = new MaterialDialog.Builder(this)
                .title(R.string.scope_disclosure)
                .alwaysCallSingleChoiceCallback();

        if (DeviceInfo.isGuardian()) {
            if (shareTypeSelectionDialogForGuardian == null) {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(getString(R.string.teacher_publish));
                arrayList.add(getString(R.string.private_only));

                shareTypeSelectionDialogForGuardian = shareTypeSelectionDialog
                        .items(arrayList)
                        .itemsCallbackSingleChoice(-1, (dialog, view, which, text) -> {
                            // Index 0 means visible to teachers (publish 1) and index 1 means
                            // private (publish 0). Any other index, such as -1 for no selection,
                            // clears the scope.
                            if (which == 0) {
                                publicShare = 1;
                                shareWithSelected = true;
                                setShareTypeText(getString(R.string.teacher_publish));

                            } else if (which == 1) {
                                publicShare = 0;
                                shareWithSelected = true;
                                setShareTypeText(getString(R.string.private_only));
                            } else {
                                shareWithSelected = false;
                                setShareTypeTextUnselected();
                            }
                            return true;
                        })
                        .positiveText(android.R.string.ok)
                        .build();
            }
            return shareTypeSelectionDialogForGuardian;
        } else {
            if (shareTypeSelectionDialogForTeacher == null) {

                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(getString(R.string.public_all));
                arrayList.add(getString(R.string.teacher_publish));
                arrayList.add(getString(R.string.selected_class));

                shareTypeSelectionDialogForTeacher = shareTypeSelectionDialog
                        .items(arrayList)
                        .itemsCallbackSingleChoice(-1, (dialog, view, which, text) -> {
                            // The class option closes this dialog and opens the room picker. Its
                            // scope flags are set only after rooms are chosen there.
                            if (which == 2) {
                                dialog.dismiss();
                                startSelectRoomDialog();
                            } else if (which == 1) {
                                // Each choice sets both flags, so an earlier tap or class
                                // choice leaves nothing behind.
                                shareToTeacherOnly = true;
                                postToRoom = false;
                                shareWithSelected = true;
                                setShareTypeText(getString(R.string.teacher_publish));
                            } else if (which == 0) {
                                shareToTeacherOnly = false;
                                postToRoom = false;
                                shareWithSelected = true;
                                setShareTypeText(getString(R.string.public_all));
                            } else {
                                shareWithSelected = false;
                                setShareTypeTextUnselected();
                            }
                            return true;
                        })
                        .positiveText(android.R.string.ok)
                        .build();
            }

            return shareTypeSelectionDialogForTeacher;
        }

    }

    /**
     * Chosen scopes are shown in black with a dropdown arrow.
     */
    private void setShareTypeText(String string) {
        textViewShareType.setText(string + " ▼");
        textViewShareType.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Returns early while a scope is chosen, so callers clear shareWithSelected first. The red
     * prompt then shows that a scope is still required.
     */
    private void setShareTypeTextUnselected() {
        if (shareWithSelected) {
            Log.e("Err", "shareWithSelected == true");
            return;
        }
        textViewShareType.setText(getString(R.string.scope_disclosure_select) + " ▼");
        textViewShareType.setTextColor(getResources().getColor(R.color.BASE_RED));
    }

    /**
     * Stores the tapped view before the picker opens so the shared onTimeSet callback knows which
     * field to update. The picker starts at the current start or end value.
     */
    public void buttonTime(View view) {
        currentButton = view;
        SimpleTimePicker timePicker =
                new SimpleTimePicker(this,
                        this,
                        currentButton == buttonStartTime ? startDate : endDate);
        timePicker.show();
    }

    /**
     * Same as buttonTime, but for dates, with the result going to onDateSet.
     */
    public void buttonDate(View view) {
        currentButton = view;
        SimpleDatePicker picker =
                new SimpleDatePicker(this,
                        this,
                        currentButton == buttonStartDate ? startDate : endDate);
        picker.show();
    }

    @OnClick(R.id.btnPost)
    public void btnPost() {
        checkPostData();
    }

    /**
     * Needs a school id. Without one it shows a login message and makes no request.
     */
    private void startSelectRoomDialog() {
        if (DeviceInfo.getSchoolId() == null) {
            Toast.makeText(this, R.string.function_necessary_login, Toast.LENGTH_SHORT).show();
            return;
        }
        startLoading();
        Client.API.roomSearch(DeviceInfo.getSchoolId()).enqueue(new CustomCallback<Rooms>() {
            @Override
            public void onResponse(Call<Rooms> call, Response<Rooms> internalResponse) {
                Rooms rooms = internalResponse.body();
                stopLoading();
                // An empty response body only stops the spinner, and no dialog appears.
                if (rooms == null) return;

                School school = new School(DeviceInfo.getSchoolId(), DeviceInfo.getSchoolName());
                List<String> roomNames = new ArrayList<>();
                // Names are added in list order, so an index from the multi-choice dialog is also
                // an index into rooms.list.
                for (Room room : rooms.list) {
                    roomNames.add(room.name);
                }

                new MaterialDialog.Builder(AddNewCalendarActivity.this)
                        .title(R.string.selectable_multiple_class)
                        .items(roomNames)
                        .itemsCallbackMultiChoice(null, (dialog, which, text) -> {

                            // An empty selection clears roomIdsPost to null and the chosen scope,
                            // and prompts the user to pick a class.
                            if (which.length == 0) {
                                Toast.makeText(AddNewCalendarActivity.this,
                                        R.string.prompt_select_class,
                                        Toast.LENGTH_LONG).show();
                                roomIdsPost = null;
                                postToRoom = false;
                                shareWithSelected = false;
                                setShareTypeTextUnselected();
                            } else {
                                // For example, picking indices 0 and 2 of rooms A, B and C gives
                                // the label prefix plus "A | C" and the ids of A and C. Any
                                // exception while building these leaves the scope unselected.
                                try {
                                    ArrayList<String> roomIdsList = new ArrayList<>();
                                    StringBuilder shareText =new StringBuilder(getString(R.string.publish_start));
                                    for (int i = 0; i < which.length; i++) {
                                        SpecificSchoolInfo schoolInfo = new SpecificSchoolInfo(school, rooms.list.get(which[i]));
                                        shareText.append(schoolInfo.roomName);
                                        roomIdsList.add(schoolInfo.roomId);
                                        if(i < which.length -1) shareText.append(" | ");
                                    }
                                    setShareTypeText(shareText.toString());
                                    // The id list and the room flags are set only after every
                                    // selected room has been read, so a failure part way through
                                    // changes neither.
                                    roomIdsPost = roomIdsList;
                                    shareToTeacherOnly = false;
                                    postToRoom = true;
                                    shareWithSelected = true;
                                } catch (Exception e) {
                                    shareWithSelected = false;
                                    setShareTypeTextUnselected();
                                }
                            }
                            return true;
                        })
                        .positiveText(android.R.string.ok)
                        .show();
            }

            @Override
            public void onFailure(Call<Rooms> call, Throwable t) {
                super.onFailure(call, t);
                stopLoading();
                Toast.makeText(AddNewCalendarActivity.this, R.string.failed_data_loading_description, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks run in this order: start time, end not before start, title, then scope. The first
     * failure puts a message on that field or shows a toast, and stops. validateWith with a
     * RegexpValidator is used here to put the error text on the field.
     */
    private void checkPostData() {
        Editable startTime = editStartTime.getText();
        if (startTime == null || startTime.toString().isEmpty()) {
            editStartTime.validateWith(new RegexpValidator(getString(R.string.select_time), "\\d+"));
            return;
        }
        // The comparison is strict, so an end equal to the start passes. For example, a 10:00
        // start with a 09:00 end is rejected.
        if (startDate.getTime() > endDate.getTime()) {
            editEndDate.validateWith(new RegexpValidator(getString(R.string.finish_datetime_error_txt), "\\d+"));
            return;
        }
        Editable title = editTextTitle.getText();
        if (title == null || title.toString().isEmpty()) {
            editTextTitle.validateWith(new RegexpValidator(getString(R.string.confirm_title_input), "\\d+"));
            return;
        }


        //共有範囲を選択されていない場合
        if (!editMode && !shareWithSelected) {
            Toast.makeText(this, R.string.scope_disclosure_select, Toast.LENGTH_SHORT).show();
            return;
        }

        // Unticking the box here keeps getPostParams from sending a null remindDate, since it only
        // adds the key while the box is checked.
        if (reminderDate == null) {
            cbReminder.setChecked(false);
            tvReminder.setText(R.string.reminder);
            reminderDate = null;
        }

        // Exceptions thrown while building or queuing the request show an input error dialog that
        // closes itself after 2500 ms.
        try {
            postCalendar();
        } catch (Exception e) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddNewCalendarActivity.this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText(getString(R.string.error));
            sweetAlertDialog.setContentText(getString(R.string.error_in_Input_information));
            sweetAlertDialog.show();
            new Handler().postDelayed(sweetAlertDialog::dismissWithAnimation, 2500);
        }
    }

    /**
     * Starts the spinner, builds the shared fields and then adds extras for each case. Every
     * branch ends in a PostCallback, which stops the spinner.
     */
    private void postCalendar() {
        startLoading();
        Map<String, Object> map = getPostParams();
        map.put("userToken", DeviceInfo.getUserToken());
        if (!DeviceInfo.isGuardian() && rlQuestionSelectType.getVisibility() == View.VISIBLE) {
            // The question scope follows the share flags. Teacher-only gives "TEACHER", otherwise
            // room posting gives "CLASS", and otherwise "SCHOOL_PUBLIC".
            map.put("questionMode", shareToTeacherOnly ? "TEACHER" : postToRoom ? "CLASS" : "SCHOOL_PUBLIC");
            map.put("question", questionMap);
        }

        // Edits go to the edit endpoint with the existing schedule id. The permission message is
        // shown when the server refuses.
        if (editMode) {
            if (deleteQuestion) map.put("deleteQuestion", "1");
            map.put("scheduleId", currentCalendarModelTitle.getScheduleId());
            Client.API.postEditCalendar(map)
                    .enqueue(new PostCallback(R.string.complete_edit, R.string.failed_edit, R.string.no_permission_update));
        } else {
            // Guardians send only the publish flag and use the plain calendar endpoint.
            if (DeviceInfo.getUserType().equals("GUARDIAN")) {
                map.put("publish", publicShare);
                Client.API.postCalendar(map)
                        .enqueue(new PostCallback(R.string.save_complete, R.string.upload_error));
            } else {
                if (cbNotification.isChecked()) {
                    map.put("pushNotify", "1");
                }

                // Teacher-only scope adds "mode" but still goes to the school endpoint, because
                // postToRoom is false for that choice.
                if (shareToTeacherOnly) {
                    map.put("mode", "TEACHER");
                }

                // Class scope sends the selected room ids to the room endpoint. Every other
                // non-guardian post goes to the school endpoint.
                if (postToRoom) {
                    map.put("roomIds", roomIdsPost);
                    Client.API.postRoomCalendar(map)
                            .enqueue(new PostCallback(R.string.save_complete, R.string.upload_error));
                } else {
                    Client.API.postSchoolCalendar(map)
                            .enqueue(new PostCallback(R.string.save_complete, R.string.upload_error));
                }
            }
        }
    }

    /**
     * Start and finish go as Date.getTime() values. A null title or detail Editable throws here,
     * and checkPostData catches it and shows its error dialog.
     */
    private Map<String, Object> getPostParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("startTime", startDate.getTime());
        map.put("finishTime", endDate.getTime());
        map.put("title", Objects.requireNonNull(editTextTitle.getText()).toString());
        map.put("contents", Objects.requireNonNull(editTextDetail.getText()).toString());
        // Guardians never send a remind date, even with the box ticked.
        if (cbReminder.isChecked() && !DeviceInfo.isGuardian()) map.put("remindDate", reminderDate);
        return map;
    }

    /**
     * Uses the schedule id from the edit event. A success runs the same reload, result and finish
     * steps as a save.
     */
    private void postDeleteCalendar() {
        startLoading();
        PostCallback postCallback = new PostCallback(R.string.delete_complete, R.string.delete_error, R.string.no_permission_delete);
        Client.API.postDeleteCalendar(currentCalendarModelTitle.getScheduleId())
                .enqueue(postCallback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item is inflated only in edit mode, so action_delete can only fire when
        // currentCalendarModelTitle is set.
        if (editMode)
            getMenuInflater().inflate(R.menu.delete, menu);
        else
            getMenuInflater().inflate(R.menu.empty, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {


        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen without saving. The call still falls through to super
        // afterwards.
        if ((item.getItemId()) == android.R.id.home) {
            finish();
        }
        // Deletion waits for confirmation in the dialog, and the dialog is closed before the
        // request starts.
        if (item.getItemId() == R.id.action_delete) {
            new SweetAlertDialog(AddNewCalendarActivity.this, SweetAlertDialog.CONFIRM_TYPE)
                    .setTitleText(getString(R.string.delete_schedule))
                    .setContentText(getString(R.string.confirm_delete_schedule))
                    .setConfirmText(getString(R.string.delete))
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        postDeleteCalendar();
                    }).show();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The end button updates only endDate. Any other source sets the start, moves the end to one
     * hour later and reveals the rest of the form.
     */
    @Override
    public void onTimeSet(Calendar calendar) {
        if (currentButton == endTimeButton) {
            setEndDateAndTime(calendar.getTime());
        } else {
            setStartDateAndTime(calendar.getTime());
            checkAndResetEndDateTime();
            showRestOfForm();
        }
    }

    /**
     * Always replaces endDate, whatever it held before. For example, a 10:00 start gives an 11:00
     * end, since 60 * 60 * 1000 = 3,600,000 ms.
     */
    private void checkAndResetEndDateTime() {
        setEndDateAndTime(new Date(startDate.getTime() + (60 * 60 * 1000)));
    }

    /**
     * Same routing as onTimeSet, keyed on the end date button.
     */
    @Override
    public void onDateSet(Calendar calendar) {
        if (currentButton == endDateButton) {
            setEndDateAndTime(calendar.getTime());
        } else {
            setStartDateAndTime(calendar.getTime());
            checkAndResetEndDateTime();
            showRestOfForm();
        }
    }

    /**
     * Fills both start fields. A non-empty start time lets checkPostData continue and makes
     * onResume reopen the form.
     */
    private void setStartDateAndTime(Date date) {
        startDate = date;
        editStartDate.setText(DeviceInfo.convertLongtoStringDate(startDate.getTime()));
        editStartTime.setText(DeviceInfo.convertLongTime24Hour(date.getTime()));
    }

    private void setEndDateAndTime(Date date) {
        endDate = date;
        editEndDate.setText(DeviceInfo.convertLongtoStringDate(endDate.getTime()));
        editEndTime.setText(DeviceInfo.convertLongTime24Hour(date.getTime()));
    }

    /**
     * Guardians and edit mode leave the school section as it is. Only a new non-guardian schedule
     * forces it visible.
     */
    private void showRestOfForm() {
        rlBody.setVisibility(View.VISIBLE);
        endTimeGroup.setVisibility(View.VISIBLE);
        if (!DeviceInfo.isGuardian() && !editMode) {
            rlForSchool.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Once a start time has been entered, the full form is shown again when the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Objects.requireNonNull(editStartTime.getText()).length() > 0) {
            showRestOfForm();
        }
    }

    /**
     * Only non-null dates are written. A missing key reads back as 0 during restore, and 0 is
     * treated as absent.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (startDate != null) {
            savedInstanceState.putLong(START_DATE, startDate.getTime());
        }
        if (endDate != null) {
            savedInstanceState.putLong(END_DATE, endDate.getTime());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Only the Date fields are restored here. The text fields and flags rely on the views' own
     * saved state and on onResume.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        long dateLong = savedInstanceState.getLong(START_DATE);
        if (dateLong > 0) startDate = new Date(dateLong);
        dateLong = savedInstanceState.getLong(END_DATE);
        if (dateLong > 0) endDate = new Date(dateLong);
    }

    /**
     * The cached scope dialogs are dismissed so their windows are not left attached to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewRelease.unbindDrawables(root);
        if (shareTypeSelectionDialogForGuardian != null) shareTypeSelectionDialogForGuardian.dismiss();
        if (shareTypeSelectionDialogForTeacher != null) shareTypeSelectionDialogForTeacher.dismiss();
        System.gc();
    }

    /**
     * Result handler shared by the save, edit and delete requests. Only HTTP 200 counts as
     * success. Any other status shows the failure title, plus the permission text when one was
     * given.
     */
    private class PostCallback implements Callback<ResponseBody> {
        final int successMsgId;
        final int failMsgId;
        final Integer permissionErrorMsgId;

        /**
         * Requests without a permission message pass null, so only the title is shown on failure.
         */
        PostCallback(int successMsgId, int failMsgId) {
            this(successMsgId, failMsgId, null);
        }

        PostCallback(int successMsgId, int failMsgId, Integer permissionErrorMsgId) {
            this.successMsgId = successMsgId;
            this.failMsgId = failMsgId;
            this.permissionErrorMsgId = permissionErrorMsgId;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            stopLoading();

            if (response.code() == 200) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddNewCalendarActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText(getString(successMsgId));
                sweetAlertDialog.show();
                // After 2500 ms the success dialog closes, a reload event is posted, RESULT_OK is
                // set and the screen finishes.
                new Handler().postDelayed(() -> {
                    sweetAlertDialog.dismissWithAnimation();
                    EventBus.getDefault().post(new BusEventReloadData(true));
                    setResult(RESULT_OK);
                    finish();
                }, 2500);
            } else {
                showErrorDialog(true);
            }
        }

        /**
         * The permission text is added only when it is asked for and exists. HTTP error replies
         * ask for it, and network failures do not.
         */
        private void showErrorDialog(boolean alertNoPermission) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddNewCalendarActivity.this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText(getString(failMsgId));
            if (alertNoPermission && permissionErrorMsgId != null) {
                sweetAlertDialog.setContentText(getString(permissionErrorMsgId));
            }
            sweetAlertDialog.show();
            new Handler().postDelayed(sweetAlertDialog::dismissWithAnimation, 2500);
        }

        /**
         * Covers failures with no HTTP response, so the dialog shows only the failure title.
         */
        @Override
        @EverythingIsNonNull
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            stopLoading();
            showErrorDialog(false);
        }
    }
}
