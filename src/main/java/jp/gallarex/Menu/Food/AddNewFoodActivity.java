/*
 * Screen for creating, editing or deleting one meal entry on a given date and meal slot, with a
 * description, an optional photo, a materials list and, for non-guardian users, an optional set of
 * food-check ratings. In edit mode, an EventBus event delivers the existing entry, and onEvent
 * fills the fields from it. Posting runs checkPostValue, then uploadImage when a local photo was
 * picked, then uploadBody, which calls postEdit or postFood. The check ratings are kept in
 * DeviceInfo setters and read back when the section is shown and when the request is built, so the
 * rating buttons and the request share that state.
 */
package jp.gallarex.Menu.Food;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.gallarex.API.Client;
import jp.gallarex.API.CustomCallback;
import jp.gallarex.API.FoodModel.FoodDetailModelV2;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.BusEvent.BusEventAddNewFoodActivity;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.Check.CheckStringUtils;
import jp.gallarex.utils.Constant;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.MediaStoreUtil;
import jp.gallarex.utils.RealPathUtil;
import jp.gallarex.utils.TimePickerFragment;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the time-picker listener so that TimePickerFragment can return the chosen food time
 * to this activity.
 */
public class AddNewFoodActivity extends BaseAppCompatActivity implements TimePickerFragment.OnDialogTimeResultListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.editTextDetail)
    MaterialEditText editTextDetail;
    @BindView(R.id.imageViewFood)
    ImageView imageViewFood;
    @BindView(R.id.btnPost)
    Button btnPost;
    @BindView(R.id.editTextMaterialDetail)
    MaterialEditText editTextMaterialDetail;
    @BindView(R.id.buttonTime)
    Button buttonTime;
    @BindView(R.id.buttonTaste)
    Button buttonTaste;
    @BindView(R.id.buttonHard)
    Button buttonHard;
    @BindView(R.id.buttonFresh)
    Button buttonFresh;
    @BindView(R.id.buttonDishup)
    Button buttonDishup;
    @BindView(R.id.buttonColor)
    Button buttonColor;
    @BindView(R.id.buttonAmount)
    Button buttonAmount;
    @BindView(R.id.buttonObject)
    Button buttonObject;
    @BindView(R.id.buttonStink)
    Button buttonStink;
    @BindView(R.id.buttonHeat)
    Button buttonHeat;
    @BindView(R.id.rl3)
    RelativeLayout rl3;
    @BindView(R.id.rlCheck)
    RelativeLayout rlCheck;
    @BindView(R.id.imageViewOther)
    ImageView imageViewOther;
    @BindView(R.id.root)
    RelativeLayout root;
    /**
     * Request code used by both photo pickers; onActivityResult only handles results that carry
     * it.
     */
    private int SELECT_PICTURE = 0;
    /**
     * Time of the meal, sent as foodTime. It is set to the current time when the check section
     * opens for a new entry, to the entry's time when editing, or to the value picked in the time
     * picker.
     */
    private long selectTime;
    /**
     * Date of the entry, taken from the intent and replaced by the entry's date in edit mode; it
     * is used for the toolbar title and sent as foodDate.
     */
    private long selectDate;
    /**
     * Meal slot, sent as timeCode: "MORNING", "LUNCH", or any other value for dinner.
     */
    private String mode;
    /**
     * Local file path of a newly picked photo; when it is non-empty, posting uploads the photo
     * first.
     */
    private String imagePath = "";
    /**
     * Server-side photo reference, either returned by the upload or kept from the entry being
     * edited; it is sent as photoUrl only when non-empty.
     */
    private String imageUrl = "";
    private boolean editMode;
    /**
     * Identifies the existing entry for edit and delete requests; it is filled only by onEvent.
     */
    private String calendarFoodId = "";
    private FoodDetailModelV2 foodTitleModel;

    /**
     * Whether the food-check section is open; this decides whether the check values go into the
     * request.
     */
    private boolean showOtherRow;

    /**
     * The extra keys here must match the ones onCreate reads. The mode value picks the toolbar
     * title and is sent as timeCode.
     */
    public static Intent createIntent(Context context, long selectDate, boolean editMode, String mode) {
        Intent i = new Intent(context, AddNewFoodActivity.class);
        i.putExtra("selectDate", selectDate);
        i.putExtra("editMode", editMode);
        i.putExtra("mode", mode);
        return i;
    }

    /**
     * Fills the form from an existing entry for editing. The button label switches to update, and
     * the materials field becomes directly editable. A failure to load the thumbnail is swallowed,
     * and the placeholder stays.
     */
    @Subscribe
    public void onEvent(BusEventAddNewFoodActivity busEventAddNewFoodActivity) {
        this.foodTitleModel = busEventAddNewFoodActivity.getBusEventAddNewFoodActivity();
        this.calendarFoodId = foodTitleModel.getCalendarFoodId();
        this.editTextDetail.setText(foodTitleModel.getContents().toString());
        this.editTextMaterialDetail.setText(foodTitleModel.getMaterials().toString());
        this.btnPost.setText(R.string.update);
        this.selectDate = foodTitleModel.getFoodDate();
        this.editTextMaterialDetail.setFocusable(true);
        this.editTextMaterialDetail.setFocusableInTouchMode(true);
        this.imageUrl = foodTitleModel.getPhotoUrl();
        try {
            CustomPicasso.getImageLoader(AddNewFoodActivity.this).
                    load(DeviceInfo.getSeverDomainImage() + foodTitleModel.getPhotoUrlThumb().toString())
                    .placeholder(R.drawable.loading_pic).resize(Constant.thumbnailSize(), Constant.thumbnailSize()).
                    centerCrop().into(imageViewFood);
        } catch (Exception e) {
        }

        // Only an entry saved with checks ("1") and viewed by a non-guardian opens the check
        // section. The entry's nine values are written to DeviceInfo first, because
        // initLocalCacheData reads the buttons' labels back from there.
        if (foodTitleModel.getSaveFoodTaste().equals("1")) {
            if(!DeviceInfo.getUserType().equals("GUARDIAN")){
                this.showOtherRow = true;

                DeviceInfo.setFoodCheckTaste(foodTitleModel.getTaste().toString());
                DeviceInfo.setFoodCheckHard(foodTitleModel.getHardness().toString());
                DeviceInfo.setFoodCheckFresh(foodTitleModel.getFreshness().toString());
                DeviceInfo.setFoodCheckDishup(foodTitleModel.getDishUp().toString());
                DeviceInfo.setFoodCheckColor(foodTitleModel.getColoring().toString());
                DeviceInfo.setFoodCheckAmount(foodTitleModel.getAmount().toString());
                DeviceInfo.setFoodCheckObject(foodTitleModel.getForeignObject().toString());
                DeviceInfo.setFoodCheckStink(foodTitleModel.getStink().toString());
                DeviceInfo.setFoodCheckHeat(foodTitleModel.getHeat().toString());
                // False makes the time button show the entry's stored food time rather than the
                // current time.
                initLocalCacheData(false);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_food);
        ButterKnife.bind(this);
        // The keyboard stays hidden on entry, so it does not cover the form when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Extras must be read before setUpToolbar, because the title depends on mode and
        // selectDate.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectDate = bundle.getLong("selectDate");
            editMode = bundle.getBoolean("editMode");
            mode = bundle.getString("mode");
        }
        // Guardians never see the check-section toggle, so showOtherRow stays false for them
        // unless onEvent sets it, and onEvent skips guardians.
        if (DeviceInfo.getUserType().equals("GUARDIAN")) {
            rl3.setVisibility(View.GONE);
        } else {
            rl3.setVisibility(View.VISIBLE);
        }
        // The field starts unfocusable, so a tap goes to the click handler and opens the materials
        // picker instead of the keyboard.
        editTextMaterialDetail.setFocusable(false);
        setUpToolbar();
        // Prepares the ALLERGY customize categories, which is the type the materials dialog later
        // reads its items from.
        DeviceInfo.parseCustomizeCategories(DeviceInfo.SchoolCustomizeType.ALLERGY);
    }

    private void setUpToolbar() {
        changeStatusBarColor(getResources().getColor(R.color.BASE_PURPPLE));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Any mode other than MORNING or LUNCH gets the dinner title; the date string is appended
        // to the slot label.
        if (mode.equals("MORNING")) {
            toolbar.setTitle(getString(R.string.breakfast_registration) + DeviceInfo.convertLongtoStringDate(selectDate));
        } else if (mode.equals("LUNCH")) {
            toolbar.setTitle(getString(R.string.lunch_registration) + DeviceInfo.convertLongtoStringDate(selectDate));
        } else {
            toolbar.setTitle(getString(R.string.dinner_registration) + DeviceInfo.convertLongtoStringDate(selectDate));
        }
    }

    /**
     * Opens an image picker. The result comes back in onActivityResult under SELECT_PICTURE.
     */
    @OnClick(R.id.imageViewFood)
    public void imageViewFood() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(
                Intent.createChooser(intent, "Select Picture"),
                SELECT_PICTURE);
    }

    /**
     * Toggles the check section. Opening always resets the time to now, with the icon rotated 45
     * degrees; closing hides the section, and the ratings stay in DeviceInfo.
     */
    @OnClick(R.id.rl3)
    public void rl3() {
        this.showOtherRow = !this.showOtherRow;
        if (showOtherRow) {
            initLocalCacheData(true);
        } else {
            rlCheck.setVisibility(View.GONE);
            imageViewOther.setRotation(0);
        }
    }

    /**
     * The picker is offered only while the field is empty; once filled, the field is focusable and
     * edited as plain text.
     */
    @OnClick(R.id.editTextMaterialDetail)
    public void editTextMaterialDetailOnClick() {
        if (editTextMaterialDetail.getText().length() > 0)
            return;
        ArrayList mList = new ArrayList<>(DeviceInfo.getCustomizeCategories(DeviceInfo.SchoolCustomizeType.ALLERGY,
                false));
        new MaterialDialog.Builder(this)
                .title(R.string.materials)
                .items(mList)
                .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < which.length; i++) {
                            if (sb.length() > 0)
                                sb.append("\n");
                            sb.append(text[i].toString());
                        }
                        editTextMaterialDetail.setText(sb.toString());
                        editTextMaterialDetail.setFocusable(true);
                        editTextMaterialDetail.setFocusableInTouchMode(true);
                        editTextMaterialDetail.requestFocus();
                        return true;
                    }
                })
                .positiveText(R.string.select).show();
    }

    /**
     * The parameter chooses the time source: true uses the current time for a fresh opening, and
     * false uses the edited entry's food time, which needs foodTitleModel to be set. The nine
     * rating labels always come from DeviceInfo, so the values last chosen carry over.
     */
    private void initLocalCacheData(boolean mode) {
        rlCheck.setVisibility(View.VISIBLE);
        imageViewOther.setRotation(45);
        if (mode) {
            this.selectTime = DeviceInfo.getCurrentMilliSecond();
            this.buttonTime.setText(DeviceInfo.convertLongTime(selectTime).toString());
        } else {
            this.selectTime = foodTitleModel.getFoodTime();
            this.buttonTime.setText(DeviceInfo.convertLongTime(selectTime).toString());
        }
        this.buttonTaste.setText(DeviceInfo.getFoodCheckTaste().toString());
        this.buttonHard.setText(DeviceInfo.getFoodCheckHard().toString());
        this.buttonFresh.setText(DeviceInfo.getFoodCheckFresh().toString());
        this.buttonDishup.setText(DeviceInfo.getFoodCheckDishup().toString());
        this.buttonColor.setText(DeviceInfo.getFoodCheckColor().toString());
        this.buttonAmount.setText(DeviceInfo.getFoodCheckAmount().toString());
        this.buttonObject.setText(DeviceInfo.getFoodCheckObject().toString());
        this.buttonStink.setText(DeviceInfo.getFoodCheckStink().toString());
        this.buttonHeat.setText(DeviceInfo.getFoodCheckHeat().toString());
    }

    /**
     * The chosen time comes back through onPositiveTimePickerResult.
     */
    @OnClick(R.id.buttonTime)
    public void buttonTime() {
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.show(getSupportFragmentManager(),
                "timePicker");
    }

    /**
     * Each rating handler builds its option labels from string resources and passes its own
     * button. showListDialog then stores the picked label, and that text is what gets posted.
     */
    @OnClick(R.id.buttonTaste)
    public void buttonTaste() {
        ArrayList<String> mList = new ArrayList<>();
        mList.add(getString(R.string.just_right));
        mList.add(getString(R.string.spicy));
        mList.add(getString(R.string.sweet));
        showListDialog(mList, getString(R.string.seasoned), buttonTaste);
    }

    @OnClick(R.id.buttonHard)
    public void buttonHard() {
        ArrayList<String> mList = new ArrayList<>();
        mList.add(getString(R.string.just_right));
        mList.add(getString(R.string.hard));
        mList.add(getString(R.string.soft));
        showListDialog(mList, getString(R.string.hardness), buttonHard);
    }

    @OnClick(R.id.buttonFresh)
    public void buttonFresh() {
        ArrayList<String> mList = new ArrayList<>();
        mList.add(getString(R.string.fresh));
        mList.add(getString(R.string.good));
        mList.add(getString(R.string.bad));
        showListDialog(mList, getString(R.string.freshness), buttonFresh);
    }

    @OnClick(R.id.buttonDishup)
    public void buttonDishup() {
        ArrayList<String> mList = new ArrayList<>();
        mList.add(getString(R.string.beautiful));
        mList.add(getString(R.string.usually));
        mList.add(getString(R.string.bad));
        showListDialog(mList, getString(R.string.dish_up), buttonDishup);
    }

    @OnClick(R.id.buttonColor)
    public void buttonColor() {
        ArrayList<String> mList = new ArrayList<>();
        mList.add(getString(R.string.beautiful));
        mList.add(getString(R.string.usually));
        mList.add(getString(R.string.bad));
        showListDialog(mList, getString(R.string.food_color), buttonColor);
    }

    @OnClick(R.id.buttonAmount)
    public void buttonAmount() {
        ArrayList<String> mList = new ArrayList<>();
        mList.add(getString(R.string.just_right));
        mList.add(getString(R.string.many));
        mList.add(getString(R.string.few));
        showListDialog(mList, getString(R.string.quantity), buttonAmount);
    }

    /**
     * The last three ratings share the none/exist choice.
     */
    @OnClick(R.id.buttonObject)
    public void buttonObject() {
        ArrayList<String> mList = new ArrayList<>();
        mList.add(getString(R.string.none));
        mList.add(getString(R.string.exist));
        showListDialog(mList, getString(R.string.contamination), buttonObject);
    }

    @OnClick(R.id.buttonStink)
    public void buttonStink() {
        ArrayList<String> mList = new ArrayList<>();
        mList.add(getString(R.string.none));
        mList.add(getString(R.string.exist));
        showListDialog(mList, getString(R.string.strange_smell), buttonStink);
    }

    @OnClick(R.id.buttonHeat)
    public void buttonHeat() {
        ArrayList<String> mList = new ArrayList<>();
        mList.add(getString(R.string.none));
        mList.add(getString(R.string.exist));
        showListDialog(mList, getString(R.string.heating), buttonHeat);
    }


    @OnClick(R.id.btnPost)
    public void btnPost() {
        checkPostValue();
    }


    /**
     * The button whose label shows the choice is also the key for which DeviceInfo value to
     * update. alwaysCallSingleChoiceCallback runs the callback on every tap, and -1 starts with
     * nothing selected.
     */
    private void showListDialog(ArrayList<String> mList, String heading, Button button) {
        new MaterialDialog.Builder(this)
                .alwaysCallSingleChoiceCallback()
                .title(heading)
                .items(mList)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        button.setText(text.toString());
                        // The button is matched by view id against the nine rating buttons; any
                        // other button only gets its text changed.
                        if (button.getId() == buttonTaste.getId()) {
                            DeviceInfo.setFoodCheckTaste(text.toString());
                        } else if (button.getId() == buttonHard.getId()) {
                            DeviceInfo.setFoodCheckHard(text.toString());
                        } else if (button.getId() == buttonFresh.getId()) {
                            DeviceInfo.setFoodCheckFresh(text.toString());
                        } else if (button.getId() == buttonDishup.getId()) {
                            DeviceInfo.setFoodCheckDishup(text.toString());
                        } else if (button.getId() == buttonColor.getId()) {
                            DeviceInfo.setFoodCheckColor(text.toString());
                        } else if (button.getId() == buttonAmount.getId()) {
                            DeviceInfo.setFoodCheckAmount(text.toString());
                        } else if (button.getId() == buttonObject.getId()) {
                            DeviceInfo.setFoodCheckObject(text.toString());
                        } else if (button.getId() == buttonStink.getId()) {
                            DeviceInfo.setFoodCheckStink(text.toString());
                        } else if (button.getId() == buttonHeat.getId()) {
                            DeviceInfo.setFoodCheckHeat(text.toString());
                        }
                        return true;
                    }
                })
                .positiveText(android.R.string.ok)
                .show();

    }

    /**
     * A description is required. With the field empty, the text cannot match the digits pattern,
     * so the validator marks the field with the "input meal detail" message, and nothing is sent.
     */
    private void checkPostValue() {
        if (editTextDetail.getText().toString().isEmpty()) {
            editTextDetail.validateWith(new RegexpValidator(getString(R.string.input_meal_detail), "\\d+"));
            return;
        }

        // A picked local photo must be uploaded before the entry is posted, so that imageUrl holds
        // the server reference.
        if (CheckStringUtils.isNotEmpty(imagePath)) {
            uploadImage(imagePath);
        } else {
            uploadBody();
        }
    }

    /**
     * Sends the file as a multipart JPEG part named "imageFile". The first string in the response
     * becomes imageUrl, and the entry is posted next. A null body shows the failure dialog, and
     * nothing is posted.
     */
    private void uploadImage(String imagePath) {
        startLoading();
        File file = new File(imagePath);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("imageFile", "imageFile.jpeg", requestFile);
        Call<ArrayList<String>> request = Client.API.imageAnonymousUpload(body);
        request.enqueue(new CustomCallback<ArrayList<String>>() {
            @Override
            public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
                stopLoading();
                ArrayList<String> mList = response.body();
                if (mList == null) {
                    showFaildDialog();
                    return;
                }
                imageUrl = mList.get(0);
                uploadBody();
            }
        });
    }

    /**
     * Edit mode sends the update directly. A new entry goes on only if the date string plus "
     * 00:00:00" parses in the "yyyy-MM-dd HH:mm:ss" format; on a parse failure, nothing is posted
     * and no dialog is shown.
     */
    private void uploadBody() {
        if (editMode) {
            this.postEdit();
        } else {
            Date dateObject = null;
            String dateString = DeviceInfo.convertLongtoStringDate(selectDate) + " 00:00:00";
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.ENGLISH);
            try {
                dateObject = formatter.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (dateObject != null)
                this.postFood(dateObject);
        }
    }

    /**
     * Deletes the entry with calendarFoodId. On HTTP 200, after a 2.5-second success dialog, it
     * posts a reload event, opens FoodActivity and closes this screen. Any other status shows a
     * no-permission error and closes. A network failure shows an error and leaves the screen open.
     */
    private void deletePost() {
        startLoading();
        Call<ResponseBody> request = Client.API.postDeleteFoodCalendar(calendarFoodId);
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();
                if (response.code() == 200) {
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
                            AddNewFoodActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText(getString(R.string.delete_complete));
                    sweetAlertDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sweetAlertDialog.dismissWithAnimation();
                            EventBus.getDefault().post(new BusEventReloadData(true));
                            Intent intent = FoodActivity.createIntent(AddNewFoodActivity.this);
                            startActivity(intent);
                            finish();
                        }
                    }, 2500);
                } else {
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
                            AddNewFoodActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText(getString(R.string.delete_error));
                    sweetAlertDialog.setContentText(getString(R.string.no_permission_delete));
                    sweetAlertDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    }, 2500);

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                stopLoading();
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
                        AddNewFoodActivity.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.delete_error));
                sweetAlertDialog.show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }, 2500);
            }
        });
    }

    /**
     * Builds the update request from the current form. Guardians always send publish 0 and no
     * ratings. Other users send saveFoodTaste 1, the food time and the nine rating labels, but
     * only while the check section is open. Photo and materials are sent only when non-empty.
     */
    private void postEdit() {
        startLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("calendarFoodId", calendarFoodId);
        params.put("foodDate", selectDate);
        params.put("contents", editTextDetail.getText().toString());
        params.put("timeCode", mode);

        if (CheckStringUtils.isNotEmpty(imageUrl))
            params.put("photoUrl", imageUrl);

        if (!editTextMaterialDetail.getText().toString().isEmpty())
            params.put("materials", editTextMaterialDetail.getText().toString());
        if(DeviceInfo.getUserType().equals("GUARDIAN")){
            params.put("publish", 0);
        }else{
            if (showOtherRow) {
                params.put("saveFoodTaste", 1);
                params.put("foodTime", selectTime);
                params.put("taste", DeviceInfo.getFoodCheckTaste().toString());
                params.put("hardness", DeviceInfo.getFoodCheckHard().toString());
                params.put("freshness", DeviceInfo.getFoodCheckFresh().toString());
                params.put("dishUp", DeviceInfo.getFoodCheckDishup().toString());
                params.put("coloring", DeviceInfo.getFoodCheckColor().toString());
                params.put("amount", DeviceInfo.getFoodCheckAmount().toString());
                params.put("foreignObject", DeviceInfo.getFoodCheckObject().toString());
                params.put("heat", DeviceInfo.getFoodCheckHeat().toString());
                params.put("stink", DeviceInfo.getFoodCheckStink().toString());
            }
        }

        Call<ResponseBody> request = Client.API.postEditFoodCalendar(params);
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();
                // Only status 200 counts as success. Other statuses are reported as a permission
                // failure, and the screen closes after the dialog.
                if (response.code() == 200) {
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
                            AddNewFoodActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText(getString(R.string.complete_edit));
                    sweetAlertDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sweetAlertDialog.dismissWithAnimation();
                            EventBus.getDefault().post(new BusEventReloadData(true));
                            Intent intent = FoodActivity.createIntent(AddNewFoodActivity.this);
                            startActivity(intent);
                            finish();
                        }
                    }, 2500);
                } else {
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
                            AddNewFoodActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText(getString(R.string.failed_edit));
                    sweetAlertDialog.setContentText(getString(R.string.no_permission_update));
                    sweetAlertDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    }, 2500);

                }
            }

            // A network failure leaves the screen open, so the user can try again.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                stopLoading();
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
                        AddNewFoodActivity.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.failed_edit));
                sweetAlertDialog.show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }, 2500);
            }
        });
    }

    /**
     * Sends the same fields as postEdit, except calendarFoodId, to create a new entry. The date
     * goes as the raw selectDate value.
     */
    private void postFood(Date dateObject) {
        startLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("foodDate", selectDate);
        params.put("contents", editTextDetail.getText().toString());
        params.put("timeCode", mode);

        if (CheckStringUtils.isNotEmpty(imageUrl))
            params.put("photoUrl", imageUrl);

        if (!editTextMaterialDetail.getText().toString().isEmpty())
            params.put("materials", editTextMaterialDetail.getText().toString());

        if (DeviceInfo.getUserType().equals("GUARDIAN")) {
            params.put("publish", 0);
        } else {
            if (showOtherRow) {
                params.put("saveFoodTaste", 1);
                params.put("foodTime", selectTime);
                params.put("taste", DeviceInfo.getFoodCheckTaste().toString());
                params.put("hardness", DeviceInfo.getFoodCheckHard().toString());
                params.put("freshness", DeviceInfo.getFoodCheckFresh().toString());
                params.put("dishUp", DeviceInfo.getFoodCheckDishup().toString());
                params.put("coloring", DeviceInfo.getFoodCheckColor().toString());
                params.put("amount", DeviceInfo.getFoodCheckAmount().toString());
                params.put("foreignObject", DeviceInfo.getFoodCheckObject().toString());
                params.put("heat", DeviceInfo.getFoodCheckHeat().toString());
                params.put("stink", DeviceInfo.getFoodCheckStink().toString());
            }
        }
        Call<ResponseBody> request = Client.API.postFoodCalendar(params);
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();
                // On success, the reload event is posted at once, and the screen closes after the
                // 2.5-second dialog without opening FoodActivity. Failures keep the screen open.
                if (response.code() == 200) {
                    EventBus.getDefault().post(new BusEventReloadData(true));
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
                            AddNewFoodActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText(getString(R.string.save_complete));
                    sweetAlertDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    }, 2500);
                } else {
                    showFaildDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                stopLoading();
                showFaildDialog();
            }
        });
    }

    /**
     * A shared error dialog that closes itself after 2.5 seconds and leaves the activity open.
     */
    private void showFaildDialog() {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
                AddNewFoodActivity.this, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText(getString(R.string.registration_failed));
        sweetAlertDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                sweetAlertDialog.dismissWithAnimation();
            }
        }, 2500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves the current photo unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                // Resolves the picked content URI to a file path for preview and upload.
                String path = RealPathUtil.getRealPathFromURI(this, data.getData());
                showImage(path);
            }
        }
    }

    /**
     * Shows a scaled-down preview first. If decoding throws, imagePath keeps its earlier value,
     * and the user is offered a new pick. On KitKat and later, the picked path is uploaded as is.
     */
    private void showImage(String path) {
        File file = new File(path);
        Uri imageUri = Uri.fromFile(file);
        try {
            imageViewFood.setImageBitmap(decodeUri(imageUri));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                imagePath = path;
            } else {
                // Older devices: re-save a downsampled copy to the media store and upload that
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Decodes at half width and height; the downsampled bitmap is then written to the
                // media store, and its path becomes the upload path.
                opt.inSampleSize = 2;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Bitmap bitmap;
                try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, opt);
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                String pathUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", null);
                imagePath = MediaStoreUtil.getImageRealPathFromURI(this, Uri.parse(pathUri));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showPhotoSelectError();
        }
    }

    /**
     * The dialog's OK button relaunches the picker with the same request code, so the result goes
     * through showImage again.
     */
    private void showPhotoSelectError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.photo_load_error_message));
        builder.setCancelable(true);
        builder.setNeutralButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        startActivityForResult(
                                Intent.createChooser(intent, getResources().getString(R.string.select_photo)),
                                SELECT_PICTURE);
                        dialog.cancel();
                    }
                });
        AlertDialog photoSelectErrorDialog = builder.create();
        photoSelectErrorDialog.show();
    }

    /**
     * Reads the DATA column of the first row for the given URI; the cursor is closed in finally,
     * even when the lookup throws.
     */
    private String getImageRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Decodes in two passes. The first reads only the bounds, and the second decodes with a
     * power-of-two sample size. Halving stops once either side would drop below 140. For example,
     * 1000x800 halves to 500x400, then to 250x200, then stops because 125 < 140, so the scale is
     * 4.
     */
    private Bitmap decodeUri(Uri selectedImage) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        final int REQUIRED_SIZE = 140;
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE
                    || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
            return BitmapFactory.decodeStream(in, null, o2);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (editMode)
            getMenuInflater().inflate(R.menu.delete, menu);
        else
            getMenuInflater().inflate(R.menu.empty, menu);
        // Only edit mode shows the delete action; new entries get an empty menu.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Delete asks for confirmation first, and only the confirm button calls deletePost.
        if (item.getItemId() == R.id.action_delete) {
            new SweetAlertDialog(this, SweetAlertDialog.CONFIRM_TYPE)
                    .setTitleText(getString(R.string.delete_meal_calendar))
                    .setContentText(getString(R.string.confirm_delete_calander))
                    .setConfirmText(getString(R.string.delete))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            deletePost();
                        }
                    })
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the picked time so that posting sends it as foodTime, and shows it formatted on the
     * time button.
     */
    @Override
    public void onPositiveTimePickerResult(long time) {
        this.selectTime = time;
        buttonTime.setText(DeviceInfo.convertLongTime(selectTime).toString());
    }

    /**
     * Cancelling the picker keeps the previous time.
     */
    @Override
    public void onNegativeTimePickerResult() {
    }
}
