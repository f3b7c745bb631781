package jp.gallarex.Base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Locale;

import jp.gallarex.R;
import jp.gallarex.Service.DownloadService;
import jp.gallarex.utils.DeviceInfo;

/**
 * Base of every screen: status bar colour, a blocking loading indicator, the in-app language
 * (applied to each screen as it is created) and the PDF viewer.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        DeviceInfo.init(newBase);
        super.attachBaseContext(withLanguage(newBase));
    }

    /** The chosen language, if any, also set on the application so its strings match. */
    private static Context withLanguage(Context context) {
        if (DeviceInfo.getLanguage() == null)
            return context;
        Locale locale = new Locale(DeviceInfo.getLanguage());
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getApplicationContext().getResources()
                .updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context.createConfigurationContext(config);
    }

    /** Sets the layout and makes its Toolbar (R.id.toolbar) the titled action bar; Up closes the screen. */
    protected void setContentWithToolbar(int layoutResId, CharSequence title) {
        setContentView(layoutResId);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * The period bar (layout period_bar) of a list by month or by day: shows period in pattern;
     * its buttons move period back or on by one field (Calendar.MONTH, Calendar.DAY_OF_MONTH),
     * show it and call load, which reads period.
     */
    protected void setPeriodBar(Calendar period, int field, String pattern, Runnable load) {
        TextView text = findViewById(R.id.textPeriod);
        text.setText(DateFormat.format(pattern, period));
        View.OnClickListener move = v -> {
            period.add(field, v.getId() == R.id.btnNextPeriod ? 1 : -1);
            text.setText(DateFormat.format(pattern, period));
            load.run();
        };
        findViewById(R.id.btnPrevPeriod).setOnClickListener(move);
        findViewById(R.id.btnNextPeriod).setOnClickListener(move);
    }

    public void changeStatusBarColor(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(color);
    }

    /** Shows one blocking progress dialog; calling it again while shown does nothing. */
    public void startLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /** Hides the progress dialog if it is shown. */
    public void stopLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /** Switches Japanese <-> English and rebuilds the screen. */
    public void changeLang() {
        DeviceInfo.setLanguage(DeviceInfo.isJapanese() ? "en" : "ja");
        recreate();
    }

    /** Downloads the PDF, then opens it in a viewer (see DownloadService). */
    public void startShowPDF(String url) {
        startService(DownloadService.getDownloadService(this, url, Uri.parse(url).getLastPathSegment()));
    }

    @Override
    protected void onDestroy() {
        stopLoading();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
