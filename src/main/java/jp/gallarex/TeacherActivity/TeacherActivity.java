/*
 * Runs the teacher's home screen: a tabbed pager under a toolbar, two navigation drawers and a
 * notification badge in the action bar. onCreate loads the stored room names before it builds the
 * toolbar and drawer, because the drawer offers class switching only when that list has more than
 * one entry. It then sets up the pager, shows the terms dialog if they have not been accepted, and
 * asks for storage permissions through TeacherActivityPermissionsDispatcher. Each onResume
 * schedules an activation check and a badge refresh two seconds later, and onPause cancels them.
 * An inactive account leads to an invitation-ID flow or to login, and several outcomes sign out
 * and return to LoginActivity.
 */
package jp.gallarex.TeacherActivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.gallarex.API.CheckNofityModel.CheckNofityModel;
import jp.gallarex.API.Client;
import jp.gallarex.API.CustomCallback;
import jp.gallarex.API.Model.CheckActivationModel;
import jp.gallarex.API.Model.SpecificSchoolInfo;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.DirectorActivity.ChildListActivity;
import jp.gallarex.DirectorActivity.DangerList.DangerListActivity;
import jp.gallarex.DirectorActivity.StudentListActivity;
import jp.gallarex.LoginActivity;
import jp.gallarex.Menu.Album.AlbumPagerActivity;
import jp.gallarex.Menu.BusMap.BusActionSelectViewActivity;
import jp.gallarex.Menu.Calendar.CalendarActivity;
import jp.gallarex.Menu.Diary.DiaryActivity;
import jp.gallarex.Menu.Document.DocumentActivity;
import jp.gallarex.Menu.Food.FoodActivity;
import jp.gallarex.Menu.Notification.NotificationViewPagerActivity;
import jp.gallarex.NotifyListActivity;
import jp.gallarex.R;
import jp.gallarex.Reservation.ReservationCategoryActivity;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.TeacherActivity.Adapter.CategoryPagerAdapter;
import jp.gallarex.UserProfile.UserProfileListActivity;
import jp.gallarex.utils.BusEvent.BusEventTeacherClassReloadNotification;
import jp.gallarex.utils.Check.CheckNewNotification;
import jp.gallarex.utils.Check.CheckStringUtils;
import jp.gallarex.utils.Constant;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.WebBrowserActivity;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the item listener for both drawers, so items from either menu arrive in
 * onNavigationItemSelected.
 */
public class TeacherActivity extends BaseAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Bound by ButterKnife in onCreate and used by the drawer toggle and onCreateOptionsMenu;
     * setToolBar looks up the same view again by id.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.viewpagertab)
    SmartTabLayout viewpagertab;

    /**
     * Page adapter built in setPager; the tab strip takes its titles from it each time it is bound
     * to the pager.
     */
    private CategoryPagerAdapter mSectionsPagerAdapter;
    private NavigationView navigationView, navigationView2;
    private DrawerLayout mDrawerLayout;
    private ViewPager mViewPager;
    private TextView tvClass;
    private Activity mActivity;
    /**
     * Filled once in onCreate from the "roomName_<index>" entries in DeviceInfo; it drives both
     * the switch arrow in the drawer header and the items in the class dialog.
     */
    private List<String> roomName = new ArrayList<>();
    /**
     * Stays null until onCreateOptionsMenu runs, and checkNotification does nothing while it is
     * null, so an early badge check is skipped.
     */
    private MenuItem menuNotification;
    /**
     * Latest notification model from CheckNewNotification; it is cleared at the start of each
     * check and passed to NotifyListActivity when the badge is tapped.
     */
    private CheckNofityModel checkNofityModel = null;
    public final static String CHECK_NOTIFICATION_MODEL = "CHECK_NOTIFICATION_MODEL";

    /**
     * Recreated on every resume; onPause removes the runnable so the delayed checks do not fire
     * while the screen is paused.
     */
    private Handler handler;
    private Runnable runnable;

    public static void startActivity(Context context) {
        Intent starter = new Intent(context, TeacherActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher);
        // Binding must come before setToolBar and setPager, which use the bound toolbar and tab
        // strip.
        ButterKnife.bind(this);

        changeStatusBarColor(getResources().getColor(R.color.BASE_PURPPLE));

        // Must run before setToolBar, whose drawer setup reads roomName.size() to decide whether
        // class switching is offered.
        initTeacherRooms();
        setToolBar();
        setPager();
        showTerms();
        // Calls permissionAccept right away if both storage permissions are held; otherwise the
        // system prompt answers through onRequestPermissionsResult.
        TeacherActivityPermissionsDispatcher.permissionAcceptWithPermissionCheck(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                checkActive();
                checkNotification();
            }
        };
        // Example: a resume at time t runs checkActive and checkNotification at t+2s, unless
        // onPause comes first and removes the runnable.
        handler.postDelayed(runnable, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so the dispatcher can choose between permissionAccept and
        // ifNeverAskAgain.
        TeacherActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called by the dispatcher when both storage permissions are held, either at once or after the
     * user grants them.
     */
    public void permissionAccept() {

    }

    /**
     * Called when the user denies storage access and the system will no longer show a rationale,
     * so the user is told by toast.
     */
    public void ifNeverAskAgain() { Toast.makeText(this, R.string.file_access_permission_require, Toast.LENGTH_LONG).show(); }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Hides the badge and installs a fresh badge layout, then fills in the count when
     * CheckNewNotification reports back asynchronously.
     */
    private void checkNotification() {
        // Cleared first so a badge tap during the load cannot open the list with the previous
        // result.
        if(checkNofityModel != null) checkNofityModel = null;

        if(menuNotification == null) return;
        menuNotification.setVisible(false);
        // setActionView replaces the item's view on every call, so tvCount always points into the
        // layout that is current when the load returns.
        menuNotification.setActionView(R.layout.actionbar_badge_layout);
        RelativeLayout notifCount = (RelativeLayout) menuNotification.getActionView();
        final TextView tvCount = notifCount.findViewById(R.id.actionbar_notifcation_textview);

        CheckNewNotification.getCheckNofityModel(new CheckNewNotification.LoadListener() {
            @Override
            public void onLoad(CheckNofityModel checkNofityModelInput) {
                try {
                    // The load can finish after the screen has started closing; in that case the
                    // menu is left alone.
                    if (isFinishing()) {
                        return;
                    }
                    checkNofityModel = checkNofityModelInput;
                    // Example: a model whose list holds 3 items makes the badge visible with the
                    // text "3"; a null model or empty list keeps it hidden.
                    if ( checkNofityModel != null && checkNofityModel.getList() != null && checkNofityModel.getList().size() > 0) {
                        menuNotification.setVisible(true);
                        tvCount.setText(Integer.toString(checkNofityModel.getList().size()));
                        View view = menuNotification.getActionView();
                        if (view != null) {
                            // A custom action view takes its own clicks instead of passing them to
                            // onOptionsItemSelected, so the badge needs its own listener.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openNotifyListView();
                                }
                            });
                        }
                    } else {
                        menuNotification.setVisible(false);
                    }
                }catch (Exception e){
                    menuNotification.setVisible(false);
                }
            }
        });
    }

    /**
     * Asks the server whether the account is active. Only successful responses are acted on;
     * failures are ignored and the check runs again on the next resume.
     */
    private void checkActive(){
        Client.API.checkActivation("").enqueue(new Callback<CheckActivationModel>() {
            @Override
            public void onResponse(final Call<CheckActivationModel> call, final Response<CheckActivationModel> response) {
                if (response.isSuccessful()) {
                    // An active value of "0" means the user has no school: the stored school name
                    // is removed, and the dialog offers to enter an invitation ID or to log out.
                    if(response.body().getActive().equals("0")){
                        DeviceInfo.removePreferenceInfo("schoolName");
                        new SweetAlertDialog(TeacherActivity.this, SweetAlertDialog.CONFIRM_TYPE)
                                .setTitleText(getString(R.string.no_school))
                                .setContentText(getString(R.string.no_school_detail))
                                .setConfirmText(getString(R.string.invitation_id))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        showInvtationIDView();
                                    }
                                })
                                .setCancelText(getString(R.string.logout))
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        showLoginView();
                                    }
                                })
                                .show();
                    }else{
                        // For an active school, a non-director whose stored active status is
                        // "false" is shown the pending-approval notice, which then signs out.
                        if (DeviceInfo.isDirector() == false && DeviceInfo.getActiveStatus().equals("false")) {

                            showWaitingApproving();
                        }
                    }

                }
            }

            @Override
            public void onFailure(final Call<CheckActivationModel> call, final Throwable t) {

            }
        });
    }

    /**
     * Runs after setToolBar; the tab strip is bound only after the adapter is set, because binding
     * reads the adapter's pages.
     */
    private void setPager() {
        mActivity = this;

        mSectionsPagerAdapter = new CategoryPagerAdapter(this, getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        viewpagertab.setViewPager(mViewPager);
    }

    private void setToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Title comes from the stored room name and is updated again in showClassDialog when the
        // class changes.
        toolbar.setTitle(DeviceInfo.getRoomName());
        initLeftSideDrawerLayout();
    }

    /**
     * Shown only until the user agrees. The 500 ms delay lets the screen finish building before
     * the dialog opens.
     */
    private void showTerms() {
        if (!DeviceInfo.checkTermAgree()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TextView textView = (TextView)new AlertDialog.Builder(TeacherActivity.this)
                            .setTitle(R.string.privacy_policy)
                            .setMessage(DeviceInfo.getTermsOfService())
                            .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Storing agreement makes later launches skip this dialog.
                                    DeviceInfo.setTermAgree(true);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining sends the user back to login and finishes this
                                    // screen, so the home screen is never used without agreement.
                                    LoginActivity.startActivity(TeacherActivity.this);
                                    finish();
                                }
                            })
                            .show().findViewById(android.R.id.message);
                    // The message view exists only after show(); the link movement method makes
                    // links in the terms text tappable.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }, 500);
        }
    }

    /**
     * Reads keys "roomName_0", "roomName_1", and so on in index order. If the map also holds the
     * "roomId_<index>" keys read in showClassDialog, its size is larger than the room count and
     * the null check skips the extra indices; for example 2 rooms with ids give size 4, and
     * indices 2 and 3 add nothing. An exception leaves the list empty or partial.
     */
    private void initTeacherRooms() {
        try{
            HashMap roomNameMap = DeviceInfo.getRooms();
            for (int i = 0; i < roomNameMap.size(); i++) {
                if (roomNameMap.get("roomName_" + i) != null) {
                    roomName.add((String) roomNameMap.get("roomName_" + i));
                }
            }
        }catch (Exception e){
        }
    }

    private void initLeftSideDrawerLayout() {
        mDrawerLayout = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // The toggle, set as the drawer listener, animates the toolbar's drawer icon; syncState
        // matches the icon to the drawer's current open state.
        mDrawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        navigationView = findViewById(R.id.nav_view_teacher);
        navigationView.setNavigationItemSelectedListener(this);

        navigationView2 = findViewById(R.id.nav_view2);
        navigationView2.setNavigationItemSelectedListener(this);

        // School type 1 hides the health, album and food entries of the main drawer.
        if (DeviceInfo.getSchoolType() == 1) {
            Menu menuNav = navigationView.getMenu();
            menuNav.findItem(R.id.nav_healthy).setVisible(false);
            menuNav.findItem(R.id.nav_album).setVisible(false);
            menuNav.findItem(R.id.nav_food).setVisible(false);
        }

        View headerView = navigationView.getHeaderView(0);
        TextView textViewName = headerView.findViewById(R.id.tvName);
        ImageView dropDownIcon = headerView.findViewById(R.id.imageViewArrow);
        // The version label is looked up in the drawer layout, not in the header view.
        TextView tvVersion = mDrawerLayout.findViewById(R.id.tvVersion);

        RelativeLayout rlSwitch = headerView.findViewById(R.id.rlSwitchUser);

        CircleImageView civAvatar = headerView.findViewById(R.id.imageView);
        tvClass = headerView.findViewById(R.id.tvClass);

        civAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parseMyProfile();
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        textViewName.setText(DeviceInfo.getUserName() + " " + getString(R.string.teacher));
        tvClass.setText(DeviceInfo.getRoomName());

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            Configuration config = getResources().getConfiguration();
            // Example: versionName "2.1" with locale "ja_JP" gives "v 2.1-ja_JP"; if the locale
            // string is empty, the default language is appended after a space instead.
            if(CheckStringUtils.isEmpty(config.locale.toString())){
                tvVersion.setText("v " + version + " " + Locale.getDefault().getLanguage());

            }else{
                tvVersion.setText("v " + version + "-" + config.locale.toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the app's own package info cannot be read, the label shows the server domain
            // instead of a version.
            tvVersion.setText(DeviceInfo.getSeverDomain());
        }

        // Switching is offered only when the teacher has more than one room; with one room or none
        // the arrow is hidden and the header row gets no click handler.
        if (roomName.size() > 1) {
            dropDownIcon.setVisibility(View.VISIBLE);

            rlSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showClassDialog(roomName);
                }
            });

        } else {
            dropDownIcon.setVisibility(View.GONE);
        }

        // The avatar URL is the image domain joined with the stored avatar path, loaded as a
        // square thumbnail of Constant.thumbnailSize(), center-cropped, with a teacher placeholder
        // until it loads.
        CustomPicasso.getImageLoader(this)
                .load(DeviceInfo.getSeverDomainImage() + DeviceInfo.getAvatarUrl())
                .placeholder(R.drawable.teacher)
                .resize(Constant.thumbnailSize(), Constant.thumbnailSize())
                .centerCrop()
                .into(civAvatar);
    }

    /**
     * Each tap, not just OK, applies the selection. Index which is looked up again as
     * "roomName_<which>" and "roomId_<which>" in DeviceInfo's room map. The chosen name, position
     * and id are stored, and the header and toolbar are updated. The tabs are rebound and a reload
     * event is posted so subscribers reload data for the new class. An exception shows a toast
     * asking the user to log in again.
     */
    private void showClassDialog(List<String> roomName) {
        new MaterialDialog.Builder(this)
                .alwaysCallSingleChoiceCallback()
                .title(R.string.select_class)
                .items(roomName)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        try {
                            HashMap roomNameMap = DeviceInfo.getRooms();
                            if (roomNameMap.get("roomName_" + which) != null) {
                                DeviceInfo.setRoomName((String) roomNameMap.get("roomName_" + which));
                                DeviceInfo.setRoomPosition(which);
                                DeviceInfo.setRoomId((String) roomNameMap.get("roomId_" + which));

                                tvClass.setText(DeviceInfo.getRoomName());
                                toolbar.setTitle(DeviceInfo.getRoomName());
                                // The tab strip reads the page title only when it is built.
                                viewpagertab.setViewPager(mViewPager);
                                EventBus.getDefault().post(new BusEventTeacherClassReloadNotification(true));
                                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                                drawer.closeDrawer(GravityCompat.START);
                            }
                        }catch (Exception e){
                            Toast.makeText(TeacherActivity.this, R.string.class_update_relogin, Toast.LENGTH_LONG).show();
                        }

                        // Returning true keeps the tapped item selected in the dialog.
                        return true;
                    }
                })
                .positiveText(android.R.string.ok)
                .show();
    }

    /**
     * Accepts digits only; the entered text goes to checkInvitationId.
     */
    private void showInvtationIDView() {
        new MaterialDialog.Builder(this)
                .title(R.string.invitation_id)
                .content(R.string.insert_invitation_id)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(R.string.invitation_id, 0, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        checkInvitationId(input.toString());
                    }
                }).show();
    }

    /**
     * First step of joining a school: the ID is checked, and only a successful response leads to
     * postCheckIn. A rejected ID or a network failure goes to showError, which signs out.
     */
    private void checkInvitationId(final String id) {
        startLoading();
        Call<SpecificSchoolInfo> requestInviteInfoCall = Client.API.requestInviteInfo(id);
        requestInviteInfoCall.enqueue(new CustomCallback<SpecificSchoolInfo>() {
            @Override
            public void onResponse(Call<SpecificSchoolInfo> call, Response<SpecificSchoolInfo> response) {
                super.onResponse(call, response);
                // Loading stops here because postCheckIn starts its own loading state.
                stopLoading();
                if (response.isSuccessful()) {
                    postCheckIn(id);
                }else{
                    showError();
                }
            }

            @Override
            public void onFailure(Call<SpecificSchoolInfo> call, Throwable t) {
                super.onFailure(call, t);
                stopLoading();
                showError();
            }
        });
    }

    /**
     * Second step: a successful check-in means the user waits for approval; any failure ends in
     * showError.
     */
    private void postCheckIn(String id){
        startLoading();
        Call<ResponseBody> postCheckInCall = Client.API.postCheckIn(id);
        postCheckInCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                stopLoading();
                if (response.isSuccessful()) {
                    showWaitingApproving();
                }else{
                    showError();
                }
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                stopLoading();
                showError();
            }
        });
    }

    private void parseMyProfile() {
        UserProfileListActivity.startActivity(TeacherActivity.this, true);
    }

    /**
     * Shows the pending-approval notice for 3 seconds, then signs out and returns to login,
     * because the account cannot be used until a director approves it.
     */
    private void showWaitingApproving() {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleText(getString(R.string.pending_approval));
        sweetAlertDialog.setContentText(getString(R.string.pending_approval_director));
        sweetAlertDialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sweetAlertDialog.dismissWithAnimation();
                DeviceInfo.signOut();
                showLoginView();
            }
        }, 3000);
    }

    /**
     * Shows the invitation error for 2.5 seconds, then signs out and returns to login; this is the
     * common end of every failed invitation step.
     */
    private void showError() {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText(getString(R.string.error));
        sweetAlertDialog.setContentText(getResources().getString(R.string.error_invitation_not_found));
        sweetAlertDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sweetAlertDialog.dismissWithAnimation();
                DeviceInfo.signOut();
                showLoginView();
            }
        }, 2500);
    }

    private void showLoginView() {
        LoginActivity.startActivity(this);
        // Finishing keeps the back button from returning to this screen after logout.
        finish();
    }

    private void openBus() {
        startActivity(BusActionSelectViewActivity.createIntent(this));
    }

    private void openBill() {
        BillRequestActivity.startActivity(this, "", "");
    }

    private void openContact() {
        StudentListActivity.startActivity(this);
    }

    private void openDangerList() {
        startActivity(DangerListActivity.createIntent(this));
    }

    private void startNotification(){
        startActivity(new Intent(this, NotificationViewPagerActivity.class));
    }

    private void startCalendarActivity(){
        startActivity(CalendarActivity.createIntent(this));
    }

    private void startFoodActivity(){
        startActivity(FoodActivity.createIntent(this));
    }

    private void startHealthyActivity(){
        // ChildListActivity is opened with the "HealthyActivity" tag, which selects what it shows.
        ChildListActivity.startActivity(this, "HealthyActivity");
    }

    void startDiaryActivity(){
        startActivity(DiaryActivity.createIntent(this));
    }

    private void startAlbumActivity(){
        // When checkIsUluru is true, a fixed web page opens in WebBrowserActivity instead of the
        // album pager.
        if(DeviceInfo.checkIsUluru()){
            WebBrowserActivity.startActivity(this, "https://goo.gl/NQU48k");
        }else {
            AlbumPagerActivity.startActivity(this);
        }
    }

    private void openNotifyListView() {
        // Passes the model from the last finished badge load.
        NotifyListActivity.startActivity(this, checkNofityModel);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise trial users return to login, and everyone
        // else is asked whether to quit.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }else{
            // Trial accounts are recognised by the trial-version text inside the stored user name.
            if(DeviceInfo.getUserName().contains(getString(R.string.trial_version))){
                LoginActivity.startActivity(this);
                finish();
            }else{
                new SweetAlertDialog(this, SweetAlertDialog.CONFIRM_TYPE)
                        .setTitleText(getString(R.string.quit_application))
                        .setContentText(getString(R.string.confirm_quit_application))
                        .setConfirmText(getString(R.string.yes))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // Quitting moves the task to the back and then ends the whole
                                // process, not just this screen.
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            }
                        })
                        .show();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.teacher, menu);
        // The toolbar is the support action bar, so the inflated items live in toolbar.getMenu();
        // the badge stays hidden until checkNotification finds notifications.
        menuNotification = toolbar.getMenu().findItem(R.id.action_notification);
        menuNotification.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The right-menu item opens the second drawer, and any other item opens the main drawer.
        if (item.getItemId() == R.id.action_right_menu) {
            mDrawerLayout.openDrawer(navigationView2);
        } else{
            mDrawerLayout.openDrawer(navigationView);
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Items from both drawers share this switch; ids not listed fall through without action.
        switch (id){
            case R.id.nav_calendar:
                startCalendarActivity();
                break;
            case R.id.nav_notice:
                startNotification();
                break;
            case R.id.nav_food:
                startFoodActivity();
                break;
            case R.id.nav_album:
                startAlbumActivity();
                break;
            case R.id.nav_healthy:
                startHealthyActivity();
                break;
            case R.id.nav_bus:
                openBus();
                break;
            case R.id.nav_bill:
                openBill();
                break;
            case R.id.nav_danger:
                openDangerList();
                break;
            case R.id.nav_language:
                changeLang();
                break;
            case R.id.nav_document:
                DocumentActivity.startActivity(this);
                break;
            case R.id.nav_reservation:
                ReservationCategoryActivity.startActivity(this);
                break;
            case R.id.nav_signout:
                // Sign-out clears the stored session before the login screen replaces this one.
                DeviceInfo.signOut();
                showLoginView();
                break;
            default:
                break;
        }

        // Every selection closes both drawers, whether or not an action ran.
        mDrawerLayout.closeDrawers();
        return true;
    }

    private class GridViewOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            firstVisibleItem = view.getFirstVisiblePosition();
            int lastInScreen = view.getLastVisiblePosition();

        }
    }
}
