/*
 * Displays a list of notification entries that the caller passes in as JSON and routes each tap to
 * either the diary screen or the notification pager. A caller should open it through
 * startActivity, which serializes the model into the intent; onCreate closes the screen at once
 * when that extra is missing. The parsed model is kept in a field, and the click listener reads
 * the same list the adapter binds, so a clicked position is looked up in the data that was drawn.
 * The delete menu item opens a confirmation dialog. Confirming sends a mark-all-as-read request,
 * and after a success message the screen closes by itself.
 */
package jp.gallarex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import jp.gallarex.API.CheckNofityModel.CheckNofityModel;
import jp.gallarex.API.CheckNofityModel.CheckNofityTitleModel;
import jp.gallarex.API.Client;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.Menu.Diary.DiaryActivity;
import jp.gallarex.Menu.Notification.NotificationViewPagerActivity;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.adapter.HeaderFooterAdapter;
import jp.gallarex.utils.Check.CheckStringUtils;
import jp.gallarex.utils.Constant;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.GsonUtil;
import jp.gallarex.utils.ItemClickSupport;
import jp.gallarex.utils.SimpleDividerItemDecoration;
import jp.gallarex.utils.ViewRelease;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 全体通知リストの一覧を表示するAcitivity
 */
public class NotifyListActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key under which startActivity stores the model as JSON and
     * setRecycleViewAdapter reads it back.
     */
    public static final String CHECK_NOTIFICATION_MODEL = "CHECK_NOTIFICATION_MODEL";

    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.appbar)
    AppBarLayout appbar;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private CheckNofityModel checkNofityModel;


    /**
     * pruneList is called on the caller's model before it is serialized, so the screen shows
     * whatever that call leaves in the list.
     */
    public static void startActivity(Activity activity, CheckNofityModel checkNofityModel) {
        Intent intent = new Intent(activity, NotifyListActivity.class);
        checkNofityModel.pruneList();
        intent.putExtra(CHECK_NOTIFICATION_MODEL, GsonUtil.toJson(checkNofityModel));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        ButterKnife.bind(this);
        initUpToolbar();
        // The extra is checked only after the toolbar is set up; returning here skips
        // setRecycleViewAdapter, which would otherwise try to parse an absent string.
        if (CheckStringUtils.isEmpty(getIntent().getStringExtra(CHECK_NOTIFICATION_MODEL))) {
            finish();
            return;
        }
        setRecycleViewAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases drawables in the whole view tree under the root layout before the activity goes
        // away.
        ViewRelease.unbindDrawables(root);
        System.gc();
    }

    /**
     * toolbarの初期化
     */
    private void initUpToolbar() {
        toolbar.setTitle("");
        int color = getResources().getColor(R.color.darkGray);
        changeStatusBarColor(color);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * recycleViewの初期化
     */
    private void setRecycleViewAdapter() {
        // The model is parsed once into the field; the adapter and the click listener below both
        // index checkNofityModel.getList(), so a row and its tap refer to the same entry.
        checkNofityModel = GsonUtil.fromJson(getIntent().getStringExtra(CHECK_NOTIFICATION_MODEL), CheckNofityModel.class);
        MyAdapter myAdapter = new MyAdapter(checkNofityModel.getList());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myAdapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
                CheckNofityTitleModel checkNofityTitleModel = checkNofityModel.getList().get(position);
                String type = checkNofityTitleModel.getType();
                if (TextUtils.equals(type, "DIARY")) {
                    // For non-guardian users the tapped entry's child id and name are saved into
                    // DeviceInfo first, because startDiaryActivity reads the child name back from
                    // there; for guardians the stored child is left unchanged.
                    if (!DeviceInfo.isGuardian()) {
                        DeviceInfo.setChildId(checkNofityTitleModel.getChildId());
                        DeviceInfo.setChildName(checkNofityTitleModel.getUserName());
                    }
                    startDiaryActivity();
                } else {
                    startNotificationViewPagerActivity();
                }
            }
        });
    }

    /**
     * 日記一覧画面へ遷移
     */
    private void startDiaryActivity() {
        // The diary screen gets the child name currently held in DeviceInfo, which the click
        // handler may have just replaced.
        startActivity(DiaryActivity.createIntent(this, DeviceInfo.getChildName()));
    }

    /**
     *  global通知一覧画面へ遷移
     */
    private void startNotificationViewPagerActivity() {
        // Opens the pager with no extras, so every non-DIARY entry leads to the same screen.
        Intent intent = new Intent(this, NotificationViewPagerActivity.class);
        startActivity(intent);
    }

    /**
     * 通知を全て既読にしますかダイアログ表示
     */
    private void showDeleteView() {
        // Only the confirm button sends the request, and the dialog is dismissed before
        // postClearAll starts loading.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.CONFIRM_TYPE);
        sweetAlertDialog.setTitleText(getString(R.string.delete))
                .setContentText(getString(R.string.delete_all_notify))
                .setConfirmText(getString(R.string.ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                postClearAll();
            }
        }).show();
    }

    /**
     * 通知を全て既読にするリクエスト
     */
    private void postClearAll() {
        // The loading indicator is shown before the request is queued; each callback stops it
        // unless the activity is already finishing.
        startLoading();
        final Call<ResponseBody> responseBodyCall = Client.API.postClearNotify("dummy");
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // If the screen is already closing when the reply arrives, nothing more is done,
                // so no dialog is opened for it.
                if (isFinishing()) {
                    return;
                }
                stopLoading();
                // A non-successful HTTP status only stops the loading indicator; no message
                // appears and the screen stays open.
                if (response.isSuccessful()) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(NotifyListActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText(getString(R.string.finish));
                    pDialog.setContentText(getString(R.string.mark_all_as_read));
                    pDialog.show();
                    // The success dialog stays for 2500 ms, then it is dismissed and the activity
                    // finishes, returning to the previous screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismissWithAnimation();
                            finish();
                        }
                    }, 2500);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }
                stopLoading();
                SweetAlertDialog pDialog = new SweetAlertDialog(NotifyListActivity.this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText(getString(R.string.failed));
                pDialog.setContentText(getString(R.string.failed_delete));
                pDialog.show();
                // On a network failure the error dialog dismisses itself after 2500 ms and the
                // list stays open, so the user can try again.
                new Handler().postDelayed(pDialog::dismissWithAnimation, 2500);
            }
        });
    }

    /**
     * メニューボタンのリスナー
     *
     * @param menu メニュー
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.delete, menu);
        // Returning true makes the inflated delete item appear in the toolbar.
        return true;
    }

    /**
     * メニューの色を変更します
     *
     * @param menu メニュー
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the inflated menu has no action_delete item, findItem returns null. The exception
        // that follows is swallowed and the menu is left unchanged.
        try {
            MenuItem menuItem = menu.findItem(R.id.action_delete);
            SpannableString s = new SpannableString(menuItem.getTitle());
            s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
            menuItem.setTitle(s);
        } catch (Exception e) {
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 各メニューのタップ処理
     *
     * @param item アイテム
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Neither branch returns early, so the result always comes from the superclass, even for
        // items handled here.
        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.action_delete) {
            this.showDeleteView();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner, not static, so it can call the activity's getString/getText and pass the activity as
     * the image loader's context.
     */
    class MyAdapter extends HeaderFooterAdapter<NotificationViewHolder> {

        List<CheckNofityTitleModel> checkNotifyTitleModel;

        public MyAdapter(List<CheckNofityTitleModel> checkNotifyTitleModel) {
            this.checkNotifyTitleModel = checkNotifyTitleModel;
        }

        @Override
        protected NotificationViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_list_cell, parent, false);
            NotificationViewHolder vh = new NotificationViewHolder(v);
            return vh;
        }

        @Override
        protected void onBindItemViewHolder(NotificationViewHolder holder, int position) {
            CheckNofityTitleModel checkNofityTitleModel = this.checkNotifyTitleModel.get(position);
            int roleIndex;
            // The user type is mapped in two steps, first to an index and then to a label; for
            // example "TEACHER" gives 1, so the name becomes name + " (" + teacher label + ")",
            // and any unknown type gives -1 and no suffix.
            String userType = checkNofityTitleModel.getUserType();
            switch (userType) {
                case "GUARDIAN":
                    roleIndex = 0;
                    break;
                case "TEACHER":
                    roleIndex = 1;
                    break;
                case "DIRECTOR":
                    roleIndex = 2;
                    break;
                case "SERVICE":
                    roleIndex = 3;
                    break;
                default:
                    roleIndex = -1;
                    break;
            }
            String roleName;
            switch (roleIndex) {
                case 0:
                    roleName = " (" + getString(R.string.guardian) + ")";
                    break;
                case 1:
                    roleName = " (" + getString(R.string.teacher) + ")";
                    break;
                case 2:
                    roleName = " (" + getString(R.string.director) + ")";
                    break;
                case 3:
                    roleName = " (" + getString(R.string.official) + ")";
                    break;
                default:
                    roleName = "";
                    break;
            }

            // An empty user name shows the assistant label with a bundled image; no network load
            // is made and no role suffix is added.
            if (checkNofityTitleModel.getUserName().isEmpty()) {
                holder.textViewName.setText(getString(R.string.assistant));
                holder.imageViewAvatar.setImageResource(R.drawable.bot);

            } else {
                holder.textViewName.setText(checkNofityTitleModel.getUserName() + roleName);
                // The image URL is the server image domain joined with the entry's thumbnail path,
                // loaded as a square of thumbnailSize on each side and center-cropped, with a
                // placeholder until it arrives.
                CustomPicasso.getImageLoader(NotifyListActivity.this).load(
                        DeviceInfo.getSeverDomainImage() + checkNofityTitleModel.getAvatarUrlThumb())
                        .placeholder(R.drawable.loading_pic).resize(Constant.thumbnailSize(), Constant.thumbnailSize()).
                        centerCrop().into(holder.imageViewAvatar);
            }

            holder.textViewDate.setText(DeviceInfo.convertLongtoStringDate(checkNofityTitleModel.getTime()));

            // Same type rule as the click listener: "DIARY" gets the new-diary text, and every
            // other type gets the new-notification text.
            if (checkNofityTitleModel.getType().equals("DIARY")) {
                holder.textViewDesc.setText(getText(R.string.new_diary));
            } else {
                holder.textViewDesc.setText(getText(R.string.new_notification));
            }

        }

        @Override
        protected int getAdapterItemCount() {
            return this.checkNotifyTitleModel.size();
        }
    }

    /**
     * Looks up the four cell views once per inflated cell so that binding does no view searches.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView imageViewAvatar;
        private final TextView textViewName;
        private final TextView textViewDate;
        private final TextView textViewDesc;

        public NotificationViewHolder(View view) {
            super(view);
            textViewName = view.findViewById(R.id.textViewName);
            textViewDate = view.findViewById(R.id.textViewDate);
            textViewDesc = view.findViewById(R.id.textViewDesc);
            imageViewAvatar = view.findViewById(R.id.imageViewAvatar);
        }
    }
}
