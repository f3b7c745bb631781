/*
 * Shows one photo full screen, zoomable up to four times. Settings come from the extras that
 * createIntent writes and onCreate reads back into fields; those fields decide the caption, which
 * buttons show, which delete call is made and whether a watermark is drawn. onCreate then calls
 * loadPicasso, which fetches the image server domain plus the url path into a Target; the Target
 * either paints five watermark texts over the bitmap or shows it as is, and it retries the load
 * when it fails. Delete asks for confirmation, calls one of two API endpoints and, on success,
 * posts a reload event on EventBus and closes the screen. Download asks for a quality and writes
 * the bitmap currently shown as a JPEG under external storage.
 */
package jp.gallarex.Menu.Album;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.transition.Explode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.iconics.view.IconicsImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.gallarex.API.Client;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.TouchZoomImageView;
import jp.gallarex.utils.ViewRelease;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImagePreviewActivity extends BaseAppCompatActivity {

    //Bind Layout
    @BindView(R.id.root) RelativeLayout root;
    @BindView(R.id.imageView) TouchZoomImageView imageView;
    @BindView(R.id.textView) TextView textView;
    @BindView(R.id.dlBtn) IconicsImageView dlBtn;
    @BindView(R.id.deleteBtn) IconicsImageView deleteBtn;

    //Image
    private String url;
    private String caption;
    /**
     * Boxed flags assigned from Bundle.getBoolean, which returns false for a missing key, so they
     * stay non-null after onCreate.
     */
    private Boolean showDelete = false;
    private Boolean albumMode = false;
    private Boolean documentMode = false;
    /**
     * Starts at 1, matching the item the quality dialog preselects, so pressing OK without tapping
     * an item saves at quality 100.
     */
    private int selectQuality = 1;
    /**
     * Sent only to postDeleteSchoolImage, so it matters only when albumMode is true; a missing
     * extra reads as 0.
     */
    private int albumId;
    /** Loads of the photo that failed so far; see onBitmapFailed. */
    private int loadFailures = 0;

    public ImagePreviewActivity() {
    }

    /**
     * The extra keys written here must match the keys onCreate reads; a key spelled differently
     * would silently fall back to the default value.
     */
    public static Intent createIntent(final Context context, final String url, final String caption,  final Boolean showDelete, final Boolean albumMode, final int albumId, final Boolean documentMode) {
        final Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("caption", caption);
        intent.putExtra("showDelete", showDelete);
        intent.putExtra("albumMode", albumMode);
        intent.putExtra("albumId", albumId);
        intent.putExtra("documentMode", documentMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to run before setContentView, or the framework throws, which is why
        // it comes ahead of super.onCreate and the layout.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode explode = new Explode();
            getWindow().setExitTransition(explode);
        }
        // Translucent status must be cleared and system-bar drawing enabled, or setStatusBarColor
        // below has no visible effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        ButterKnife.bind(this);

        imageView.setMaxZoom(4f);

        // Load passed extras
        Bundle extras = getIntent().getExtras();
        // Without extras, every field keeps its default. A missing or empty caption hides the
        // caption view.
        if (extras != null) {
            url = extras.getString("url");
            caption = extras.getString("caption");
            showDelete = extras.getBoolean("showDelete");
            albumMode = extras.getBoolean("albumMode");
            albumId = extras.getInt("albumId");
            documentMode = extras.getBoolean("documentMode");
        }

        // A null or empty caption hides the text view entirely instead of leaving an empty strip.
        if(caption == null || caption.toString().isEmpty()) {
            textView.setVisibility(View.GONE);
        }else {
            textView.setText(caption);
        }

        if(showDelete) {
            deleteBtn.setVisibility(View.VISIBLE);
        }else {
            deleteBtn.setVisibility(View.GONE);
        }

        // In document mode the download button stays visible even when the setting blocks photo
        // downloads.
        if(DeviceInfo.getCustomSettingOption().blockPhotoDownload() && !documentMode) {
            dlBtn.setVisibility(View.GONE);
        }


        loadPicasso();
    }

    private void loadPicasso() {
        // Each call builds a new Target, so a retry from onBitmapFailed gets a new callback object
        // and replaces the view's tag.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.d("LOG", "bitmap w" + bitmap.getWidth() + " --- bitmap h" + bitmap.getHeight());
                if (bitmap != null) {
                    // Document mode always shows the plain bitmap, whatever the watermark setting
                    // says.
                    if (DeviceInfo.getCustomSettingOption().waterMarkEnabled() && !documentMode) {
                        WatermarkText watermarkText1 = new WatermarkText(getString(R.string.sample));
                        WatermarkText watermarkText2 = new WatermarkText(getString(R.string.sample));
                        WatermarkText watermarkText3 = new WatermarkText(getString(R.string.sample));
                        WatermarkText watermarkText4 = new WatermarkText(getString(R.string.sample));
                        WatermarkText watermarkText5 = new WatermarkText(getString(R.string.sample));
                        // Landscape images get size 16 text above 800 px wide; portrait or square
                        // images get size 10 text above 800 px high, and 6 otherwise. For example,
                        // 1200x900 is landscape and gets 16, 900x1200 gets 10, and 600x600 goes to
                        // the else branch and gets 6.
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            int textSize = 6;
                            if(bitmap.getWidth() > 800) {
                                textSize = 16;
                            }
                            // Positions are fractions of the image: texts 1 to 5 sit at top-left
                            // (0,0), bottom-left (0,0.9), centre (0.4,0.5), top-right (0.85,0) and
                            // bottom-right (0.85,0.9). Both branches use the same positions and
                            // differ only in text size.
                            watermarkText1.setPositionX(0.00).setPositionY(0.00).setTextAlpha(200).setTextColor(Color.GRAY).setTextSize(textSize).setRotation(0);
                            watermarkText2.setPositionX(0.00).setPositionY(0.9).setTextAlpha(200).setTextColor(Color.GRAY).setTextSize(textSize).setRotation(0);
                            watermarkText3.setPositionX(0.400).setPositionY(0.50).setTextAlpha(200).setTextColor(Color.GRAY).setTextSize(textSize).setRotation(0);
                            watermarkText4.setPositionX(0.850).setPositionY(0.00).setTextAlpha(200).setTextColor(Color.GRAY).setTextSize(textSize).setRotation(0);
                            watermarkText5.setPositionX(0.850).setPositionY(0.90).setTextAlpha(200).setTextColor(Color.GRAY).setTextSize(textSize).setRotation(0);
                        }else {
                            int textSize = 6;
                            if(bitmap.getHeight() > 800) {
                                textSize = 10;
                            }
                            watermarkText1.setPositionX(0.00).setPositionY(0.00).setTextAlpha(200).setTextColor(Color.GRAY).setTextSize(textSize).setRotation(0);
                            watermarkText2.setPositionX(0.00).setPositionY(0.9).setTextAlpha(200).setTextColor(Color.GRAY).setTextSize(textSize).setRotation(0);
                            watermarkText3.setPositionX(0.400).setPositionY(0.50).setTextAlpha(200).setTextColor(Color.GRAY).setTextSize(textSize).setRotation(0);
                            watermarkText4.setPositionX(0.850).setPositionY(0.00).setTextAlpha(200).setTextColor(Color.GRAY).setTextSize(textSize).setRotation(0);
                            watermarkText5.setPositionX(0.850).setPositionY(0.90).setTextAlpha(200).setTextColor(Color.GRAY).setTextSize(textSize).setRotation(0);
                        }

                        List<WatermarkText> watermarkTexts = new ArrayList<>();
                        watermarkTexts.add(watermarkText1);
                        watermarkTexts.add(watermarkText2);
                        watermarkTexts.add(watermarkText3);
                        watermarkTexts.add(watermarkText4);
                        watermarkTexts.add(watermarkText5);

                        // Tile mode off places each text once at its own position. Because the
                        // watermarked result goes into imageView, startDownloadProcess later saves
                        // the watermarked image.
                        WatermarkBuilder
                                .create(ImagePreviewActivity.this, bitmap)
                                .setTileMode(false)
                                .loadWatermarkTexts(watermarkTexts)
                                .getWatermark()
                                .setToImageView(imageView);
                    }else {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failed load starts the same request again, at most three times and only while
                // the screen is open.
                if (++loadFailures <= 3 && !isFinishing()) loadPicasso();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };
        // Picasso holds a Target only weakly, so tagging it on the view keeps it reachable until
        // the load finishes; without that the callbacks could be lost.
        imageView.setTag(target);

        // url is appended directly to the image server domain, so it is expected to be a path on
        // that server and not a full address.
        CustomPicasso
                .getImageLoader(ImagePreviewActivity.this)
                .load(DeviceInfo.getSeverDomainImage() + url)
                .into(target);
    }

    @OnClick(R.id.closeBtn)
    public void closeBtn(){

        finish();
    }

    @OnClick(R.id.deleteBtn)
    public void deleteBtn(){
        // When DeviceInfo.checkIsDummy reports true, the tap does nothing and no dialog opens.
        if(DeviceInfo.checkIsDummy(this)) {
            return;
        }
        new SweetAlertDialog(this, SweetAlertDialog.CONFIRM_TYPE)
                .setTitleText(getString(R.string.delete_photo))
                .setContentText(getString(R.string.confirm_delete_photo))
                .setConfirmText(getString(R.string.delete))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        deletePhoto();
                    }
                })
                .show();
    }

    /**
     * albumMode picks the endpoint: postDeleteSchoolImage with the album id, or postDeletePhoto
     * with the url alone. The result is decided the same way for both.
     */
    private void deletePhoto() {
        if(albumMode) {
            Client.API.postDeleteSchoolImage(url, albumId).enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    // Only status 200 counts as deleted; any other code, including other 2xx
                    // codes, shows the failure dialog, as does a network error.
                    if (response.code() == 200) {
                        showDeleteCompleted();
                    } else {
                        showDeleteFailed();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showDeleteFailed();
                }
            });
        }else {
            Client.API.postDeletePhoto(url).enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    if (response.code() == 200) {
                        showDeleteCompleted();
                    } else {
                        showDeleteFailed();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showDeleteFailed();
                }
            });
        }
    }

    /**
     * Retrofit delivers its callbacks on the main thread, so new Handler() attaches to the main
     * looper. The success dialog stays up for 2.5 seconds; then the reload event tells subscribers
     * to refresh, and the screen closes.
     */
    private void showDeleteCompleted() {
        SweetAlertDialog completeDialog = new SweetAlertDialog(ImagePreviewActivity.this, SweetAlertDialog.SUCCESS_TYPE);
        completeDialog.setTitleText(getString(R.string.delete_complete));
        completeDialog.show();
        new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    completeDialog.dismissWithAnimation();
                    EventBus.getDefault().post(new BusEventReloadData(true));
                    finish();
                }
            }, 2500);
    }

    /**
     * On failure the dialog closes by itself after 2.5 seconds and the screen stays open, so the
     * user can try again.
     */
    private void showDeleteFailed() {
        SweetAlertDialog errorDialog = new SweetAlertDialog(ImagePreviewActivity.this, SweetAlertDialog.WARNING_TYPE);
        errorDialog.setTitleText(getString(R.string.delete_error));
        errorDialog.show();
        new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    errorDialog.dismissWithAnimation();
                }
            }, 2500);
    }

    @OnClick(R.id.dlBtn)
    public void dlBtn() {
        if(DeviceInfo.checkIsDummy(this)) {
            return;
        }
        showDownloadView();
    }

    private void showDownloadView() {
        // alwaysCallSingleChoiceCallback makes onSelection run on every tap, so selectQuality
        // always holds the item last tapped, and OK passes that value to startDownloadProcess.
        new MaterialDialog.Builder(this)
                .alwaysCallSingleChoiceCallback()
                .title(R.string.download)
                .items(R.array.photo_download)
                .itemsCallbackSingleChoice(1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        selectQuality = which;
                        return true; // allow selection
                    }
                })
                .negativeText(android.R.string.cancel)
                .positiveText(android.R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        startDownloadProcess(selectQuality);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Saves whatever bitmap the image view currently shows, so an applied watermark is included.
     * If there is no drawable, a non-bitmap drawable, a file that can't be written or any other
     * exception, the catch shows the error toast.
     */
    private void startDownloadProcess(int selectQuality) {

        // Index 0 announces normal quality; every other index announces high quality, matching the
        // JPEG quality chosen below.
        if(selectQuality == 0) {
            Toast.makeText(ImagePreviewActivity.this, getBaseContext().getString(R.string.start_download) + ": " + getBaseContext().getString(R.string.normal_quality), Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(ImagePreviewActivity.this, getBaseContext().getString(R.string.start_download) + ": " + getBaseContext().getString(R.string.high_quality), Toast.LENGTH_SHORT).show();
        }

        Bitmap bitmap = null;
        try {
            // If the view holds no drawable or a drawable that is not a BitmapDrawable, the cast
            // or getBitmap throws and the catch shows the error toast.
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
            bitmap = drawable.getBitmap();
            String fileName = null;
            // The folder, named after DeviceInfo.getApplicationName, sits at the root of external
            // storage. mkdirs runs only when the folder is missing, and if it returns false
            // nothing is written.
            File targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + DeviceInfo.getApplicationName());
            boolean success = true;
            if (!targetDirectory.exists()) {
                success = targetDirectory.mkdirs();
            }
            // A name built from the current time in milliseconds keeps separate saves apart unless
            // two happen within the same millisecond.
            fileName = System.currentTimeMillis()+".jpeg";

            if (success) {

                // Index 0 writes JPEG at quality 70; index 1 and any other index write at quality
                // 100.
                switch (selectQuality) {
                    case 0:
                        success = saveBitmapToFile(targetDirectory, fileName, bitmap, Bitmap.CompressFormat.JPEG, 70);
                        break;
                    case 1:
                        success = saveBitmapToFile(targetDirectory, fileName, bitmap, Bitmap.CompressFormat.JPEG, 100);
                        break;
                    default:
                        success = saveBitmapToFile(targetDirectory, fileName, bitmap, Bitmap.CompressFormat.JPEG, 100);
                        break;
                }

            } else {
                Log.d("LOG", "Couldn't create target directory.");
            }
            // A failed mkdirs or a failed write both end up here and reach the catch, so the user
            // sees the error toast instead of the saved toast.
            if (!success) throw new IOException("Couldn't save " + fileName);

            // Rebuilt from the same parts as targetDirectory and fileName, so it names the file
            // just written.
            String downloadedImagePath = Environment.getExternalStorageDirectory() + File.separator + DeviceInfo.getApplicationName() + File.separator + fileName;

            if(downloadedImagePath != null) {
                Log.d("LOG", "" + downloadedImagePath);
            }else {
                File rootSD = new File(downloadedImagePath);
                Log.d("LOG", "tmp " + saveImageToSdCard(rootSD, bitmap));
            }


            Toast.makeText(ImagePreviewActivity.this, R.string.save_device, Toast.LENGTH_SHORT).show();

            // After a successful save the download button stays hidden for the rest of this
            // screen's life.
            dlBtn.setVisibility(View.GONE);

        } catch (Exception e) {
            Toast.makeText(ImagePreviewActivity.this, R.string.error_save_device, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the bitmap to MediaStore with fileName as its title and parses the path string it
     * returns into a Uri.
     */
    private Uri getBitmapUri(Bitmap bitmap, String fileName) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, fileName, null);
        return Uri.parse(path);
    }

    /**
     * Registers a file that already exists with MediaStore under the given path, as a JPEG taken
     * now, so gallery apps can list it, then shows the saved toast.
     */
    public void addImageToGallery(final String filePath, final Context context) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Toast.makeText(ImagePreviewActivity.this, R.string.save_device, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true once compress has run and the stream has closed; an IOException while opening
     * or closing closes the stream if it was opened and returns false.
     */
    public boolean  saveBitmapToFile(File dir, String fileName, Bitmap bm, Bitmap.CompressFormat format, int quality) {
        File imageFile = new File(dir, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);

            bm.compress(format, quality, fos);

            fos.close();

            return true;
        } catch (IOException e) {
            Log.e("app", e.getMessage());
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Compresses the whole image into memory at quality 100 before writing it to the file. Write
     * errors are only printed, so the returned path does not prove the file exists.
     */
    public String saveImageToSdCard(File to, Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        final OutputStream outStream;

        try {
            outStream = new FileOutputStream(to);
            outStream.write(baos.toByteArray());
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bitmap is recycled here, so the caller must not draw or reuse it after this call.
        if (bitmap != null) {
            bitmap.recycle();
        }
        return to.getAbsolutePath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first; ViewRelease.unbindDrawables then gets the root layout, and
        // System.gc is only a request to the runtime.
        ViewRelease.unbindDrawables(root);
        System.gc();
    }
}
