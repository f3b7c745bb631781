/*
 * Lets the signed-in user write a simple diary entry for the current child, with text, up to three
 * photos and, for guardians, a pickup person and time, then save it as a draft, schedule it or
 * publish it. The mode comes as JSON in the intent and decides whether a draft or an existing
 * diary is loaded first. Either load writes the text and photo paths to DeviceInfo, and the form
 * then reads them back from there. On the next button, photos newly picked into the three slots
 * are uploaded first and their server paths join those of loaded photos. postBodyData then builds
 * one of three request models from the draftPost and draftUpdatePost flags, and each successful
 * save clears the stored photos, broadcasts a reload event and opens the diary list.
 */
package jp.gallarex.Menu.Diary.CreateDiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.gallarex.API.ApiUtils;
import jp.gallarex.API.Client;
import jp.gallarex.API.DiaryModel.DiaryDraftPostModel;
import jp.gallarex.API.DiaryModel.DiaryDraftUpdatePostModel;
import jp.gallarex.API.DiaryModel.DiaryPostModel;
import jp.gallarex.API.DiaryModel.DraftDiaryDetailModel;
import jp.gallarex.API.DiaryModel.DraftDiaryDetailsTitleModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.Menu.Diary.DiaryActivity;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.BitmapUtils;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.Check.CheckStringUtils;
import jp.gallarex.utils.Constant;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.GsonUtil;
import jp.gallarex.utils.MediaStoreUtil;
import jp.gallarex.utils.RealPathUtil;
import jp.gallarex.utils.TimePickerFragment;
import jp.gallarex.utils.ViewRelease;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * シンプル連絡帳の作成・編集画面
 */
public class CreateNewSimpleDiaryActivity extends BaseAppCompatActivity implements TimePickerFragment.OnDialogTimeResultListener {
    /**
     * Intent extra key under which start stores the mode as a JSON string; initData reads it back
     * with GsonUtil.
     */
    public static final String MODE = "create_mode";
    /**
     * Decoded from the intent in initData; it stays null when the intent carries no extras.
     */
    private CreateActivityMode createMode;
    /**
     * Server-side paths of photos that are already on the server. They come from a loaded diary in
     * setDraftDataToCache and from the upload response in postData, and every request model sends
     * them as its photo list.
     */
    private ArrayList<String> imagePathURL;
    @BindView(R.id.root)
    RelativeLayout root;
    /**
     * Request code for the gallery chooser opened by showPhotoLibrary and showPhotoSelectError;
     * onActivityResult matches on it.
     */
    private final int SELECT_PICTURE = 1;
    private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 2;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.editText)
    MaterialEditText editText;
    @BindView(R.id.materialEditTextPickPerson)
    MaterialEditText materialEditTextPickPerson;
    @BindView(R.id.materialEditTextPickTime)
    MaterialEditText materialEditTextPickTime;
    @BindView(R.id.ivAvatar)
    CircleImageView ivAvatar;
    @BindView(R.id.relativeViewPickup)
    RelativeLayout relativeViewPickup;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.buttonRecover)
    Button buttonRecover;

    @BindView(R.id.iv1)
    ImageView iv1;
    @BindView(R.id.tv1)
    TextView tv1;

    @BindView(R.id.iv2)
    ImageView iv2;
    @BindView(R.id.tv2)
    TextView tv2;

    @BindView(R.id.iv3)
    ImageView iv3;
    @BindView(R.id.tv3)
    TextView tv3;

    /**
     * Captions of the slots that hold newly picked photos. Each showCheckView rebuilds the list,
     * and postData passes it with imagePath to the upload.
     */
    private ArrayList<String> imageDrawableTitle;
    /**
     * When true, the body goes to a draft endpoint. Draft edit mode and postDraftStart set it; the
     * register choice clears it.
     */
    private boolean draftPost;
    /**
     * Set only in draft edit mode. Together with draftPost it makes postBodyData update the loaded
     * draft instead of creating a new one.
     */
    private boolean draftUpdatePost;
    /**
     * Publish time chosen with the schedule picker, in milliseconds. A plain draft save resets it
     * to null.
     */
    private Long postScheduleDraftDateTime;
    /**
     * Tells onPositiveTimePickerResult which picker produced the time, because both pickers report
     * to the same listener; it is set just before each picker is shown.
     */
    private String timePikerMode;

    /**
     * Opens the screen for a result, with the mode serialized into the intent by getIntent.
     */
    public static void start(Activity activity, CreateActivityMode mode, int requestCode) {
        activity.startActivityForResult(getIntent(mode, activity), requestCode);
    }

    public static final String PICK_TIME = "pick_time";
    public static final String SCHEDULE_TIME = "schedule_time";


    public CreateNewSimpleDiaryActivity() {
        imagePath = new ArrayList<>();
        imagePathURL = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_simple_diary);
        // Binding has to come before initData, which writes to the toolbar, the edit text and the
        // next button.
        ButterKnife.bind(this);
        initData();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Only guardians see and set the pickup person and time, and postBodyData sends them only
        // for guardians.
        if (DeviceInfo.isGuardian()) {
            relativeViewPickup.setVisibility(View.VISIBLE);
        } else {
            relativeViewPickup.setVisibility(View.GONE);
        }

        // Both pickup fields open a popup menu or a time picker on click instead of taking typed
        // input.
        materialEditTextPickPerson.setFocusable(false);
        materialEditTextPickTime.setFocusable(false);
        setUpToolbar();
        // Registered after initData, but the load callbacks run after onCreate. Text they set
        // through setDraftDataToCache therefore passes through this watcher: it hides the recover
        // button and replaces the saved recovery text with the loaded one.
        setRecoverBtn();
    }

    @OnClick(R.id.materialEditTextPickTime)
    public void materialEditTextPickTime() {
        DialogFragment newFragment = new TimePickerFragment();
        // PICK_TIME routes the picked time to the pickup time field.
        timePikerMode = PICK_TIME;
        newFragment.show(getSupportFragmentManager(), timePikerMode);
    }

    private static Intent getIntent(CreateActivityMode mode, Context context) {
        Intent intent = new Intent(context, CreateNewSimpleDiaryActivity.class);
        // The whole mode object travels as JSON, so initData gets back every field it was started
        // with.
        intent.putExtra(MODE, GsonUtil.toJson(mode));
        return intent;
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is decoded, and the form keeps its layout defaults apart from the
        // pickup setup in onCreate.
        if (bundle == null) {
            return;
        }
        createMode = GsonUtil.fromJson(bundle.getString(MODE), CreateActivityMode.class);

        if (DeviceInfo.isGuardian()) {
            // Guardians see their own name in the title and other users see the child's name, each
            // followed by the mode's title.
            toolbar.setTitle(DeviceInfo.getUserName() + ": " + createMode.getTitle(this));
        } else {
            toolbar.setTitle(DeviceInfo.getChildName() + ": " + createMode.getTitle(this));
            editText.setHint(getString(R.string.contact_for_parent) + ":");
            editText.setFloatingLabelText(getString(R.string.contact_for_parent));
        }

        // Draft edit sets both flags, so any later draft save updates the loaded draft. Update
        // mode leaves them false, so showCheckView posts it as a normal diary dated on the loaded
        // day.
        if (createMode.isDraftEdit()) {
            draftPost = true;
            draftUpdatePost = true;
            btnNext.setText(getString(R.string.update));
            parseDraftData();
        } else if (createMode.isUpdate()) {
            btnNext.setText(getString(R.string.update));
            parseUpdateData();
        }

//      Person & Time
        if (!CheckStringUtils.isEmpty(DeviceInfo.getPickPerson())) {
            // The pickup person and time last kept in DeviceInfo prefill the fields; a guardian's
            // diary load may replace them later.
            materialEditTextPickPerson.setText(DeviceInfo.getPickPerson());
            ivAvatar.setImageDrawable(getResources().getDrawable(Constant.getFamilyIconResId(CreateNewSimpleDiaryActivity.this, DeviceInfo.getPickPerson())));
        }
        if (!CheckStringUtils.isEmpty(DeviceInfo.getPickupTime())) {
            // The stored pickup time is a millisecond count kept as a string, in the form
            // onPositiveTimePickerResult writes it.
            materialEditTextPickTime.setText(DeviceInfo.convertLongTime(Long.valueOf(DeviceInfo.getPickupTime())));
        }
    }

    private void parseDraftData() {
        // Loading stops on every outcome. A failed status, a body without items or any exception
        // while reading it shows the error dialog, and the form then stays as initData filled it.
        startLoading();
        Client.API.draftDiaryDetail(createMode.getDraftId()).enqueue(new Callback<DraftDiaryDetailModel>() {
            @Override
            public void onResponse(Call<DraftDiaryDetailModel> call, Response<DraftDiaryDetailModel> response) {
                stopLoading();
                if (response.isSuccessful()) {
                    try {
                        if (response.body().items != null) {
                            // The draft's diary date becomes the mode's date, so the today check
                            // in showPostCoiceDialog, the schedule picker and a newly created
                            // draft all use the draft's day.
                            createMode.setUpdateDateLong(response.body().diaryDate);
                            setDraftDataToCache(response.body(), null);
                        } else {
                            showErrorDialog();
                        }
                    } catch (Exception e) {
                        showErrorDialog();
                    }
                } else {
                    showErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<DraftDiaryDetailModel> call, Throwable t) {
                stopLoading();
                showErrorDialog();
            }
        });
    }


    /**
     * Loads an existing diary for the current child by its date. A missing body only stops the
     * loading indicator; a network failure shows the error dialog, as a failed draft load does.
     */
    private void parseUpdateData() {
        startLoading();
//      日記詳細データ取得
        Client.API.updateDiaryDetail(Integer.parseInt(DeviceInfo.getChildId()), createMode.getUpdateDateLong()).enqueue(new Callback<DraftDiaryDetailsTitleModel>() {
            @Override
            public void onResponse(Call<DraftDiaryDetailsTitleModel> call, Response<DraftDiaryDetailsTitleModel> response) {
                stopLoading();
                if (response.body() != null) {
                    setDraftDataToCache(null, response.body());
                }
            }

            @Override
            public void onFailure(Call<DraftDiaryDetailsTitleModel> call, Throwable t) {
                stopLoading();
                showErrorDialog();
            }
        });
    }

    private void showErrorDialog() {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(getString(R.string.failed_data_loading));
        dialog.setContentText(getString(R.string.failed_data_loading_description));
        dialog.show();
        // The dialog closes itself after 2500 ms; the screen stays open, so the user can keep
        // editing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismissWithAnimation();
            }
        }, 2500);
    }

    private void setRecoverBtn() {
        // Recovery text is stored under the child id, so text typed for one child is never offered
        // for another.
        final String key = DeviceInfo.getChildId();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The first change of any kind, typed or set by code, hides the recover button for
                // the rest of the visit.
                if (buttonRecover.getVisibility() == View.VISIBLE)
                    buttonRecover.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change saves the whole current text, so the latest version can be restored
                // after the screen was left unsaved.
                DeviceInfo.setDiaryDetailText(s.toString(), key);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The button is shown at start only if text was saved for this child earlier.
        if (DeviceInfo.getDiaryDetailText(key).isEmpty()) {
            buttonRecover.setVisibility(View.GONE);
        } else {
            buttonRecover.setVisibility(View.VISIBLE);
        }
    }


    @OnClick(R.id.materialEditTextPickPerson)
    public void materialEditTextPickPerson() {
        PopupMenu popup = new PopupMenu(this, materialEditTextPickPerson);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu_pickperson, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items are matched by title. The other item opens a free-text dialog instead of
                // using its own title.
                if (item.getTitle().equals(getString(R.string.other))) {
//                    その他選択時
                    showOtherPickPerson();
                } else {
                    materialEditTextPickPerson.setText("" + item.getTitle());
                    // The name is stored in DeviceInfo, where postBodyData reads it, and it also
                    // picks the avatar icon shown beside the field.
                    DeviceInfo.setPickPerson("" + item.getTitle());
                    ivAvatar.setImageDrawable(getResources().getDrawable(Constant.getFamilyIconResId(CreateNewSimpleDiaryActivity.this, DeviceInfo.getPickPerson())));
                }
                return true;
            }
        });
        popup.show();
    }

    private void showOtherPickPerson() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.pick_up_person))
                .content(R.string.input_pic_up_person)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getString(R.string.father), DeviceInfo.getPickPerson(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        materialEditTextPickPerson.setText(input.toString());
                        DeviceInfo.setPickPerson(input.toString());
                        ivAvatar.setImageDrawable(getResources().getDrawable(Constant.getFamilyIconResId(CreateNewSimpleDiaryActivity.this, DeviceInfo.getPickPerson())));
                    }
                }).show();
    }


    private void setUpToolbar() {
        changeStatusBarColor(getResources().getColor(R.color.BASE_PURPPLE));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Exactly one argument is non-null: the draft load passes the draft model and the update load
     * passes the diary model. Both first write text and photo paths to DeviceInfo, and the form is
     * then filled from DeviceInfo. An exception in that first part shows the error dialog and
     * returns before the form is touched.
     */
    private void setDraftDataToCache(DraftDiaryDetailModel diaryDetailModel, DraftDiaryDetailsTitleModel draftDiaryDetailsTitleModel) {

        try {
            if (draftDiaryDetailsTitleModel != null) {

                if (CheckStringUtils.isNotEmpty(draftDiaryDetailsTitleModel.textContent)) {
                    String value = draftDiaryDetailsTitleModel.textContent;
                    // Text from the toilet label and its colon onwards is cut off. For example, if
                    // the label were T, "Slept well T:2" keeps "Slept well ".
                    if (value.contains(getString(R.string.toilet) + ":")) {
                        value = value.substring(0, value.indexOf(getString(R.string.toilet) + ":"));
                    }
                    DeviceInfo.setDiaryTextContent(value.toString());
                } else {
                    // An empty text replaces the text an earlier diary left here.
                    DeviceInfo.setDiaryTextContent("");
                }

                // A null photo list throws here, and the catch below turns that into the error
                // dialog.
                if (draftDiaryDetailsTitleModel.photos.size() > 0) {
                    List<String> images = new ArrayList<>();
                    for (int i = 0; i < draftDiaryDetailsTitleModel.photos.size(); i++) {
                        images.add(draftDiaryDetailsTitleModel.photos.get(i).getUrl());
                    }
                    DeviceInfo.setDiaryImages(images);
                } else {
                    // Without photos, the paths left by an earlier diary are removed so they do
                    // not show up in this one.
                    DeviceInfo.removePreferenceInfo("DiaryImages");
                }

            } else if (diaryDetailModel != null) {
                // A draft keeps its pickup data in items, so the code after the catch reads pickup
                // data from draftDiaryDetailsTitleModel in both cases.
                draftDiaryDetailsTitleModel = diaryDetailModel.items;
//              Content
                if (CheckStringUtils.isNotEmpty(diaryDetailModel.textContent)) {
                    String value = diaryDetailModel.textContent;
                    if (value.contains(getString(R.string.toilet) + ":")) {
                        value = value.substring(0, value.indexOf(getString(R.string.toilet) + ":"));
                    }
                    DeviceInfo.setDiaryTextContent(value.toString());
                } else {
                    DeviceInfo.setDiaryTextContent("");
                }

                if (diaryDetailModel.photos.size() > 0) {
                    List<String> images = new ArrayList<>();
                    for (int i = 0; i < diaryDetailModel.photos.size(); i++) {
                        images.add(diaryDetailModel.photos.get(i).getUrl());
                    }
                    DeviceInfo.setDiaryImages(images);
                } else {
                    DeviceInfo.removePreferenceInfo("DiaryImages");
                }

            }

        } catch (Exception e) {
            showErrorDialog();
            return;
        }
        Log.d("LOG", "draftDiaryDetailsTitleModel " + draftDiaryDetailsTitleModel);

//        pickupPerson
        if (DeviceInfo.getUserType().equals("GUARDIAN")) {
            // Only guardian users reach this block; other users keep the pickup values initData
            // set.
            try {
                // A null pickUpPerson or pickUpTime is stored as "", as when none was chosen.
                // Long.valueOf then throws for the time, and the empty catch leaves the time field
                // unchanged.
                DeviceInfo.setPickPerson(draftDiaryDetailsTitleModel.pickUpPerson == null ? "" : draftDiaryDetailsTitleModel.pickUpPerson);
                materialEditTextPickPerson.setText(DeviceInfo.getPickPerson());
                ivAvatar.setImageDrawable(getResources().getDrawable(Constant.getFamilyIconResId(CreateNewSimpleDiaryActivity.this, DeviceInfo.getPickPerson())));

//        pickupTime
                DeviceInfo.setPickupTime(draftDiaryDetailsTitleModel.pickUpTime == null ? "" : draftDiaryDetailsTitleModel.pickUpTime + "");
                materialEditTextPickTime.setText(DeviceInfo.convertLongTime(Long.valueOf(DeviceInfo.getPickupTime())));

            } catch (Exception e) {

            }
        }

//      写真
        if (createMode.isDraftEdit() || createMode.isUpdate()) {

            // The text comes back from DeviceInfo, already cut before the toilet label.
            editText.setText(DeviceInfo.getDiaryTextContent().toString());

            if (DeviceInfo.getDiaryImages().size() > 0) {
                String imageUrl;
                // Only the first three paths get a slot. The switch has no case for later indexes,
                // so extra photos are neither shown nor kept in imagePathURL.
                for (int i = 0; i < DeviceInfo.getDiaryImages().size(); i++) {
                    imageUrl = DeviceInfo.getSeverDomainImage() + DeviceInfo.getDiaryImages().get(i);
                    Log.d("LOG", imageUrl);
                    switch (i) {
                        case 0:
                            // A slot that holds a server photo is disabled so it cannot be
                            // replaced. It also gets no tag, so showCheckView gives it no upload
                            // title.
                            iv1.setEnabled(false);
                            CustomPicasso.getImageLoader(this).load(imageUrl)
                                    .placeholder(R.drawable.loading_pic)
                                    .resize(Constant.thumbnailSize(), Constant.thumbnailSize())
                                    .centerCrop()
                                    .into(iv1);

                            // The relative path is kept without the server domain, and requests
                            // send it back in that form.
                            imagePathURL.add("" + DeviceInfo.getDiaryImages().get(i));

                            break;
                        case 1:
                            iv2.setEnabled(false);
                            CustomPicasso.getImageLoader(this).load(imageUrl)
                                    .placeholder(R.drawable.loading_pic)
                                    .resize(Constant.thumbnailSize(), Constant.thumbnailSize())
                                    .centerCrop()
                                    .into(iv2);

                            imagePathURL.add("" + DeviceInfo.getDiaryImages().get(i));

                            break;
                        case 2:
                            iv3.setEnabled(false);
                            CustomPicasso.getImageLoader(this).load(imageUrl)
                                    .placeholder(R.drawable.loading_pic)
                                    .resize(Constant.thumbnailSize(), Constant.thumbnailSize())
                                    .centerCrop()
                                    .into(iv3);

                            imagePathURL.add("" + DeviceInfo.getDiaryImages().get(i));

                            break;
                    }

                }
            }
        }
    }

    @OnClick(R.id.buttonRecover)
    public void buttonRecover() {
        // The dialog shows the saved text and replaces the field only on OK; No leaves both the
        // field and the button as they are.
        final String text = DeviceInfo.getDiaryDetailText(DeviceInfo.getChildId());
        new MaterialDialog.Builder(this)
                .title(getString(R.string.recovery_check))
                .content(text)
                .positiveText(android.R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        buttonRecover.setVisibility(View.GONE);
                        editText.setText(text);
                    }
                })
                .negativeText(android.R.string.no)
                .show();
    }


    @OnClick(R.id.iv1)
    public void iv1() {
        // currentImageView tells showImage which slot the picked photo goes into.
        currentImageView = iv1;
        showPhotoLibrary();
    }

    @OnClick(R.id.iv2)
    public void iv2() {
        currentImageView = iv2;
        showPhotoLibrary();
    }

    @OnClick(R.id.iv3)
    public void iv3() {
        currentImageView = iv3;
        showPhotoLibrary();
    }

    @OnClick(R.id.btnNext)
    public void btnNext() {
        showCheckView();
    }

    /**
     * Slots are checked in the order iv1, iv2, iv3. Each slot with a newly picked photo adds one
     * title to imageDrawableTitle, so the titles stay aligned with imagePath; photos already on
     * the server are not uploaded and get none. An empty caption is filled with the current date
     * first.
     */
    private void showCheckView() {
//        bitmaps
        ArrayList<Drawable> images = new ArrayList<>();
        // Rebuilt on every press so titles from an earlier attempt do not pile up.
        imageDrawableTitle = new ArrayList<>();

        // Any slot showing a drawable gets today's date as its caption when the caption is empty.
        if (iv1.getDrawable() != null) {
            images.add(iv1.getDrawable());
            if (CheckStringUtils.isEmpty(tv1.getText().toString())) {
                tv1.setText(DeviceInfo.getCurrentDate());
            }
            // Only a tagged slot, which holds a local photo, adds a title. For example, with a
            // server photo in iv1 and new photos in iv2 and iv3, the titles are tv2 and tv3, which
            // match the two paths in imagePath.
            if (iv1.getTag() != null) imageDrawableTitle.add(tv1.getText().toString());
        }
        if (iv2.getDrawable() != null) {
            images.add(iv2.getDrawable());
            if (CheckStringUtils.isEmpty(tv2.getText().toString())) {
                tv2.setText(DeviceInfo.getCurrentDate());
            }
            if (iv2.getTag() != null) imageDrawableTitle.add(tv2.getText().toString());
        }
        if (iv3.getDrawable() != null) {
            images.add(iv3.getDrawable());
            if (CheckStringUtils.isEmpty(tv3.getText().toString())) {
                tv3.setText(DeviceInfo.getCurrentDate());
            }
            if (iv3.getTag() != null) imageDrawableTitle.add(tv3.getText().toString());
        }


        // An update skips the choice dialog and is posted at once as a normal diary.
        if (createMode.isUpdate()) {
            startLoading();
            postData();
            return;
        }

        showPostCoiceDialog();
    }

    private void showPostCoiceDialog() {
        final String[] menu;

        // A diary dated today gets its menu from a different array than a diary for any other day.
        if (DeviceInfo.isToday(createMode.getUpdateDateLong())) {
            menu = getResources().getStringArray(R.array.post_diary_menu_today);
        } else {
            menu = getResources().getStringArray(R.array.post_diary_menu);
        }

        new MaterialDialog.Builder(this)
                .items(menu)
                .alwaysCallSingleChoiceCallback()
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                        // When checkIsDummy returns true, the choice goes no further and nothing
                        // is sent.
                        if (DeviceInfo.checkIsDummy(CreateNewSimpleDiaryActivity.this)) return;
                        // The selected item's text is compared with the string resources to decide
                        // the action.
                        if (getString(R.string.schedule).equals(menu[position])) {
                            startScheduleFragment();
                        } else if (getString(R.string.draft_save).equals(menu[position])) {
                            // postDraftStart sets draftPost back to true, so a draft save always
                            // goes to a draft endpoint, and draftUpdatePost still picks update or
                            // create. The null publish time makes it a plain draft.
                            draftPost = false;
                            postScheduleDraftDateTime = null;
                            postDraftStart();
                        } else if (getString(R.string.register).equals(menu[position])) {
                            // Register publishes the diary, also when a draft is being edited.
                            draftPost = false;
                            try {
                                // If a diary was already posted today and this is a new entry or a
                                // reply, posting waits for the overwrite confirmation; closing
                                // that dialog posts nothing.
                                if (DeviceInfo.getCompletedNewPostForToday()) {
                                    if (createMode.isNewOrReply()) {
                                        new SweetAlertDialog(CreateNewSimpleDiaryActivity.this, SweetAlertDialog.CONFIRM_TYPE)
                                                .setTitleText(getString(R.string.contact_book))
                                                .setContentText(getString(R.string.confirm_contact_already_registered))
                                                .setConfirmText(getString(R.string.overwrite))
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        postData();
                                                    }
                                                })
                                                .show();
                                        return;
                                    }
                                }
                                postData();
                            } catch (Exception e) {
                                // Any exception in this branch shows an upload error that closes
                                // itself after 2500 ms.
                                Log.d("LOG", "error : " + e);
                                final SweetAlertDialog errdialog = new SweetAlertDialog(CreateNewSimpleDiaryActivity.this, SweetAlertDialog.WARNING_TYPE);
                                errdialog.setTitleText(getString(R.string.upload_error));
                                errdialog.show();

                                android.os.Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        errdialog.dismissWithAnimation();
                                        stopLoading();
                                    }
                                }, 2500);
                            }
                        }
                    }
                })
                .show();
    }

    public void startScheduleFragment() {
        final DialogFragment newFragment = new TimePickerFragment();
        // SCHEDULE_TIME makes onPositiveTimePickerResult treat the picked time as a publish time,
        // and the toast asks the user to choose it.
        timePikerMode = SCHEDULE_TIME;
        newFragment.show(getSupportFragmentManager(), timePikerMode);
        Toast.makeText(this, R.string.confirm_select_public_time, Toast.LENGTH_SHORT).show();
    }


    /**
     * Newly picked local images are uploaded before the diary body. Their server paths are
     * appended after any paths already in imagePathURL, once. With no local images, the body is
     * posted directly.
     */
    private void postData() {
        if (imagePath.size() > 0) {
            ApiUtils.imagesPost(imagePath, imageDrawableTitle, new ApiUtils.OnUploadResponseListener() {
                @Override
                public void onSuccess(Response<ResponseBody> response) {
                    try {
                        stopLoading();
                        // The body is read as text, split on commas and stripped of brackets and
                        // quotes. For example, ["a.jpg","b.jpg"] yields a.jpg and b.jpg.
                        String[] values = response.body().string().split(",");
                        for (int i = 0; i < values.length; i++) {
                            final String value = values[i].replace("[", "").replace("]", "").replace("\"", "");
                            imagePathURL.add(value);
                        }
                        // The photos are on the server now, as a loaded diary's are: a retry
                        // posts their paths and uploads nothing again.
                        imagePath.clear();
                        for (ImageView slot : new ImageView[]{iv1, iv2, iv3}) {
                            if (slot.getTag() != null) {
                                slot.setTag(null);
                                slot.setEnabled(false);
                            }
                        }
                        postBodyData();

                    } catch (IOException e) {
                        e.printStackTrace();
                        // When the body cannot be read, imagePath and the slot tags are left as
                        // they were, so the next attempt uploads the photos again.
                        stopLoading();
                        final SweetAlertDialog dialog = new SweetAlertDialog(CreateNewSimpleDiaryActivity.this, SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText(getString(R.string.error_upload_photo));
                        dialog.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissWithAnimation();
                            }
                        }, 2500);
                    }
                }

                @Override
                public void onFailure() {
                    // After an upload failure nothing is posted, and the picked photos stay queued
                    // for the next attempt.
                    stopLoading();
                    final SweetAlertDialog dialog = new SweetAlertDialog(CreateNewSimpleDiaryActivity.this, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.error_upload_photo));
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismissWithAnimation();
                        }
                    }, 2500);
                }
            });
        } else {
            postBodyData();
        }
    }


    /**
     * draftPost with draftUpdatePost updates the loaded draft by its id, draftPost alone creates a
     * draft dated on the mode's date, and any other case posts a diary. All three requests send
     * the edit text, imagePathURL and, for guardians, the stored pickup person and time.
     */
    private void postBodyData() {

        if (draftPost) {
            if (draftUpdatePost) {
                DiaryDraftUpdatePostModel diaryDraftUpdatePostModel = new DiaryDraftUpdatePostModel(
                        createMode.getDraftId(),
                        DeviceInfo.getUserToken(),
                        DeviceInfo.getChildId(),
                        "ENABLE",
                        DeviceInfo.isGuardian() ? DeviceInfo.getPickPerson() : null,
                        DeviceInfo.isGuardian() ? DeviceInfo.getPickupTime() : null,
                        editText.getText().toString(),
                        null,
                        "",
                        "",
                        null,
                        null,
                        null,
                        imagePathURL,
                        null,
                        null,
                        postScheduleDraftDateTime
                );
                postUpdateDiary(diaryDraftUpdatePostModel);
            } else {
                DiaryDraftPostModel diaryDraftPostModel = new DiaryDraftPostModel(
                        DeviceInfo.getUserToken(),
                        DeviceInfo.getChildId(),
                        "ENABLE",
                        DeviceInfo.isGuardian() ? DeviceInfo.getPickPerson() : null,
                        DeviceInfo.isGuardian() ? DeviceInfo.getPickupTime() : null,
                        editText.getText().toString(),
                        null,
                        "",
                        "",
                        null,
                        null,
                        null,
                        imagePathURL,
                        null,
                        null,
                        createMode.getUpdateDateLong(),
                        postScheduleDraftDateTime
                );
                postDraftDiary(diaryDraftPostModel);
            }
        } else {
            // An update keeps the loaded diary's date; any other posted diary is dated at the
            // current time.
            Long postDate = createMode.isUpdate() ? createMode.getUpdateDateLong() : Long.valueOf(DeviceInfo.getCurrentMilliSecond());
            DiaryPostModel diaryPostModel = new DiaryPostModel(
                    DeviceInfo.getUserToken(),
                    DeviceInfo.getChildId(),
                    postDate,
                    "ENABLE",
                    DeviceInfo.isGuardian() ? DeviceInfo.getPickPerson() : null,
                    DeviceInfo.isGuardian() ? DeviceInfo.getPickupTime() : null,
                    editText.getText().toString(),
                    null,
                    "",
                    "",
                    null,
                    null,
                    null,
                    imagePathURL,
                    null,
                    null
            );
            postDiary(diaryPostModel);
        }
    }

    private void postDiary(DiaryPostModel diaryPostModel) {
        Client.API.diaryPost(diaryPostModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();
                // If the screen is already finishing, neither the success nor the error dialog is
                // shown.
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccessful()) {
                    // This flag is what makes a later register choice ask before overwriting
                    // today's entry.
                    DeviceInfo.setCompletedNewPostForToday(true);
                    postCompleted(getString(R.string.upload_complete));
                } else {
                    Log.d("LOG", "call " + call);
                    Log.d("LOG", "response " + response);
                    final SweetAlertDialog dialog = new SweetAlertDialog(CreateNewSimpleDiaryActivity.this, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.upload_error));
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismissWithAnimation();
                            stopLoading();
                        }
                    }, 2500);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("LOG", "" + call);
                stopLoading();
                final SweetAlertDialog dialog = new SweetAlertDialog(CreateNewSimpleDiaryActivity.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.upload_error));
                dialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismissWithAnimation();
                        stopLoading();
                    }
                }, 2500);
            }
        });
    }

    private void postDraftStart() {
        startLoading();
        // The draft path is forced whatever the caller set before, for both a plain draft save and
        // a scheduled post.
        draftPost = true;
        postData();
    }

    private void postUpdateDiary(DiaryDraftUpdatePostModel diaryDraftUpdatePostModel) {
        Client.API.diaryDraftUpdatePost(diaryDraftUpdatePostModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();
                if (response.isSuccessful()) {
                    postCompleted(getString(R.string.complete_edit));
                } else {
                    Log.d("LOG", "call " + call);
                    Log.d("LOG", "response " + response);
                    final SweetAlertDialog dialog = new SweetAlertDialog(CreateNewSimpleDiaryActivity.this, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.failed_edit));
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismissWithAnimation();
                            stopLoading();
                        }
                    }, 2500);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("LOG", "" + call);
                stopLoading();
                final SweetAlertDialog dialog = new SweetAlertDialog(CreateNewSimpleDiaryActivity.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.failed_edit));
                dialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismissWithAnimation();
                        stopLoading();
                    }
                }, 2500);
            }
        });
    }

    private void postDraftDiary(DiaryDraftPostModel diaryDraftPostModel) {
        Client.API.diaryDraftPost(diaryDraftPostModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();
                if (response.isSuccessful()) {
                    postCompleted(getString(R.string.complete_setting));
                } else {
                    Log.d("LOG", "call " + call);
                    Log.d("LOG", "response " + response);
                    final SweetAlertDialog dialog = new SweetAlertDialog(CreateNewSimpleDiaryActivity.this, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.upload_error));
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismissWithAnimation();
                            stopLoading();
                        }
                    }, 2500);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("LOG", "" + call);
                stopLoading();
                final SweetAlertDialog dialog = new SweetAlertDialog(CreateNewSimpleDiaryActivity.this, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.upload_error));
                dialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismissWithAnimation();
                        stopLoading();
                    }
                }, 2500);
            }
        });
    }

    private void postCompleted(String status) {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText(status);
        dialog.show();
        // After 3000 ms the stored photo list is cleared so the next diary starts empty. Listeners
        // are then told to reload, the diary list opens and this screen finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceInfo.removePreferenceInfo("DiaryImages");
                dialog.dismissWithAnimation();
                EventBus.getDefault().post(new BusEventReloadData(true));
                Intent intent = new Intent(CreateNewSimpleDiaryActivity.this, DiaryActivity.class);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }

    //    Time Picker
    @Override
    public void onPositiveTimePickerResult(long time) {
        // PICK_TIME stores the picked time as the pickup time in milliseconds, the form initData
        // later converts for display.
        if (timePikerMode.equals(PICK_TIME)) {
            materialEditTextPickTime.setText(DeviceInfo.convertLongTime(time));
            DeviceInfo.setPickupTime(time + "");
        } else if (timePikerMode.equals(SCHEDULE_TIME)) {
            Calendar calendar = Calendar.getInstance();
            // getJoinDateString receives a calendar set to the diary's date together with the
            // picked time.
            calendar.setTime(new Date(createMode.getUpdateDateLong()));
            postScheduleDraftDateTime = DeviceInfo.getJoinDateString(calendar, time);

            // A time already in the past is refused with a toast and nothing is posted; the user
            // can pick again from the menu.
            if (postScheduleDraftDateTime < DeviceInfo.getCurrentMilliSecond()) {
                Toast.makeText(this, R.string.publish_date_time_notification, Toast.LENGTH_SHORT).show();
                return;
            }

            String dateTime = DeviceInfo.convertDateToDateAndTime(new Date(postScheduleDraftDateTime));
            new SweetAlertDialog(this, SweetAlertDialog.CONFIRM_TYPE)
                    .setTitleText(getString(R.string.confirm_schedule_upload))
                    .setContentText(dateTime + getString(R.string.at_public_time))
                    .setConfirmText(getString(R.string.ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            startLoading();
                            // The confirmed schedule is sent as a draft carrying
                            // postScheduleDraftDateTime.
                            postDraftStart();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onNegativeTimePickerResult() {

    }


    private void showPhotoLibrary() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // The result comes back to onActivityResult under SELECT_PICTURE.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_photo)), SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
//                      Photoライブラリ
                Uri targetUri = data.getData();
                // URIs from these gallery providers are refused, and the error dialog reopens the
                // picker. Any other URI is resolved to a file path for showImage.
                if (!targetUri.toString().startsWith("content://com.google.android.gallery3d") &&
                        !targetUri.toString().startsWith("content://com.sec.android.gallery3d") &&
                        !targetUri.toString().startsWith("content://com.android.gallery3d")) {
                    String imagePath = RealPathUtil.getRealPathFromURI(this, data.getData());
                    showImage(imagePath);
                } else {
                    showPhotoSelectError();
                }

            } else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                try {
                    String imagePath = RealPathUtil.getRealPathFromURI(this, data.getData());
                    showImage(imagePath);

                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), R.string.photo_load_error_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void showPhotoSelectError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.photo_load_error_message));
        builder.setCancelable(true);
        // OK reopens the gallery chooser, so the user can pick another photo for the same slot.
        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_photo)), SELECT_PICTURE);
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showImage(final String path) {
        // The slot shows the decoded image right away, and its tag then holds the file path to
        // upload.
        Uri uri = Uri.fromFile(new File(path));
        try {
            currentImageView.setImageBitmap(BitmapUtils.decodeUri(this, uri));

            // From KitKat on, the given path is used as it is. Older versions decode the image at
            // half size, insert it into the media store and tag the slot with the path of that
            // copy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                currentImageView.setTag(path);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                Bitmap bitmap;
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
                final String pathUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", null);
                currentImageView.setTag(MediaStoreUtil.getImageRealPathFromURI(this, Uri.parse(pathUri)));
            }
            // Each slot keeps the path of its own photo, so picking a slot again replaces it and
            // the paths follow the slots' order, as the drawables and titles do.
            imagePath.clear();
            for (ImageView slot : new ImageView[]{iv1, iv2, iv3})
                if (slot.getTag() != null) imagePath.add((String) slot.getTag());

        } catch (Exception e) {
            // Any failure here, such as a path that cannot be decoded, shows the dialog that
            // reopens the picker.
            e.printStackTrace();
            showPhotoSelectError();
        }
    }

    /**
     * Set by the slot click handlers before the picker opens and read by showImage.
     */
    private ImageView currentImageView;
    /**
     * Local file paths to upload, one for each slot that holds a newly picked photo, in slot order.
     */
    ArrayList<String> imagePath = new ArrayList<>();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow closes the screen without saving; the typed text stays stored
            // for recovery.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the drawables of the views under root once the screen is destroyed.
        ViewRelease.unbindDrawables(root);
        System.gc();
    }
}
