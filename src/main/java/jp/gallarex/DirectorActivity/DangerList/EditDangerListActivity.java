/*
 * Lets a user edit an existing danger report and resend it. The report arrives as a serializable
 * HashMap extra whose dangerPlace, dangerPlaceDetail, dangerLevel and dangerImage entries pre-fill
 * the two text fields, the level buttons and the image. The three level buttons then act as a
 * single choice, and the chosen value lives in dangerLevel. Submitting posts the edited text and
 * level together with the original image path. The result appears in a dialog that closes itself
 * after 2.5 seconds; on success the screen also broadcasts a reload event and returns to
 * DangerListActivity.
 */
package jp.gallarex.DirectorActivity.DangerList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;

import jp.gallarex.API.Client;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.Constant;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditDangerListActivity extends BaseAppCompatActivity {

    /**
     * Extra key under which startActivity stores the report map and onCreate reads it back.
     */
    public static final String HASHMAP_ID = "HASHMAP_ID";

    private HashMap<String, Object> hashMap;

    @BindView(R.id.root)
    RelativeLayout root;

    @BindView(R.id.imageView)
    ImageView imageView;

    @BindView(R.id.textPlace)
    MaterialEditText textPlace;

    @BindView(R.id.textDesc)
    MaterialEditText textDesc;

    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Any Context can open this screen; the map travels as a Serializable extra under HASHMAP_ID.
     */
    public static void startActivity(Context activity, HashMap<String, Object> map) {
        Intent intent = new Intent(activity, EditDangerListActivity.class);
        intent.putExtra(HASHMAP_ID, map);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_danger);
        // Binding must run before setData, because setData touches the injected text fields, level
        // buttons and image view.
        ButterKnife.bind(this);
        setUpToolbar();

        // With no extras, hashMap stays null and the form is left empty.
        if (getIntent().getExtras() != null) {
            hashMap = (HashMap<String, Object>)
                    getIntent().getSerializableExtra(HASHMAP_ID);
            Log.d("LOG", "hashMap " + hashMap);
            setData();
        }
    }

    private void setUpToolbar() {
        changeStatusBarColor(getResources().getColor(R.color.BASE_PURPPLE));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void setData() {
        // Concatenating with an empty string turns each map value into text, so a missing key
        // shows as the word null.
        textPlace.setText(hashMap.get("dangerPlace") + "");
        textDesc.setText(hashMap.get("dangerPlaceDetail") + "");
        // All three buttons are dimmed to 0.1 alpha first, and then only the one matching the
        // stored level is raised to full opacity. A level outside 1 to 3 leaves all three dimmed.
        // The cast needs the stored value to be an Integer.
        button1.setAlpha(0.1f);
        button2.setAlpha(0.1f);
        button3.setAlpha(0.1f);
        dangerLevel = (int) hashMap.get("dangerLevel");
        switch (dangerLevel) {
            case 1:
                button1.setAlpha(1.0f);
                break;
            case 2:
                button2.setAlpha(1.0f);
                break;
            case 3:
                button3.setAlpha(1.0f);
                break;
        }
        CustomPicasso.getImageLoader(this).load(DeviceInfo.getSeverDomainImage() + hashMap.get("dangerImage"))
                .resize(Constant.thumbnailSize(), Constant.thumbnailSize())
                .centerCrop()
                .into(imageView);
    }

    @BindView(R.id.button1)
    Button button1;

    @BindView(R.id.button2)
    Button button2;

    @BindView(R.id.button3)
    Button button3;

    /**
     * The chosen level, 1 to 3. setData sets it from the map and the three button handlers
     * overwrite it; btnSubmit sends it.
     */
    private int dangerLevel;

    @OnClick(R.id.button1)
    public void button1() {
        // Each handler dims all three buttons and then brightens its own, so exactly one looks
        // selected. For example, tapping button2 gives alphas 0.1, 1.0, 0.1 and sets the level to
        // 2.
        button1.setAlpha(0.1f);
        button2.setAlpha(0.1f);
        button3.setAlpha(0.1f);
        button1.setAlpha(1.0f);
        dangerLevel = 1;
    }

    @OnClick(R.id.button2)
    public void button2() {
        button1.setAlpha(0.1f);
        button2.setAlpha(0.1f);
        button3.setAlpha(0.1f);
        button2.setAlpha(1.0f);
        dangerLevel = 2;
    }

    @OnClick(R.id.button3)
    public void button3() {
        button1.setAlpha(0.1f);
        button2.setAlpha(0.1f);
        button3.setAlpha(0.1f);
        button3.setAlpha(1.0f);
        dangerLevel = 3;
    }

    @OnClick(R.id.btnSubmit)
    public void btnSubmit() {
        // Returns before any request is made when DeviceInfo.checkIsDummy reports true for this
        // context.
        if (DeviceInfo.checkIsDummy(this)) return;
        startLoading();
        // The image is not changed here: the path read from the map is sent back along with the
        // edited place, detail and level.
        Client.API.postDangerList(textPlace.getText().toString(),
                textDesc.getText().toString(), dangerLevel,
                hashMap.get("dangerImage") + "").
                enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        stopLoading();
                        // A reply with a status outside the 2xx range takes the same failure path
                        // as a network error.
                        if (response.isSuccessful()) {
                            postCompleted();
                        } else {
                            Log.d("LOG", "call " + call);
                            Log.d("LOG", "response " + response);
                            postFaild();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On this path the loading indicator is still running; postFaild stops it
                        // once its dialog closes.
                        postFaild();
                    }

                });
    }

    private void postCompleted() {

        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.setTitleText(getString(R.string.upload_complete));
        pDialog.show();

        // The Handler uses the calling thread's looper. After 2500 ms the dialog closes, the
        // reload event is posted, the list screen opens and this screen finishes, in that order.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pDialog.dismissWithAnimation();
                EventBus.getDefault().post(new BusEventReloadData(true));
                startActivity(new Intent(EditDangerListActivity.this, DangerListActivity.class));
                finish();
            }
        }, 2500);
    }

    private void postFaild() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(getString(R.string.upload_error));
        pDialog.show();

        // Unlike postCompleted, this leaves the screen open with the form unchanged. The loading
        // indicator is stopped only when the dialog closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pDialog.dismissWithAnimation();
                stopLoading();
            }
        }, 2500);
    }
}
