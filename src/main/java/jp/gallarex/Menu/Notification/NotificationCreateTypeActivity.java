package jp.gallarex.Menu.Notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.gallarex.API.BlogCategoryListModel.BlogCategoryListModel;
import jp.gallarex.API.BlogCategoryListModel.BlogCategoryModel;
import jp.gallarex.API.Client;
import jp.gallarex.API.CustomCallback;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.BlogDraftViewDialog;
import jp.gallarex.SweetAlert.BlogTypeConfirmDialog;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a notice: target (shareMode), category, kind (shareCategory), title and text. "Next"
 * shows the target in BlogTypeConfirmDialog; its change-target button goes on to the preview
 * (BlogDraftViewDialog), whose post button sends the notice and closes the screen. The cancel
 * buttons keep their default (close the dialog).
 */
public class NotificationCreateTypeActivity extends BaseAppCompatActivity {

    private final List<BlogCategoryModel> categories = new ArrayList<>();
    private ArrayAdapter<String> categoryAdapter;

    private RadioGroup shareModeGroup;
    private RadioGroup shareCategoryGroup;
    private Spinner categorySpinner;
    private EditText editTitle;
    private EditText editBody;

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
        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        categorySpinner.setAdapter(categoryAdapter);
        findViewById(R.id.btnNext).setOnClickListener(v -> showTarget());
        loadCategories();
    }

    private void loadCategories() {
        Client.API.getBlogCategoryList(null).enqueue(new CustomCallback<BlogCategoryListModel>() {
            @Override
            public void onResponse(Call<BlogCategoryListModel> call, Response<BlogCategoryListModel> response) {
                super.onResponse(call, response);
                if (!response.isSuccessful() || response.body().getList() == null)
                    return;
                categories.addAll(response.body().getList());
                for (BlogCategoryModel category : categories)
                    categoryAdapter.add(category.name);
            }
        });
    }

    private String shareMode() {
        int id = shareModeGroup.getCheckedRadioButtonId();
        return id == R.id.radioTeacher ? "TEACHER" : id == R.id.radioGuardian ? "GUARDIAN" : "PUBLIC";
    }

    private String shareCategory() {
        int id = shareCategoryGroup.getCheckedRadioButtonId();
        return id == R.id.radioEmergency ? "EMERGENCY" : id == R.id.radioPersonal ? "PERSONAL"
                : id == R.id.radioSchoolNews ? "SCHOOL_NEWS" : "NORMAL";
    }

    private void showTarget() {
        new BlogTypeConfirmDialog(this, shareMode(), null, null, null, false)
                .setChangeTargetClickListener(dialog -> {
                    dialog.dismissWithAnimation();
                    showDraft();
                })
                .show();
    }

    private void showDraft() {
        new BlogDraftViewDialog(this, shareCategory(), shareMode(), null, null, null, editBody.getText().toString(), null)
                .setSubmitClickListener(dialog -> {
                    dialog.dismissWithAnimation();
                    post();
                })
                .show();
    }

    private void post() {
        int position = categorySpinner.getSelectedItemPosition();
        Map<String, Object> params = new HashMap<>();
        params.put("categoryId", position >= 0 ? categories.get(position).categoryId : null);
        params.put("shareCategory", shareCategory());
        params.put("shareMode", shareMode());
        params.put("title", editTitle.getText().toString());
        params.put("body", editBody.getText().toString());
        startLoading();
        Client.API.postBlog(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();
                if (response.isSuccessful())
                    finish();
                else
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
        final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setTitleText(getString(R.string.upload_error));
        dialog.show();
        new Handler().postDelayed(dialog::dismissWithAnimation, 2500);
    }
}
