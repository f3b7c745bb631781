package jp.gallarex.Menu.Notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import jp.gallarex.API.BlogCategoryListModel.BlogCategoryListModel;
import jp.gallarex.API.Client;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.Menu.Notification.Adapter.SectionsPagerAdapterForNotification;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.DeviceInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationViewPagerActivity extends BaseAppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.viewpagertab)
    SmartTabLayout viewpagertab;

    private SectionsPagerAdapterForNotification mSectionsPagerAdapter;
    private ViewPager mViewPager;

    /**
     * Only builds the intent. Any school check happens in onCreate, not here.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, NotificationViewPagerActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_viewpager);
        ButterKnife.bind(NotificationViewPagerActivity.this);

        setUpToolbar();

        // Without a school name the screen can't be used. The dialog shows for 3 seconds, then the
        // activity closes itself. The return stops the settings fetch and the category load from
        // running.
        if (DeviceInfo.getSchoolName().isEmpty()) {
            final SweetAlertDialog dialog = new SweetAlertDialog(NotificationViewPagerActivity.this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText(getString(R.string.no_school));
            dialog.setContentText(getString(R.string.no_school_cant_use));
            dialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismissWithAnimation();
                    finish();
                }
            }, 3000);

            return;
        }

        DeviceInfo.fetchCustomSettingOption();


        parseData();
    }

    private void setUpToolbar() {
        changeStatusBarColor(getResources().getColor(R.color.BASE_RED));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void parseData() {
        startLoading();

        // Loads the categories that become the pager's tabs. The spinner is stopped on both
        // success and failure.
        Client.API.getBlogCategoryList(null).enqueue(new Callback<BlogCategoryListModel>() {
            @Override
            public void onResponse(Call<BlogCategoryListModel> call, Response<BlogCategoryListModel> response) {
                stopLoading();
                // A null body or null list throws inside this try and ends in the error dialog. An
                // empty list shows nothing and raises no error.
                try {
                    BlogCategoryListModel model = response.body();

                    if (model.getList().size() != 0) {
                        setGridViewAdapter(model);
                    }
                } catch (Exception e) {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<BlogCategoryListModel> call, Throwable t) {
                stopLoading();
                showError();
            }
        });
    }

    private void showError() {
        // The dialog is skipped while the activity is finishing, because a dialog can't be
        // attached to a window that is going away. It dismisses itself after 2.5 seconds and
        // leaves the screen open.
        if (!this.isFinishing()) {
            final SweetAlertDialog dialog = new SweetAlertDialog(NotificationViewPagerActivity.this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText(getString(R.string.error));
            dialog.setContentText(getString(R.string.error_occurred));
            dialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismissWithAnimation();
                }
            }, 2500);
        }
    }

    /**
     * Called only with a non-empty category list. Each call builds a fresh adapter from that
     * model.
     */
    private void setGridViewAdapter(BlogCategoryListModel blogCategoryListModel) {
        mSectionsPagerAdapter = new SectionsPagerAdapterForNotification(NotificationViewPagerActivity.this, getSupportFragmentManager(), blogCategoryListModel);

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The tab strip must be bound after the pager has its adapter, since it reads the page
        // titles from that adapter.
        viewpagertab.setViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only non-guardians get the "add new" action
        if (!DeviceInfo.isGuardian()) {
            getMenuInflater().inflate(R.menu.add_new, menu);
        } else {
            getMenuInflater().inflate(R.menu.empty, menu);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            MenuItem item = menu.findItem(R.id.add_new);
            // The span covers the whole title, so the action text shows in white on the toolbar.
            SpannableString s = new SpannableString(item.getTitle());
            s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
            item.setTitle(s);
        } catch (Exception e) {
            // The "add new" item is absent when the empty menu was inflated
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen. The item is still passed on to super either way.
        if (item.getItemId() == android.R.id.home)
            finish();
        if (item.getItemId() == R.id.add_new)
            startAddNewBlog();

        return super.onOptionsItemSelected(item);
    }

    private void startAddNewBlog() {
        startActivity(NotificationCreateTypeActivity.createIntent(this));
    }

}
