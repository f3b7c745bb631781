/*
 * Previews a diary entry built on earlier screens and posts it. The model comes in the intent as
 * JSON; the photo rows, captions and local file paths arrive later through a
 * BusEventDrawableArray. post uploads any local photos first. postBody then sends the entry with
 * the earlier URLs followed by the new ones, and a dialog reports the result. On success the lists
 * reload, the diary opens and this screen closes.
 */
package jp.gallarex.Menu.Diary.CreateDiary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import jp.gallarex.API.ApiUtils;
import jp.gallarex.API.Client;
import jp.gallarex.API.DiaryModel.DiaryPostModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.Menu.Diary.DiaryActivity;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.BusEvent.BusEventDrawableArray;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.GsonUtil;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last step of the full diary: shows the text and the photos with their captions, then posts.
 * The photos arrive through BusEventDrawableArray shortly after the screen opens. New local
 * photos are uploaded first; their paths follow the already uploaded model.imagePathURL.
 */
public class CheckNewCreateDiaryActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key for the JSON-encoded CreateDiaryModel.
     */
    private static final String CREATE_DIARY_MODEL = "CreateDiaryModel";

    private CreateDiaryModel model;
    /**
     * Captions of the new local photos only, in the same order as localPaths.
     */
    private ArrayList<String> captions = new ArrayList<>();
    /**
     * Empty until the photo event arrives; a post made before then sends only model.imagePathURL.
     */
    private ArrayList<String> localPaths = new ArrayList<>();
    private LinearLayout imageContainer;

    public static void startActivity(Context context, CreateDiaryModel model) {
        Intent intent = new Intent(context, CheckNewCreateDiaryActivity.class);
        intent.putExtra(CREATE_DIARY_MODEL, GsonUtil.toJson(model));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        model = GsonUtil.fromJson(getIntent().getStringExtra(CREATE_DIARY_MODEL), CreateDiaryModel.class);

        setContentWithToolbar(R.layout.activity_check_new_create_diary, getString(R.string.title_check_diary));

        ((TextView) findViewById(R.id.textBody)).setText(model.bodyDesc);
        imageContainer = findViewById(R.id.imageContainer);
        findViewById(R.id.btnPost).setOnClickListener(v -> post());
    }

    /**
     * The drawables and captions cover every photo slot; the paths only the new local photos,
     * which come after the already uploaded ones, so their captions are the last ones.
     */
    @Subscribe
    public void onEvent(BusEventDrawableArray event) {
        // A plain @Subscribe runs on the thread that posted the event, and this handler adds
        // views, so the event must be posted from the main thread. Drawables and titles are read
        // at the same index, so the titles list must be at least as long.
        for (int i = 0; i < event.getImageDrawable().size(); i++) {
            View row = LayoutInflater.from(this).inflate(R.layout.check_diary_image_row, imageContainer, false);
            ((ImageView) row.findViewById(R.id.image)).setImageDrawable(event.getImageDrawable().get(i));
            ((TextView) row.findViewById(R.id.caption)).setText(event.getImageDrawableTitle().get(i));
            imageContainer.addView(row);
        }
        // The paths and captions are replaced on each event, while image rows are appended each
        // time.
        localPaths = event.getImagePath();
        ArrayList<String> titles = event.getImageDrawableTitle();
        // For example, 5 titles and 2 paths give subList(3, 5), which is the last two captions.
        // With more paths than titles, Math.max keeps the start at 0 and every title is used.
        captions = new ArrayList<>(titles.subList(Math.max(0, titles.size() - localPaths.size()), titles.size()));
    }

    private void post() {
        startLoading();
        // With no new photos, the upload is skipped and the entry is posted with an empty uploaded
        // list.
        if (localPaths.isEmpty()) {
            postBody(new ArrayList<>());
            return;
        }
        // Uploads the paths with their captions; the success body is parsed as a JSON array of
        // strings holding the stored paths.
        ApiUtils.imagesPost(localPaths, captions, new ApiUtils.OnUploadResponseListener() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                try {
                    // Reading the body can throw IOException, which is shown as an upload error.
                    postBody(new ArrayList<>(Arrays.asList(GsonUtil.fromJson(response.body().string(), String[].class))));
                } catch (IOException e) {
                    showError();
                }
            }

            @Override
            public void onFailure() {
                showError();
            }
        });
    }

    private void postBody(ArrayList<String> uploaded) {
        ArrayList<String> imageUrls = new ArrayList<>();
        // Existing URLs come first, then the new ones, matching the order in which the rows were
        // shown.
        if (model.imagePathURL != null)
            imageUrls.addAll(model.imagePathURL);
        imageUrls.addAll(uploaded);
        // The entry goes to the day it was opened for.
        Long postDate = model.createMode.getUpdateDateLong();
        // Pick-up person and time are sent only for guardians and are null for other roles; the
        // image list goes in as imageUrls.
        DiaryPostModel diaryPostModel = new DiaryPostModel(
                DeviceInfo.getUserToken(),
                DeviceInfo.getChildId(),
                postDate,
                "ENABLE",
                DeviceInfo.isGuardian() ? DeviceInfo.getPickPerson() : null,
                DeviceInfo.isGuardian() ? DeviceInfo.getPickupTime() : null,
                model.bodyDesc,
                null,
                "",
                "",
                null,
                null,
                null,
                imageUrls,
                null,
                null
        );
        // The loading indicator stays on until showCompleted or showError stops it.
        Client.API.diaryPost(diaryPostModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful())
                    showCompleted();
                else
                    showError();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showError();
            }
        });
    }

    /** After 3 s: reload the lists, open the diary and close. */
    private void showCompleted() {
        stopLoading();
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText(getString(R.string.upload_complete));
        dialog.show();
        new Handler().postDelayed(() -> {
            dialog.dismissWithAnimation();
            // The reload event is posted before the diary screen opens, so registered lists can
            // refresh.
            EventBus.getDefault().post(new BusEventReloadData(true));
            startActivity(new Intent(CheckNewCreateDiaryActivity.this, DiaryActivity.class));
            finish();
        }, 3000);
    }

    private void showError() {
        stopLoading();
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getString(R.string.upload_error));
        dialog.show();
        // On error the screen stays open with its state, so the user can post again.
        new Handler().postDelayed(dialog::dismissWithAnimation, 2500);
    }
}
