/*
 * Runs the director home screen: a grid of tiles that open management screens, two navigation
 * drawers, and a toolbar bell that shows the count of new notifications. onCreate binds the views,
 * builds the drawer and toolbar through initView, asks for storage permissions and wires each tile
 * to its screen. The drawer header offers account switching; adding or switching an account logs
 * in again through the API, stores the result in DeviceInfo and calls initView again so the drawer
 * and toolbar show the new user. Each onResume schedules one notification check two seconds later,
 * and onPause cancels it if it has not yet run.
 */
package jp.gallarex.DirectorActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.google.android.material.navigation.NavigationView;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

import jp.gallarex.API.CheckNofityModel.CheckNofityModel;
import jp.gallarex.API.Client;
import jp.gallarex.API.LoginModel.LoginModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.DirectorActivity.DangerList.DangerListActivity;
import jp.gallarex.LoginActivity;
import jp.gallarex.Menu.Calendar.CalendarActivity;
import jp.gallarex.Menu.Document.DocumentActivity;
import jp.gallarex.Menu.Food.FoodActivity;
import jp.gallarex.Menu.Notification.NotificationViewPagerActivity;
import jp.gallarex.NotifyListActivity;
import jp.gallarex.R;
import jp.gallarex.Reservation.ReservationCategoryActivity;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.UserProfile.UserProfileListActivity;
import jp.gallarex.utils.Check.CheckNewNotification;
import jp.gallarex.utils.Check.CheckStringUtils;
import jp.gallarex.utils.Constant;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.DeviceTokenUtil;
import jp.gallarex.utils.GsonUtil;
import jp.gallarex.utils.MultiInputMaterialDialogBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the drawer item listener so both navigation views send their selections to
 * onNavigationItemSelected.
 */
public class DirectorActivity extends BaseAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept so a later initLeftSideDrawerLayout call can detach the old toggle, and so
     * onOptionsItemSelected can forward items to the current one.
     */
    private ActionBarDrawerToggle toggle;
    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView, navigationView2;
    /**
     * Set true by reloadToNewUser and false by showAddNewAccountDialog; postNewLogin reads it in
     * its response callback to choose between saving a new account slot and loading the switched
     * account.
     */
    private boolean switchUser = false;
    /**
     * Intent extra key under which openNotifyListView puts the JSON form of the notification
     * model.
     */
    public static final String CHECK_NOTIFICATION_MODEL = "CHECK_NOTIFICATION_MODEL";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.new_invite_status_layout)
    LinearLayout inviteStatusLayout;
    @BindView(R.id.school_information_layout)
    LinearLayout schoolStatusLayout;
    @BindView(R.id.attendance_management_layout)
    LinearLayout AttendanceLayout;
    @BindView(R.id.teacher_layout)
    LinearLayout teacherLayout;
    @BindView(R.id.child_layout)
    LinearLayout childLayout;
    @BindView(R.id.class_layout)
    LinearLayout classLayout;
    @BindView(R.id.school_layout)
    LinearLayout schoolLayout;
    @BindView(R.id.calendar_layout)
    LinearLayout calendarlayout;
    @BindView(R.id.food_layout)
    LinearLayout foodlayout;
    @BindView(R.id.danger_layout)
    LinearLayout danger_layout;
    @BindView(R.id.reserve_layout)
    LinearLayout reserveLayout;

    /**
     * Recreated on every onResume; onPause removes the pending runnable so no check starts while
     * the screen is hidden.
     */
    private Handler handler;
    private Runnable runnable;

    /**
     * Latest result of checkNotification; cleared at the start of each check and read by
     * openNotifyListView when the badge is tapped.
     */
    private CheckNofityModel checkNofityModel = null;

    /**
     * 対象のIntent作成
     */
    public static void startActivity(Context context) {
        // No extras are added; the screen reads what it shows from DeviceInfo.
        Intent intent = new Intent(context, DirectorActivity.class);

        context.startActivity(intent);
    }

    /**
     * Android Life Cycle (2)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_director);

        // Binding must come before initView, because the drawer toggle and the toolbar setup both
        // use the bound toolbar field.
        ButterKnife.bind(this);

        initView();

        // showTerms only posts a delayed dialog, so the rest of onCreate runs before the user
        // answers.
        showTerms();

        // If storage read and write are already granted, permissionAccept runs at once; otherwise
        // the system prompt opens and the answer comes back through onRequestPermissionsResult.
        DirectorActivityPermissionsDispatcher.permissionAcceptWithPermissionCheck(this);

        // The three top tiles take Iconics icon names such as "gmd-announcement", while the tiles
        // below take drawable resources, hence two setup helpers.
        setInformationMenuLayout(inviteStatusLayout, getString(R.string.new_invitation), "gmd-assignment-turned-in", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DirectorActivity.this, ApprovalSettingsActivity.class);
                startActivity(intent);
            }
        });

        setInformationMenuLayout(schoolStatusLayout, getString(R.string.notification), "gmd-announcement", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DirectorActivity.this, NotificationViewPagerActivity.class);
                startActivity(intent);
            }
        });

        setInformationMenuLayout(AttendanceLayout, getString(R.string.attendance_and_exit), "gmd-supervisor-account", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttendanceActivity.startActivity(DirectorActivity.this);
            }
        });

        setInformationSubMenuLayout(teacherLayout, getString(R.string.teacher_management), R.drawable.teacher, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherListActivity.startActivity(DirectorActivity.this);
            }
        });

        setInformationSubMenuLayout(childLayout, getString(R.string.student_management), R.drawable.baby, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentListActivity.startActivity(DirectorActivity.this);
            }
        });

        setInformationSubMenuLayout(classLayout, getString(R.string.class_management), R.drawable.class_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchoolRoomListActivity.startActivity(DirectorActivity.this);
            }
        });

        setInformationSubMenuLayout(calendarlayout, getString(R.string.calendar), R.drawable.calendar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // カレンダー
                Intent intent = CalendarActivity.createIntent(DirectorActivity.this);
                startActivity(intent);
            }
        });

        setInformationSubMenuLayout(schoolLayout, getString(R.string.school_management), R.drawable.school, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchoolSettingsActivity.startActivity(DirectorActivity.this);
            }
        });

        setInformationSubMenuLayout(foodlayout, getString(R.string.meal), R.drawable.dish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //給食
                Intent intent = FoodActivity.createIntent(DirectorActivity.this);
                startActivity(intent);
            }
        });

        setInformationSubMenuLayout(danger_layout, getString(R.string.dangerous_title), R.drawable.danger_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 危険
                Intent intent = DangerListActivity.createIntent(DirectorActivity.this);
                startActivity(intent);
            }
        });

        setInformationSubMenuLayout(reserveLayout, getString(R.string.reservation_list), R.drawable.sale, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //予約
                ReservationCategoryActivity.startActivity(DirectorActivity.this);
            }
        });

        // For school type 1 the meal and school management tiles are hidden after being set up;
        // other school types show every tile.
        if(DeviceInfo.getSchoolType() == 1){
            foodlayout.setVisibility(View.GONE);
            schoolLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler = new Handler();
        // The runnable is posted once, not repeated, so the badge is refreshed once per resume,
        // two seconds after it.
        runnable = new Runnable() {
            public void run() {
                checkNotification();
            }
        };
        handler.postDelayed(runnable, 2*1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the dispatcher can match its own request code and call permissionAccept or
        // ifNeverAskAgain.
        DirectorActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //許可
    public void permissionAccept(){
    }

    //今後表示しない選択時
    public void ifNeverAskAgain() {
        // Reached only when storage access was refused and the system will show no further
        // rationale; only a long toast appears and the screen keeps working.
        Toast.makeText(this, R.string.file_access_permission_require, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * 通知チェック
     */
    private void checkNotification() {
        if (checkNofityModel != null) {
            checkNofityModel = null;
        }

        // Hides the bell before the request so an old count is not shown while loading; expects
        // the item inflated by onCreateOptionsMenu to be in the toolbar menu already, since
        // findItem returns null otherwise.
        MenuItem menuNotification = toolbar.getMenu().findItem(R.id.action_notification);
        menuNotification.setVisible(false);

        // The badge layout is set as the item's action view on every check, so the count TextView
        // is looked up fresh from that new view.
        MenuItemCompat.setActionView(menuNotification, R.layout.actionbar_badge_layout);

        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuNotification);
        final TextView tvCount = notifCount.findViewById(R.id.actionbar_notifcation_textview);

        CheckNewNotification.getCheckNofityModel(new CheckNewNotification.LoadListener() {

            @Override
            public void onLoad(CheckNofityModel model) {
                try {
                    checkNofityModel = model;

                    // A null model or an empty list keeps the bell hidden; a list of 3 entries
                    // makes the badge read "3".
                    if (checkNofityModel != null && checkNofityModel.getList().size() > 0) {
                        menuNotification.setVisible(true);
                        tvCount.setText(checkNofityModel.getList().size() + "");
                        // Taps on the custom badge view are handled by this listener, which opens
                        // the notification list.
                        View view = MenuItemCompat.getActionView(menuNotification);
                        if (view != null) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View notificationView) {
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
     * Called from initView both on create and after every successful login, so each lookup and
     * listener here must tolerate being set up again.
     */
    private void initLeftSideDrawerLayout() {
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // A login or account switch runs this again; the earlier toggle stops listening.
        if (toggle != null) mDrawerLayout.removeDrawerListener(toggle);
        toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Both navigation views share this activity as listener; their items are told apart only
        // by id in onNavigationItemSelected.
        navigationView = findViewById(R.id.nav_view_director);
        navigationView.setNavigationItemSelectedListener(this);

        navigationView2 = findViewById(R.id.nav_view2);
        navigationView2.setNavigationItemSelectedListener(this);

        // Name, school, photo and the switch-user row live in the header of the left view, while
        // the version label is looked up on the whole drawer layout.
        View header = navigationView.getHeaderView(0);
        TextView tvName = header.findViewById(R.id.tvName);
        TextView tvClass = header.findViewById(R.id.tvClass);
        TextView tvVersion = mDrawerLayout.findViewById(R.id.tvVersion);
        CircleImageView imageView = header.findViewById(R.id.imageView);
        RelativeLayout relativeLayout = header.findViewById(R.id.rlSwitchUser);

        tvName.setText(DeviceInfo.getUserName());
        tvClass.setText(DeviceInfo.getSchoolName());

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Configuration config = getResources().getConfiguration();
            // With a locale such as ja_JP the label becomes "v ", the version name, a dash and
            // "ja_JP"; if the locale string is empty, the default language code follows after a
            // space instead.
            if (CheckStringUtils.isEmpty(config.locale.toString())) {
                tvVersion.setText("v " + packageInfo.versionName + " " + Locale.getDefault().getLanguage());
            } else {
                tvVersion.setText("v " + packageInfo.versionName + "-" + config.locale.toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            tvVersion.setText(DeviceInfo.getSeverDomain());
        }

        // The avatar path is appended to the image domain; the placeholder shows until loading
        // ends and the picture is center-cropped to a square of thumbnailSize on each side.
        CustomPicasso.getImageLoader(this).load(DeviceInfo.getSeverDomainImage() + DeviceInfo.getAvatarUrl())
                .placeholder(R.drawable.director)
                .resize(Constant.thumbnailSize(), Constant.thumbnailSize())
                .centerCrop().into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parseMyProfile();
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchUserDialog();
            }
        });
    }

    /**
     * Lists the stored accounts plus a final add-account row; tapping a row either opens the login
     * form or logs in as the account at that row's index.
     */
    private void showSwitchUserDialog() {
        mDrawerLayout.closeDrawer(GravityCompat.START);

        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                dialog.dismiss();
                // The add-account row is recognised by its text rather than its position, so the
                // index of any other row is passed straight on as an account index.
                if (item.getContent().toString().equals(getString(R.string.add_account))) {
                    showAddNewAccountDialog();
                } else {
                    reloadToNewUser(index);
                }
            }
        });

        int accountCount = DeviceInfo.getAccountCount();
        Log.d("LOG", "getAccountCount: " + accountCount);
        // With a count of 0 one row is built for index 0; with a count of 2 the loop builds rows
        // for indexes 0, 1 and 2, three in all.
        if (accountCount == 0) {
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content(DeviceInfo.getCurrentUserName(0))
                    .icon(new IconicsDrawable(this)
                            .icon(GoogleMaterial.Icon.gmd_account_circle)
                            .color(getResources().getColor(R.color.BASE_PURPPLE)))
                    .backgroundColor(Color.WHITE)
                    .build());
        } else {
            for (int index = 0; index <= accountCount; index++) {
                adapter.add(new MaterialSimpleListItem.Builder(this)
                        .content(DeviceInfo.getCurrentUserName(index))
                        .icon(new IconicsDrawable(this)
                                .icon(GoogleMaterial.Icon.gmd_account_circle)
                                .color(getResources().getColor(R.color.BASE_PURPPLE)))
                        .backgroundColor(Color.WHITE)
                        .build());
            }
        }

        // Appended after all account rows, with a white icon and no custom background.
        adapter.add(new MaterialSimpleListItem.Builder(this)
                .content(getString(R.string.add_account))
                .icon(new IconicsDrawable(this)
                        .icon(GoogleMaterial.Icon.gmd_add).color(Color.WHITE))
                .iconPaddingDp(12)
                .build());

        new MaterialDialog.Builder(this)
                .title(R.string.account_management)
                .adapter(adapter, null)
                .show();
    }

    /**
     * Uses the stored login name and password at the same index the row had in the dialog.
     */
    private void reloadToNewUser(int index) {
        switchUser = true;
        CharSequence userName = DeviceInfo.getLoginName(index);
        CharSequence password = DeviceInfo.getPassword(index);
        postNewLogin(userName, password);
    }

    /**
     * The form has two inputs, first the login name and then the password, read back as inputs 0
     * and 1 when the positive button is pressed.
     */
    private void showAddNewAccountDialog() {
        switchUser = false;
        new MultiInputMaterialDialogBuilder(this)
                .addInput("", getString(R.string.login_name))
                .addInput("", getString(R.string.password), true)
                .inputs(new MultiInputMaterialDialogBuilder.InputsCallback() {
                    @Override
                    public void onInputs(MaterialDialog dialog, List<CharSequence> inputs, boolean isValid) {
                        dialog.dismiss();
                        CharSequence userName = inputs.get(0);
                        CharSequence password = inputs.get(1);
                        postNewLogin(userName, password);
                    }
                })
                .title(getString(R.string.login))
                .positiveText(getString(R.string.ok))
                .build().show();
    }

    /**
     * Shows the loading state, sends the login request asynchronously and stops loading first on
     * every outcome; only a successful HTTP response saves data and rebuilds the views.
     */
    private void postNewLogin(final CharSequence userName, final CharSequence password) {
        startLoading();

        String targetId = null;

        // A target id is sent only when checkIsGallaRex() is false; otherwise the login goes out
        // with null for it.
        if (!DeviceInfo.checkIsGallaRex()) {
            targetId = DeviceInfo.getTargetId();
        }

        Client.API.login(userName.toString(), password.toString(), targetId).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                stopLoading();
                if (response.isSuccessful()) {
                    //ログイン情報登録
                    if (!switchUser) {
                        // Adding an account shows a success alert that a delayed runnable closes
                        // after 2.5 seconds.
                        SweetAlertDialog alertDialog = new SweetAlertDialog(DirectorActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        alertDialog.setTitleText(getString(R.string.add_complete));
                        alertDialog.setContentText(getString(R.string.switch_multiple_users_description));
                        alertDialog.show();

                        // The new account goes into the slot after the current count, so with a
                        // count of 1 it is saved as slot 2 together with the typed name and
                        // password.
                        DeviceInfo.saveLoginInformation(response.body(), userName.toString(), password.toString(), DeviceInfo.getAccountCount() + 1);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alertDialog.dismissWithAnimation();
                            }
                        }, 2500);
                    } else {
                        // Switching passes only the response body; the name and password are not
                        // handed over again.
                        DeviceInfo.saveLoginInformationForLoading(response.body());
                    }


                    // Runs after either branch and before the views are rebuilt.
                    DeviceTokenUtil.sendRefreshToken();

                    // Rebuilding the drawer and toolbar makes them show the newly stored user
                    // name, school and avatar.
                    initView();
                } else {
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

    /**
     * View初期化・セットアップ
     */
    private void initView() {
        // Drawer first, then toolbar; setUpToolbar makes the toolbar the action bar after the
        // toggle has been created from it.
        initLeftSideDrawerLayout();
        setUpToolbar();
    }

    /**
     * The error alert closes itself after 2.5 seconds through a delayed runnable.
     */
    private void showLoginError() {
        final SweetAlertDialog errorDialog = new SweetAlertDialog(DirectorActivity.this, SweetAlertDialog.ERROR_TYPE);
        errorDialog.setTitleText(getString(R.string.failed_login));
        errorDialog.setContentText(getString(R.string.login_password_confirm));
        errorDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorDialog.dismissWithAnimation();
            }
        }, 2500);
    }

    private void showTerms() {
        // Once setTermAgree(true) has run, checkTermAgree makes this method do nothing.
        if (!DeviceInfo.checkTermAgree()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Posted 500 ms after onCreate instead of being shown inline.
                    final AlertDialog dialog =
                            new AlertDialog.Builder(DirectorActivity.this)
                                    .setTitle(R.string.privacy_policy)
                                    .setMessage(DeviceInfo.getTermsOfService())
                                    .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DeviceInfo.setTermAgree(true);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Declining sends the user back to the login screen
                                            // and closes this one, so the home screen cannot be
                                            // used without agreeing.
                                            LoginActivity.startActivity(DirectorActivity.this);
                                            finish();
                                        }
                                    })
                                    .show();
                    // The message view is looked up after show(), once the dialog's views exist;
                    // LinkMovementMethod makes links in the terms text tappable.
                    TextView textView = dialog.findViewById(android.R.id.message);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }, 500);
        }
    }

    /**
     * マイプロフィール画面を開く
     */
    private void parseMyProfile() {
        UserProfileListActivity.startActivity(this, true);
    }

    /**
     * toolbarのセットアップ
     */
    private void setUpToolbar() {
        // The status bar gets the same purple used for the account icons in the switch dialog.
        changeStatusBarColor(getResources().getColor(R.color.BASE_PURPPLE));

        setSupportActionBar(toolbar);
        // The toolbar title is set to the school name and then the action bar title to the user
        // name; since the action bar is this toolbar, the second call decides what is shown.
        toolbar.setTitle(DeviceInfo.getSchoolName());
        getSupportActionBar().setTitle(DeviceInfo.getUserName());
    }

    //メニューセットアップ
    private void setInformationMenuLayout(LinearLayout layout, String name, String iconName, View.OnClickListener listener) {
        // The layout must contain views with ids icon and text; iconName is handed to
        // IconicsDrawable as a named icon.
        IconicsImageView imageView = layout.findViewById(R.id.icon);
        TextView textView = layout.findViewById(R.id.text);

        textView.setText(name);

        imageView.setIcon(new IconicsDrawable(this, iconName));
        layout.setOnClickListener(listener);
    }

    //サブメニューセットアップ
    private void setInformationSubMenuLayout(LinearLayout layout, String name, int res, View.OnClickListener listener) {
        // Same as the menu helper, but the layout needs an image view with id image and the icon
        // is a drawable resource.
        ImageView imageView = layout.findViewById(R.id.image);
        TextView textView = layout.findViewById(R.id.text);

        textView.setText(name);

        imageView.setImageResource(res);
        layout.setOnClickListener(listener);
    }

    /**
     * ログイン画面表示
     */
    private void showLoginView() {
        // finish() removes this screen, so going back from the login screen does not return here.
        LoginActivity.startActivity(this);
        finish();
    }

    /**
     * 通知の一覧画面表示
     */
    private void openNotifyListView() {
        Intent popupNotifListActivityIntent = new Intent(this, NotifyListActivity.class);

        // The model is pruned before being serialised to JSON into the intent, so the list screen
        // receives the pruned list.
        checkNofityModel.pruneList();
        popupNotifListActivityIntent.putExtra(CHECK_NOTIFICATION_MODEL, GsonUtil.toJson(checkNofityModel));

        startActivity(popupNotifListActivityIntent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open left drawer; only with it closed does back leave the screen.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // A user name containing the trial-version text goes straight back to login without
            // asking.
            if (DeviceInfo.getUserName().contains(getString(R.string.trial_version))) {
                LoginActivity.startActivity(this);
                finish();
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DirectorActivity.this, SweetAlertDialog.CONFIRM_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.quit_application));
                sweetAlertDialog.setContentText(getString(R.string.confirm_quit_application));
                sweetAlertDialog.setConfirmText(getString(R.string.ok));
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // Confirming sends the task to the background and then ends the whole
                        // process instead of just finishing the activity.
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                });
                sweetAlertDialog.show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.director_activity, menu);
        // The bell starts hidden; checkNotification shows it only when there are notifications.
        toolbar.getMenu().findItem(R.id.action_notification).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The right-menu item opens the second drawer; every other item, including the toggle's
        // home button, opens the left drawer before the toggle sees the item.
        if (item.getItemId() == R.id.action_right_menu) {
            mDrawerLayout.openDrawer(navigationView2);
        } else {
            mDrawerLayout.openDrawer(navigationView);
        }

        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {
            // Sign-out calls DeviceInfo.signOut first and then replaces this screen with the login
            // screen.
            case R.id.nav_signout:
                DeviceInfo.signOut();
                showLoginView();
                break;
            case R.id.nav_document:
                DocumentActivity.startActivity(this);
                break;
            case R.id.nav_language:
                changeLang();
                break;
        }

        // Any selection, including ids not handled above, closes both drawers and is reported as
        // handled.
        mDrawerLayout.closeDrawers();
        return true;
    }
}
