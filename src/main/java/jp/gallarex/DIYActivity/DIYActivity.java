/*
 * Runs the home screen for a signed-in user, with a grid of feature tiles, two navigation drawers
 * and a toolbar notification badge. onCreate binds the views, then initView builds the toolbar,
 * the drawers and the tiles from values held in DeviceInfo. initView runs again after each login
 * made from the account dialog, so the drawer and tile code must tolerate repeated calls. Each
 * onResume schedules one delayed task that checks activation and notifications and updates the
 * reservation menu item; onPause cancels it. The activation and invitation flows end in a timed
 * dialog that signs out and opens the login screen.
 */
package jp.gallarex.DIYActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import jp.gallarex.API.CheckNofityModel.CheckNofityModel;
import jp.gallarex.API.Client;
import jp.gallarex.API.CustomCallback;
import jp.gallarex.API.LoginModel.LoginModel;
import jp.gallarex.API.Model.CheckActivationModel;
import jp.gallarex.API.Model.SpecificSchoolInfo;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.Chat.NotifyToActivity;
import jp.gallarex.LoginActivity;
import jp.gallarex.Menu.Album.AlbumPagerActivity;
import jp.gallarex.Menu.BusMap.BusListActivity;
import jp.gallarex.Menu.Calendar.CalendarActivity;
import jp.gallarex.Menu.ChildSchedule.ChildScheduleActivity;
import jp.gallarex.Menu.Diary.DiaryActivity;
import jp.gallarex.Menu.Document.DocumentActivity;
import jp.gallarex.Menu.Food.FoodActivity;
import jp.gallarex.Menu.Healthy.HealthyActivity;
import jp.gallarex.Menu.Notification.NotificationViewPagerActivity;
import jp.gallarex.NotifyListActivity;
import jp.gallarex.R;
import jp.gallarex.Reservation.ReservationCategoryActivity;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.UserProfile.UserProfileListActivity;
import jp.gallarex.utils.Check.CheckNewNotification;
import jp.gallarex.utils.Constant;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.DeviceTokenUtil;
import jp.gallarex.utils.GsonUtil;
import jp.gallarex.utils.MultiInputMaterialDialogBuilder;
import jp.gallarex.utils.OpenLinkViewUtils;
import jp.gallarex.utils.ShowQRCodeDialogFragment;
import jp.gallarex.utils.WebBrowserActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DIYActivity extends BaseAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.relativeLayoutHealth)
    RelativeLayout relativeLayoutHealth;
    @BindView(R.id.relativeLayoutDiary)
    RelativeLayout relativeLayoutDiary;
    @BindView(R.id.relativeLayoutNotification)
    RelativeLayout relativeLayoutNotification;
    @BindView(R.id.relativeLayoutAlbum)
    RelativeLayout relativeLayoutAlbum;
    @BindView(R.id.relativeLayoutCalendar)
    RelativeLayout relativeLayoutCalendar;
    @BindView(R.id.relativeLayoutFood)
    RelativeLayout relativeLayoutFood;
    @BindView(R.id.relativeLayoutBus)
    RelativeLayout relativeLayoutBus;
    @BindView(R.id.relativeLayoutLate)
    RelativeLayout relativeLayoutLate;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.tvAlbum)
    TextView tvAlbum;

    /**
     * navigationView is the left drawer, whose header shows the profile, and navigationView2 is
     * the right drawer; both report selections to onNavigationItemSelected.
     */
    private NavigationView navigationView, navigationView2;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    /**
     * Holds the latest notification result; openNotifyListView reads it, and checkNotification
     * clears it before each reload.
     */
    private CheckNofityModel checkNofityModel = null;
    /**
     * Tile codes from DeviceInfo.getDiyInterfaces, in display order; a code's position picks its
     * colour in colors.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Background colours indexed by tile position; setData appends twelve entries per call.
     */
    private ArrayList<Integer> colors = new ArrayList<>();

    /**
     * Intent extra key under which openNotifyListView passes the notification model as JSON.
     */
    public static final String CHECK_NOTIFICATION_MODEL = "CHECK_NOTIFICATION_MODEL";

    /**
     * Set by reloadToNewUser and cleared by showAddNewAccountDialog, so postNewLogin knows whether
     * a login is a switch to a stored account or a new one to save.
     */
    private boolean switchUser = false;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    /**
     * handler and runnable are recreated on every onResume and kept so that onPause can cancel the
     * pending check.
     */
    private Handler handler;
    private Runnable runnable;


    public static Intent createIntent(Context context) {
        return new Intent(context, DIYActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy);
        ButterKnife.bind(this);

        initView();

        // Requests the permissions through the dispatcher; a grant reaches permissionAccept and a
        // permanent refusal reaches ifNeverAskAgain.
        DIYActivityPermissionsDispatcher.permissionAcceptWithPermissionCheck(this);
    }

    private void initView() {
        setUpToolbar();
        initLeftSideDrawerLayout();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The task runs once, 2000 ms after resume, and does not repeat. Any exception from one of
        // its three steps ends the run silently, so a throw in checkActive also skips the
        // notification check and the menu update.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    checkActive();
                    checkNotification();
                    // The monthly reservation entry in the right drawer is shown only when the
                    // custom settings allow guardian reservations.
                    navigationView2.getMenu().findItem(R.id.nav_month_reservation).setVisible(DeviceInfo.getCustomSettingOption().allowGuardianReservation());
                } catch (Exception e) {

                }

            }
        };
        handler.postDelayed(runnable, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to the dispatcher, which routes it to permissionAccept or
        // ifNeverAskAgain.
        DIYActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Nothing extra is needed once permission is granted.
     */
    public void permissionAccept() {
    }

    /**
     * Reached when the user refused the permission for good; a long toast explains that file
     * access is required.
     */
    public void ifNeverAskAgain() {
        Toast.makeText(this, R.string.file_access_permission_require, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Drops the delayed check if the screen leaves before the 2000 ms elapse, so no dialog
            // or badge update fires while paused.
            handler.removeCallbacks(runnable);
        }
    }

    // ************************ Setup Toolbar ************************
    private void setUpToolbar() {
        // The status bar, toolbar and app bar all use the same purple, and the toolbar title is
        // the current user name.
        changeStatusBarColor((getResources().getColor(R.color.BASE_PURPPLE)));
        setSupportActionBar(toolbar);
        toolbar.setTitle(DeviceInfo.getUserName());
        toolbar.setBackgroundColor(getResources().getColor(R.color.BASE_PURPPLE));
        appbar.setBackgroundColor(getResources().getColor(R.color.BASE_PURPPLE));
    }

    // ************************ Call API Notice ************************
    private void checkNotification() {
        // Clears the previous result so a stale model is not used while the new request is
        // pending.
        if (checkNofityModel != null)
            checkNofityModel = null;

        final MenuItem menuNotification = toolbar.getMenu().findItem(R.id.action_notification);
        // The badge stays hidden until the async load reports at least one entry.
        menuNotification.setVisible(false);
        // Replaces the item's view with the badge layout, whose text view shows the count.
        MenuItemCompat.setActionView(menuNotification, R.layout.actionbar_badge_layout);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuNotification);
        final TextView tvCount = notifCount.findViewById(R.id.actionbar_notifcation_textview);

        // The callback keeps the model and shows the count as plain text; for example, a list of 3
        // entries shows the badge with "3". An empty list, a null model or any exception hides the
        // badge.
        CheckNewNotification.getCheckNofityModel(new CheckNewNotification.LoadListener() {
            @Override
            public void onLoad(CheckNofityModel checkNofityModel) {
                try {
                    DIYActivity.this.checkNofityModel = checkNofityModel;
                    if (DIYActivity.this.checkNofityModel != null && (DIYActivity.this.checkNofityModel.getList().size() > 0)) {
                        menuNotification.setVisible(true);
                        tvCount.setText("" + DIYActivity.this.checkNofityModel.getList().size());

                        View view = MenuItemCompat.getActionView(menuNotification);
                        if (view != null) {
                            // The click listener sits on the badge view itself, because an item
                            // with an action view does not reach onOptionsItemSelected through a
                            // plain tap.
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
                } catch (Exception e) {
                    menuNotification.setVisible(false);
                }
            }
        });
    }

    /**
     * Asks the server whether this account is still active; failures and unsuccessful responses
     * are ignored.
     */
    private void checkActive() {
        Client.API.checkActivation("").enqueue(new Callback<CheckActivationModel>() {
            @Override
            public void onResponse(Call<CheckActivationModel> call, Response<CheckActivationModel> response) {
                if (response.isSuccessful()) {
                    Log.d("LOG", "response.body().getActive() " + response.body().getActive());
                    // An active value of "0" means the account has no school: the stored school
                    // name is removed, and the user can either enter an invitation ID or log out.
                    if (response.body().getActive().equals("0")) {
                        DeviceInfo.removePreferenceInfo("schoolName");
                        new SweetAlertDialog(DIYActivity.this, SweetAlertDialog.CONFIRM_TYPE)
                                .setTitleText(getString(R.string.no_school))
                                .setContentText(getString(R.string.no_school_cant_use))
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
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        showLoginView();
                                    }
                                })
                                .show();
                    } else {
                        // Non-director accounts still waiting for approval
                        if (!DeviceInfo.isDirector() && DeviceInfo.getActiveStatus().equals("false")) {
                            // Reached for a non-director whose stored active status is "false";
                            // the dialog then signs the user out after 3000 ms.
                            showWaitingApproving();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckActivationModel> call, Throwable t) {

            }
        });
    }

    /**
     * Sets up the drawer toggle, the listeners of both drawers and the left header with name,
     * room, avatar, version label and account-switch control.
     */
    private void initLeftSideDrawerLayout() {
        drawer = findViewById(R.id.drawer_layout);
        // A login or account switch runs this again; the earlier toggle stops listening.
        if (toggle != null) drawer.removeDrawerListener(toggle);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the hamburger icon with the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        navigationView2 = findViewById(R.id.nav_view2);
        navigationView2.setNavigationItemSelectedListener(this);

        final View header = navigationView.getHeaderView(0);
        LinearLayout llProfile = header.findViewById(R.id.linearLayout);
        TextView tvName = header.findViewById(R.id.tvName);
        TextView tvClass = header.findViewById(R.id.tvClass);
        CircleImageView imageView = header.findViewById(R.id.imageView);
        RelativeLayout rlSwitchUser = header.findViewById(R.id.rlSwitchUser);
        // The version label is found in the drawer layout, not in the header view.
        TextView tvVersion = drawer.findViewById(R.id.tvVersion);

        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            // Shows the package version with a "v" prefix, for example "1.2" becomes "v1.2"; if
            // the package lookup fails, the label keeps its layout text.
            tvVersion.setText("v" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tvName.setText(DeviceInfo.getUserName());
        tvClass.setText(DeviceInfo.getRoomName());

        llProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkIsMasuda is true a tap on the profile does nothing; otherwise it opens
                // the profile list.
                if (DeviceInfo.checkIsMasuda()) {

                } else {
                    parseMyProfile();
                }
            }
        });

        // The avatar URL is the image server domain joined to the stored avatar path, cropped to a
        // square of the thumbnail size, with the director drawable shown while loading.
        CustomPicasso.getImageLoader(this)
                .load(DeviceInfo.getSeverDomainImage() + DeviceInfo.getAvatarUrl())
                .placeholder(R.drawable.director)
                .resize(Constant.thumbnailSize(), Constant.thumbnailSize())
                .centerCrop()
                .into(imageView);

        // Setup Switch User
        rlSwitchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchUserDialog();
            }
        });
    }

    /**
     * Shows one tile per code in items and hides the rest, colouring each tile by the position of
     * its code.
     */
    private void setData() {
        items = DeviceInfo.getDiyInterfaces();
        // The weight sum equals the number of codes, so each visible tile gets an equal share of
        // the row.
        ll.setWeightSum(items.size());

        // Six colours are listed twice, giving twelve entries; position 6 uses the first colour
        // again, position 7 the second, and so on.
        colors.add(getResources().getColor(R.color.BASE_PURPPLE));
        colors.add(getResources().getColor(R.color.BASE_PASTLEBLUE));
        colors.add(getResources().getColor(R.color.BASE_GREEN));
        colors.add(getResources().getColor(R.color.BASE_YELLOW));
        colors.add(getResources().getColor(R.color.BASE_RED));
        colors.add(getResources().getColor(R.color.BASE_BLUE));

        colors.add(getResources().getColor(R.color.BASE_PURPPLE));
        colors.add(getResources().getColor(R.color.BASE_PASTLEBLUE));
        colors.add(getResources().getColor(R.color.BASE_GREEN));
        colors.add(getResources().getColor(R.color.BASE_YELLOW));
        colors.add(getResources().getColor(R.color.BASE_RED));
        colors.add(getResources().getColor(R.color.BASE_BLUE));

        // A switch of account runs this again: the earlier account's tiles are hidden first.
        for (View tile : new View[]{relativeLayoutHealth, relativeLayoutDiary, relativeLayoutNotification, relativeLayoutAlbum,
                relativeLayoutCalendar, relativeLayoutFood, relativeLayoutBus, relativeLayoutLate})
            tile.setVisibility(View.GONE);
        // Codes "0" to "7" map to the health, diary, notification, album, calendar, food, bus and
        // late tiles; any other code is skipped. For example, items ["4", "0"] shows the calendar
        // tile in purple and the health tile in pastel blue.
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).equals("0")) {
                relativeLayoutHealth.setVisibility(View.VISIBLE);
                relativeLayoutHealth.setBackgroundColor(colors.get(j));
            } else if (items.get(j).equals("1")) {
                relativeLayoutDiary.setVisibility(View.VISIBLE);
                relativeLayoutDiary.setBackgroundColor(colors.get(j));
            } else if (items.get(j).equals("2")) {
                relativeLayoutNotification.setVisibility(View.VISIBLE);
                relativeLayoutNotification.setBackgroundColor(colors.get(j));
            } else if (items.get(j).equals("3")) {
                relativeLayoutAlbum.setVisibility(View.VISIBLE);
                relativeLayoutAlbum.setBackgroundColor(colors.get(j));
                // For checkIsUluru accounts the album tile gets a different label, and its click
                // opens a web page instead of the album pager.
                if (DeviceInfo.checkIsUluru())
                    tvAlbum.setText("えんフォト");
            } else if (items.get(j).equals("4")) {
                relativeLayoutCalendar.setVisibility(View.VISIBLE);
                relativeLayoutCalendar.setBackgroundColor(colors.get(j));
            } else if (items.get(j).equals("5")) {
                relativeLayoutFood.setVisibility(View.VISIBLE);
                relativeLayoutFood.setBackgroundColor(colors.get(j));
            } else if (items.get(j).equals("6")) {
                relativeLayoutBus.setVisibility(View.VISIBLE);
                relativeLayoutBus.setBackgroundColor(colors.get(j));
            } else if (items.get(j).equals("7")) {
                relativeLayoutLate.setVisibility(View.VISIBLE);
                relativeLayoutLate.setBackgroundColor(colors.get(j));
            }
        }
    }

    /**
     * Lists the stored accounts plus an "add account" entry; picking an account logs in with its
     * stored credentials.
     */
    private void showSwitchUserDialog() {
        drawer.closeDrawer(Gravity.START);
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                dialog.dismiss();
                // The add entry is recognised by its text, not its position, so the index passed
                // on for the other rows equals the stored account slot.
                if (item.getContent().toString().equals(getString(R.string.add_account))) {
                    showAddNewAccountDialog();
                } else {
                    reloadToNewUser(index);
                }
            }
        });

        int accountCount = DeviceInfo.getAccountCount();
        Log.d("LOG", "getAccountCount: " + accountCount);

        // With a count of 0 only slot 0 is listed; otherwise slots 0 through accountCount
        // inclusive are listed. For example, a count of 2 lists slots 0, 1 and 2, and the add
        // entry becomes row 3.
        if (accountCount == 0) {
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content(DeviceInfo.getCurrentUserName(0))
                    .icon(new IconicsDrawable(this)
                            .icon(GoogleMaterial.Icon.gmd_account_circle)
                            .color(getResources().getColor(R.color.BASE_PURPPLE)))
                    .backgroundColor(Color.WHITE)
                    .build());
        } else {
            for (int i = 0; i <= accountCount; i++) {
                adapter.add(new MaterialSimpleListItem.Builder(this)
                        .content(DeviceInfo.getCurrentUserName(i))
                        .icon(new IconicsDrawable(this)
                                .icon(GoogleMaterial.Icon.gmd_account_circle)
                                .color(getResources().getColor(R.color.BASE_PURPPLE)))
                        .backgroundColor(Color.WHITE)
                        .build());
            }
        }

        adapter.add(new MaterialSimpleListItem.Builder(this)
                .content(getString(R.string.add_account))
                .icon(new IconicsDrawable(this)
                        .icon(GoogleMaterial.Icon.gmd_add)
                        .color(Color.WHITE))
                .iconPaddingDp(12)
                .build());

        new MaterialDialog.Builder(this)
                .title(getString(R.string.account_management))
                .adapter(adapter, null)
                .show();
    }

    /**
     * Marks the login as a switch, so postNewLogin loads the stored account rather than saving a
     * new one.
     */
    private void reloadToNewUser(int index) {
        switchUser = true;
        postNewLogin(DeviceInfo.getLoginName(index), DeviceInfo.getPassword(index));
    }

    /**
     * Collects a login name and a password and sends them to postNewLogin as a new account.
     */
    private void showAddNewAccountDialog() {
        switchUser = false;
        // Show Login Dialog
        new MultiInputMaterialDialogBuilder(this)
                .addInput("", getString(R.string.login_name))
                .addInput("", getString(R.string.password), true)
                .inputs(new MultiInputMaterialDialogBuilder.InputsCallback() {
                    @Override
                    public void onInputs(MaterialDialog dialog, List<CharSequence> inputs, boolean allowedToDismiss) {
                        dialog.dismiss();
                        // The inputs come in the order they were added: login name first, then
                        // password.
                        postNewLogin(inputs.get(0), inputs.get(1));
                    }
                })
                .title(getString(R.string.login))
                .positiveText(getString(R.string.ok))
                .build()
                .show();
    }

    /**
     * Logs in with the given credentials, stores the result according to switchUser, then rebuilds
     * the screen for that account.
     */
    private void postNewLogin(CharSequence loginName, CharSequence password) {
        startLoading();
        String targetId = null;
        // A target ID is sent only when checkIsGallaRex is false; otherwise the login call gets
        // null.
        if (!DeviceInfo.checkIsGallaRex()) {
            targetId = DeviceInfo.getTargetId();
        }
        Client.API.login(loginName.toString(), password.toString(), targetId).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                stopLoading();
                if (response.isSuccessful()) {
                    // Save data sharepreference
                    if (!switchUser) {
                        SweetAlertDialog dialog = new SweetAlertDialog(DIYActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText(getString(R.string.add_complete));
                        dialog.setContentText(getString(R.string.switch_multiple_users_description));
                        dialog.show();

                        // A new account is saved in the slot after the current count, so a count
                        // of 2 saves it to slot 3, which the switch dialog then lists.
                        DeviceInfo.saveLoginInformation(response.body(), loginName.toString(), password.toString(), DeviceInfo.getAccountCount() + 1);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismissWithAnimation();
                            }
                        }, 2500);

                    } else {
                        DeviceInfo.saveLoginInformationForLoading(response.body());
                    }
                    // After either kind of login the device token is sent again and initView
                    // rebuilds the toolbar, drawers and tiles for the new user.
                    DeviceTokenUtil.sendRefreshToken();
                    initView();
                } else {
                    // Unsuccessful responses and network failures both show the same error dialog,
                    // which closes itself after 2500 ms.
                    showLoginError();
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                stopLoading();
                showLoginError();
            }
        });
    }

    private void showLoginError() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(getString(R.string.failed_login));
        dialog.setContentText(getString(R.string.login_password_confirm));
        dialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismissWithAnimation();
            }
        }, 2500);

    }

    /**
     * Closes the left drawer first, then opens the profile list.
     */
    private void parseMyProfile() {
        drawer.closeDrawer(Gravity.START);
        UserProfileListActivity.startActivity(this, true);
    }

    // ************************ RelativeLayout Components ************************
    @OnClick(R.id.relativeLayoutHealth)
    public void relativeLayoutHealth() {
        startActivity(HealthyActivity.createIntent(this));
    }

    @OnClick(R.id.relativeLayoutDiary)
    public void relativeLayoutDiary() {
        startActivity(DiaryActivity.createIntent(this));
    }

    @OnClick(R.id.relativeLayoutNotification)
    public void relativeLayoutNotification() {
        startActivity(new Intent(this, NotificationViewPagerActivity.class));
    }

    @OnClick(R.id.relativeLayoutAlbum)
    public void relativeLayoutAlbum() {
        if (DeviceInfo.checkIsUluru()) {
            WebBrowserActivity.startActivity(this, "https://goo.gl/wZswbS");
        } else {
            AlbumPagerActivity.startActivity(this);
        }

    }

    @OnClick(R.id.relativeLayoutCalendar)
    public void relativeLayoutCalendar() {
        startActivity(CalendarActivity.createIntent(this));
    }

    @OnClick(R.id.relativeLayoutFood)
    public void relativeLayoutFood() {
        startActivity(FoodActivity.createIntent(this));
    }

    @OnClick(R.id.relativeLayoutBus)
    public void relativeLayoutBus() {
        startActivity(BusListActivity.createIntent(this));
    }

    @OnClick(R.id.relativeLayoutLate)
    public void relativeLayoutLate() {
        startActivity(new Intent(this, NotifyToActivity.class));
    }

    @OnClick(R.id.buttonQR)
    public void buttonQR() {
        ShowQRCodeDialogFragment.showStart(getFragmentManager());
    }

    private void openNotifyListView() {
        Intent intent = new Intent(DIYActivity.this, NotifyListActivity.class);
        // The list is pruned before the model is turned into JSON, so only the pruned entries
        // reach the next screen. This runs only from the badge, which is shown only after a
        // non-null model was stored.
        checkNofityModel.pruneList();
        intent.putExtra(CHECK_NOTIFICATION_MODEL, GsonUtil.toJson(checkNofityModel));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Confirming the dialog moves the task to the back and ends the whole process, not just
        // this screen; cancelling leaves the screen open.
        new SweetAlertDialog(this, SweetAlertDialog.CONFIRM_TYPE)
                .setTitleText(getString(R.string.quit_application))
                .setContentText(getString(R.string.confirm_quit_application))
                .setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                })
                .show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Unknown items fall through the switch; both drawers are closed and the selection counts
        // as handled in every case.
        switch (item.getItemId()) {
            case R.id.nav_document:
                DocumentActivity.startActivity(DIYActivity.this);
                break;
            case R.id.nav_reservation:
                ReservationCategoryActivity.startActivity(this);
                break;
            case R.id.nav_link:
                OpenLinkViewUtils.show(this);
                break;
            case R.id.nav_language:
                changeLang();
                break;
            case R.id.nav_month_reservation:
                startChildScheduleActivity();
                break;
            case R.id.nav_signout:
                signOut();
                break;
        }

        drawer.closeDrawers();
        return true;
    }

    private void startChildScheduleActivity() {
        startActivity(ChildScheduleActivity.createIntent(this));
    }

    /**
     * Clears the stored session, opens the login screen and finishes this one so Back cannot
     * return to it.
     */
    private void signOut() {
        DeviceInfo.signOut();
        LoginActivity.startActivity(this);
        finish();
    }

    /**
     * Accepts a numeric invitation ID; the 0 is the prefill, and the ID goes to checkInvitationId.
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
                })
                .show();
    }

    /**
     * Looks the ID up first; only a successful lookup goes on to check-in, and any failure ends in
     * showError and a sign-out.
     */
    private void checkInvitationId(final String id) {
        startLoading();
        Client.API.requestInviteInfo(id).enqueue(new CustomCallback<SpecificSchoolInfo>() {
            @Override
            public void onResponse(Call<SpecificSchoolInfo> call, Response<SpecificSchoolInfo> response) {
                super.onResponse(call, response);
                stopLoading();
                if (response.isSuccessful()) {
                    postCheckIn(id);
                } else {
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
     * A successful check-in leaves the account pending approval, so showWaitingApproving signs the
     * user out.
     */
    private void postCheckIn(String id) {
        startLoading();
        Client.API.postCheckIn(id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();
                if (response.isSuccessful()) {
                    showWaitingApproving();
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                stopLoading();
                showError();
            }
        });
    }

    /**
     * The success dialog stays for 3000 ms, then the user is signed out and sent to the login
     * screen.
     */
    private void showWaitingApproving() {
        final SweetAlertDialog dialog = new SweetAlertDialog(DIYActivity.this, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText(getString(R.string.pending_approval));
        dialog.setContentText(getString(R.string.pending_approval_director));
        dialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismissWithAnimation();
                DeviceInfo.signOut();
                showLoginView();
            }
        }, 3000);
    }

    /**
     * The error text names an invitation that was not found; after 2500 ms the user is signed out
     * and sent to login.
     */
    private void showError() {
        final SweetAlertDialog dialog = new SweetAlertDialog(DIYActivity.this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(getString(R.string.error));
        dialog.setContentText(getResources().getString(R.string.error_invitation_not_found));
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismissWithAnimation();
                DeviceInfo.signOut();
                showLoginView();
            }
        }, 2500);
    }

    /**
     * Clears the session, opens the login screen and finishes this activity.
     */
    private void showLoginView() {
        DeviceInfo.signOut();
        LoginActivity.startActivity(DIYActivity.this);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custom_menu, menu);
        // The notification item starts hidden; checkNotification shows it once there are entries
        // to count.
        toolbar.getMenu().findItem(R.id.action_notification).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The right-menu item opens the right drawer; any other item, including the toolbar's
        // drawer icon, opens the left drawer.
        if (item.getItemId() == R.id.action_right_menu) {
            drawer.openDrawer(navigationView2);
        } else {
            drawer.openDrawer(navigationView);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the runtime for a garbage collection once the activity is destroyed; the request is
        // only a hint.
        System.gc();
    }
}
