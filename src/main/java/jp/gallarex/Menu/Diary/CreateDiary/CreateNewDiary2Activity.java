/*
 * Second step of diary creation: takes a CreateDiaryModel passed as JSON and lets the user write
 * the body text. It also shows a read-only summary of optional entries, fills up to three photo
 * slots, then hands everything on to CheckNewCreateDiaryActivity. onCreate restores the model
 * first, since every later setup step reads it, then loads draft text and server images, puts an
 * injury photo in the first slot and finally wires the recover button. Photos travel in two lists:
 * imagePathURL holds names of images already on the server, and imagePath holds local file paths
 * rebuilt from the slot tags after each pick. A slot click sets currentImageView before the picker
 * opens, and showImage puts the result into that slot.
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.BusEvent.BusEventDrawableArray;
import jp.gallarex.utils.Check.CheckStringUtils;
import jp.gallarex.utils.Constant;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.GsonUtil;
import jp.gallarex.utils.MediaStoreUtil;
import jp.gallarex.utils.RealPathUtil;
import jp.gallarex.utils.ViewRelease;

import org.greenrobot.eventbus.EventBus;

public class CreateNewDiary2Activity extends BaseAppCompatActivity {

    // TODO Classes
    private CreateDiaryModel model;
    // TODO Variables
    private final int SELECT_PICTURE = 1;
    /**
     * Request code handled in onActivityResult by reading the returned URI and showing it like a
     * picked photo, with a toast if that fails.
     */
    private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 2;
    /**
     * Intent extra key under which startActivity stores the model as JSON and
     * getDataFromPreviousActivity reads it back.
     */
    public static final String CREATE_DIARY_MODEL = "CreateDiaryModel";

    /**
     * Slot that the next picker result goes into; iv1, iv2 or iv3 set it before the picker opens,
     * so a result must follow one of those clicks.
     */
    private ImageView currentImageView;

    /**
     * Local file paths of the photos in iv1 to iv3, in slot order; checkInjury adds the injury
     * image and showImage rebuilds the list from the slot tags. It is sent with the drawables in
     * the event posted by showCheckView.
     */
    ArrayList<String> imagePath = new ArrayList<>();
    /**
     * Server image names, without the domain prefix, of draft images loaded in
     * setDraftDataToCache; handed on as model.imagePathURL.
     */
    private ArrayList<String> imagePathURL = new ArrayList<>();

    // TODO UI
    @BindView(R.id.root) RelativeLayout root;
    @BindView(R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.editText) MaterialEditText editText;
    @BindView(R.id.relativeLayoutOption) RelativeLayout relativeLayoutOption;
    @BindView(R.id.optionText) MaterialEditText optionText;

    @BindView(R.id.iv1) ImageView iv1;
    @BindView(R.id.iv2) ImageView iv2;
    @BindView(R.id.iv3) ImageView iv3;

    @BindView(R.id.tv1) TextView tv1;
    @BindView(R.id.tv2) TextView tv2;
    @BindView(R.id.tv3) TextView tv3;

    @BindView(R.id.buttonRecover) Button buttonRecover;

    /**
     * The model is serialised with GsonUtil into the extra that getDataFromPreviousActivity reads
     * by the same key.
     */
    public static void startActivity(Context context, CreateDiaryModel model) {
        Intent intent = new Intent(context, CreateNewDiary2Activity.class);
        intent.putExtra(CREATE_DIARY_MODEL, GsonUtil.toJson(model));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_diary02);
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDataFromPreviousActivity();
        setUpToolbar();
        setDraftDataToCache();
        checkOtherData();
        checkInjury();
        // Runs after setDraftDataToCache, so putting the draft text into editText happens before
        // the watcher is attached; otherwise that setText would overwrite the saved recover text
        // and hide the button.
        setRecoverBtn();
    }

    private void setRecoverBtn() {

        // Text is saved and read back under the child id, so the recover button only offers text
        // typed for the same child.
        final String key = DeviceInfo.getChildId();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit hides the recover button, including the setText done by buttonRecover.
                if(buttonRecover.getVisibility() == View.VISIBLE) {
                    buttonRecover.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change hands the full current text to DeviceInfo under the child key;
                // getDiaryDetailText with the same key is what buttonRecover offers back.
                DeviceInfo.setDiaryDetailText(s.toString(), key);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The button is shown only when non-empty text is found under the key when the screen
        // opens.
        if(!DeviceInfo.getDiaryDetailText(key).isEmpty()) {
            buttonRecover.setVisibility(View.VISIBLE);
        } else {
            buttonRecover.setVisibility(View.GONE);
        }
    }

    // TODO onClick
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored and no slot changes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_PICTURE: {
                    Uri imageUri = data.getData();
                    // Picks whose URI starts with one of these three gallery content prefixes are
                    // not resolved to a path; the error dialog is shown instead, and its OK button
                    // opens the picker again.
                    if (imageUri.toString().startsWith("content://com.google.android.gallery3d") ||
                            (imageUri.toString().startsWith("content://com.sec.android.gallery3d")) ||
                            (imageUri.toString().startsWith("content://com.android.gallery3d"))) {
                        showPhotoSelectError();
                    } else {
                        String imagePath = RealPathUtil.getRealPathFromURI(this, imageUri);
                        showImage(imagePath);
                    }
                    break;
                }
                case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                    try {
                        Uri imageUri = data.getData();
                        // A result without a URI leaves the slots unchanged.
                        if (imageUri == null) return;
                        String imagePath = RealPathUtil.getRealPathFromURI(this, imageUri);
                        showImage(imagePath);
                    } catch (Exception ex) {
                        Toast.makeText(getBaseContext(), R.string.photo_load_error_message, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    @OnClick(R.id.buttonRecover)
    public void buttonRecover() {

        // The saved text is read once; the confirm listener puts this same string into editText.
        final String text = DeviceInfo.getDiaryDetailText(DeviceInfo.getChildId());

        new SweetAlertDialog(this, SweetAlertDialog.ITEM_CONFIRM_TYPE)
                .setTitleText(getString(R.string.recovery_check))
                .setContentText(text)
                .setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Confirming hides the button and replaces the current editor text; the
                        // resulting text change saves this text again under the key.
                        sDialog.dismissWithAnimation();
                        buttonRecover.setVisibility(View.GONE);
                        editText.setText(text);
                    }
                })
                .setCancelText(getString(android.R.string.cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Each slot click first picks the target view, then opens the picker, so the chosen photo
     * lands in that slot.
     */
    @OnClick(R.id.iv1)
    public void iv1() {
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

    // TODO Functions
    private void setUpToolbar() {
        changeStatusBarColor(getResources().getColor(R.color.BASE_PURPPLE));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void getDataFromPreviousActivity() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String jsonModel = bundle.getString(CREATE_DIARY_MODEL);
            model = GsonUtil.fromJson(jsonModel, CreateDiaryModel.class);
        }

        if (DeviceInfo.isGuardian()) {
            // Guardians get a fixed message title; other users get the child's name as the title,
            // plus a contact-for-parent hint and label on the text field.
            toolbar.setTitle(getString(R.string.message) + ": " + model.createMode.getTitle(this));
        } else {
            toolbar.setTitle(DeviceInfo.getChildName() + ": " + model.createMode.getTitle(this));
            editText.setHint(getString(R.string.contact_for_parent) + ":");
            editText.setFloatingLabelText(getString(R.string.contact_for_parent));
        }
    }

    private void setDraftDataToCache() {
        // Only draft edits and updates preload content; a new diary starts empty.
        if (model.createMode.isDraftEdit() || model.createMode.isUpdate()) {
            editText.setText(DeviceInfo.getDiaryTextContent().toString());

            if (DeviceInfo.getDiaryImages().size() > 0) {
                // Only the first three images get a slot; the switch has no case for index 3 or
                // higher, so later ones are neither shown nor added to imagePathURL.
                for (int i = 0; i < DeviceInfo.getDiaryImages().size(); i++) {
                    // The full URL is the server domain plus the stored name; only the name is
                    // kept in imagePathURL.
                    String img = DeviceInfo.getSeverDomainImage() + DeviceInfo.getDiaryImages().get(i);
                    Log.d("LOG", img);

                    switch (i) {
                        case 0:
                            // Preloaded slots are disabled, so their click handlers cannot replace
                            // a server image with a local one.
                            iv1.setEnabled(false);
                            CustomPicasso.getImageLoader(this).load(img).placeholder(R.drawable.loading_pic).resize(Constant.thumbnailSize(), Constant.thumbnailSize()).centerCrop().into(iv1);
                            imagePathURL.add("" + DeviceInfo.getDiaryImages().get(i));
                            break;
                        case 1:
                            iv2.setEnabled(false);
                            CustomPicasso.getImageLoader(this).load(img).placeholder(R.drawable.loading_pic).resize(Constant.thumbnailSize(), Constant.thumbnailSize()).centerCrop().into(iv2);
                            imagePathURL.add("" + DeviceInfo.getDiaryImages().get(i));
                            break;
                        case 2:
                            iv3.setEnabled(false);
                            CustomPicasso.getImageLoader(this).load(img).placeholder(R.drawable.loading_pic).resize(Constant.thumbnailSize(), Constant.thumbnailSize()).centerCrop().into(iv3);
                            imagePathURL.add("" + DeviceInfo.getDiaryImages().get(i));
                            break;
                    }
                }
            }
        }
    }

    private void checkOtherData() {
        // The summary box is hidden unless at least one of bento, toilet, weight or height is set.
        if (!model.bento && !model.toilet && !model.weight && !model.height) {
            relativeLayoutOption.setVisibility(View.GONE);
        } else {
            relativeLayoutOption.setVisibility(View.VISIBLE);
            // The summary is shown but not focusable, so it cannot be edited here.
            optionText.setFocusable(false);
            StringBuilder builderOption = new StringBuilder();

            //Text for lunch box
            if (model.bento) {
                builderOption.append(getString(R.string.lunch_box) + ":　" + DeviceInfo.getBentoDetail() + "\n");
            }

            //Text for toilet
            if (model.toilet) {
                StringBuilder typeBuilder = new StringBuilder();

                HashMap<String, String> type = DeviceInfo.getPoopPee();

                // An empty map adds no toilet line at all.
                if (type.size() > 0) {

                    // One label per entry: a "pee" value maps to R.string.small and any other
                    // value to R.string.big. For example, a "pee" entry and one other entry give
                    // the toilet label, ": x2  ", then both bracketed labels in the map's
                    // iteration order.
                    for (Map.Entry<String, String> entry : type.entrySet()) {
                        typeBuilder.append(
                                "(" + (entry.getValue().equals("pee") ? getString(R.string.small) : getString(R.string.big)) + ") ");
                    }

                    builderOption.append(getString(R.string.toilet) + ": x" + type.size() + "  " + typeBuilder + "\n");
                }
            }

            //Text for weight
            if (model.weight) {
                builderOption.append(getString(R.string.weight) + ":　" + DeviceInfo.getWeight() + "kg\n");
            }

            //Text for height
            if (model.height) {
                builderOption.append(getString(R.string.height) + ":　" + DeviceInfo.getHeight() + "cm\n");
            }

            // Each line ends with a newline, so the summary keeps a trailing line break.
            optionText.setText(builderOption);
        }
    }

    private void checkInjury() {
        // An injured child's photo takes slot 1: the slot is disabled, captioned R.string.injury
        // and loaded from the local file. Its path is both the tag and an imagePath entry, so
        // showImage keeps it when rebuilding the list.
        if (model.injury) {
            iv1.setEnabled(false);
            tv1.setText(R.string.injury);
            CustomPicasso.getImageLoader(this).load(new File(DeviceInfo.getInjuryImage())).placeholder(R.drawable.loading_pic).resize(Constant.thumbnailSize(), Constant.thumbnailSize()).centerCrop().into(iv1);
            iv1.setTag("" + DeviceInfo.getInjuryImage());
            imagePath.add("" + DeviceInfo.getInjuryImage());
        }
    }

    private void showCheckView() {

        // Drawables and titles are collected in slot order, skipping empty slots, so index k in
        // both lists refers to the same photo.
        final ArrayList<Drawable> imageDrawable = new ArrayList<>();
        final ArrayList<String> imageDrawableTitle = new ArrayList<>();
        String textContent;

        if (iv1.getDrawable() != null) {
            imageDrawable.add(iv1.getDrawable());

            // A slot with a photo but no caption gets the current date as its caption, written
            // back into the slot's TextView.
            if (CheckStringUtils.isEmpty(tv1.getText().toString()))
                tv1.setText(DeviceInfo.getCurrentDate());

            imageDrawableTitle.add(tv1.getText().toString());
        }

        if (iv2.getDrawable() != null) {
            imageDrawable.add(iv2.getDrawable());

            if (CheckStringUtils.isEmpty(tv2.getText().toString()))
                tv2.setText(DeviceInfo.getCurrentDate());

            imageDrawableTitle.add(tv2.getText().toString());
        }

        if (iv3.getDrawable() != null) {
            imageDrawable.add(iv3.getDrawable());

            if (CheckStringUtils.isEmpty(tv3.getText().toString()))
                tv3.setText(DeviceInfo.getCurrentDate());

            imageDrawableTitle.add(tv3.getText().toString());
        }

        textContent = editText.getText().toString();

        // Non-empty summary text is appended after a blank line, so the body sent on holds both
        // the typed text and the options summary.
        if (CheckStringUtils.isNotEmpty(optionText.getText().toString())) {
            textContent += "\n\n" + optionText.getText().toString();
        }

        model.bodyDesc = textContent;
        model.imagePathURL = imagePathURL;
        CheckNewCreateDiaryActivity.startActivity(this, model);

        Log.d("LOG", "imagePathURL path " + imagePathURL);

        // The images are not in the model; they go in an event posted 500 ms after the next
        // activity is requested. An EventBus post is not sticky, so only subscribers registered by
        // then receive it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new BusEventDrawableArray(imageDrawable, imageDrawableTitle, imagePath));
            }
        }, 500);
    }

    private void showPhotoSelectError() {
        // The dialog's only button reopens the picker with SELECT_PICTURE, so the user can pick
        // again for the same slot.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.photo_load_error_message));
        builder.setCancelable(true);
        builder.setNeutralButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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

    private void showPhotoLibrary() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_photo)), SELECT_PICTURE);
    }

    private void showImage(String imgPath) {
        // The bitmap is downsampled by decodeUri so the thumbnail stays small.
        Uri uri = Uri.fromFile(new File(imgPath));
        try {
            currentImageView.setImageBitmap(decodeUri(uri));
            // From KitKat on, the file path itself becomes the slot's tag; older versions decode
            // at half size, insert the bitmap into MediaStore and tag the slot with the real path
            // of that new entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                currentImageView.setTag(imgPath);
            } else {
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = 2;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                Bitmap bitmap;
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, o2);
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", null);
                currentImageView.setTag(MediaStoreUtil.getImageRealPathFromURI(this, Uri.parse(path)));
            }
            // Each slot keeps the path of its own photo, so picking a slot again replaces it and
            // the paths follow the slots' order, as the drawables and titles do.
            imagePath.clear();
            for (ImageView slot : new ImageView[]{iv1, iv2, iv3})
                if (slot.getTag() != null) imagePath.add((String) slot.getTag());
        } catch (Exception e) {
            e.printStackTrace();
            // Any decoding or insert failure prints the trace and shows the pick-again dialog.
            showPhotoSelectError();
        }
    }

    /**
     * Decodes in two passes: first only the bounds, then with a power-of-two sample size found by
     * halving while both halves stay at least 140 px. Example: 1000x800 becomes 500x400 (scale 2),
     * then 250x200 (scale 4); 125 is under 140, so it stops and the bitmap is about 250x200.
     */
    private Bitmap decodeUri(Uri uri) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        final int REQUIRED_SIZE = 140;
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        // Unreadable bounds are -1, and -1 / 2 is 0, which is under 140, so such input keeps scale
        // 1.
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
        // A fresh stream is opened because the bounds pass consumed the first one.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, o2);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen; the item still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewRelease.unbindDrawables(root);
        System.gc();
    }
}
