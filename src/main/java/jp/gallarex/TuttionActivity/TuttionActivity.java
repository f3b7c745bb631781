/*
 * Runs the main screen after login: a toolbar with a notification badge, two navigation drawers,
 * and buttons that open the late notice, report, calendar and QR screens. onCreate binds the
 * views, builds the toolbar and drawers, shows the terms dialog if they are not yet agreed, and
 * asks for storage permission. Each onResume schedules one delayed check of school activation,
 * unread notifications and the monthly reservation menu item. Switching or adding an account goes
 * through postNewLogin, which stores the result in DeviceInfo and rebuilds the toolbar and
 * drawers. The invitation chain (ID input, lookup, check-in) ends in a pending-approval message
 * that signs the user out and returns to login.
 */
package jp.gallarex.TuttionActivity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.google.android.material.navigation.NavigationView;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import de.hdodenhof.circleimageview.CircleImageView;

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
import jp.gallarex.Menu.Calendar.CalendarActivity;
import jp.gallarex.Menu.ChildSchedule.ChildScheduleActivity;
import jp.gallarex.Menu.Document.DocumentActivity;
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

import okhttp3.ResponseBody;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RuntimePermissions
public class TuttionActivity extends BaseAppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * ButterKnife fills these fields in onCreate, so they are null before ButterKnife.bind runs.
     */
    @BindView(R.id.relativeLayoutLate) RelativeLayout relativeLayoutLate;
    @BindView(R.id.relativeLayoutCalendar) RelativeLayout relativeLayoutCalendar;
    @BindView(R.id.relativeLayoutNotification) RelativeLayout relativeLayoutNotification;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * navigationView2 is the drawer opened by the right menu action and holds the monthly
     * reservation item; navigationView holds the user header with the account switch.
     */
    private NavigationView navigationView2;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    /**
     * Set just before postNewLogin so its async callback knows the cause: true after picking a
     * stored account, false after entering a new one.
     */
    private boolean switchUser = false;
    /**
     * Created again on each onResume, and onPause uses it to cancel the pending check.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Holds the latest result from CheckNewNotification; openNotifyListView reads it when the
     * badge is tapped.
     */
    private CheckNofityModel checkNofityModel = null;

    // --------------------------------
    // Constants
    // --------------------------------
    public static final String CHECK_NOTIFICATION_MODEL = "CHECK_NOTIFICATION_MODEL";

    // --------------------------------
    // init content view
    // --------------------------------

    public static Intent createIntent(Context context) {
        // Lets callers start this screen without knowing its class.
        return new Intent(context, TuttionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and binding must come before initView,
        // because setUpToolbar uses the bound toolbar field.
        setContentView(R.layout.activity_tuttion);
        ButterKnife.bind(this);
        initView();
        showTerms();
        // The generated dispatcher asks for WRITE_EXTERNAL_STORAGE if it is not granted yet; once
        // it is, it calls permissionAccept.
        TuttionActivityPermissionsDispatcher.permissionAcceptWithPermissionCheck(this);
    }

    /**
     * Also called after every successful login in postNewLogin, so the title and drawer header
     * show the new account's name, class and avatar.
     */
    private void initView(){
        setUpToolbar();
        initLeftSideDrawerLayout();
    }
    // --------------------------------
    // Lifecycle
    // --------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        // The runnable runs once, 2000 ms after resume, on the main thread, because the Handler is
        // created here. It does not repeat unless the activity is resumed again.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Any exception in the three checks is caught and ignored, so a failed check never
                // ends the activity; the other checks in the block are skipped.
                try{
                    checkActive();
                    checkNotification();
                    // The monthly reservation item is shown only while the custom setting allows
                    // guardian reservation; it is checked again on each resume.
                    navigationView2
                            .getMenu()
                            .findItem(R.id.nav_month_reservation)
                            .setVisible(DeviceInfo.getCustomSettingOption().allowGuardianReservation());
                }catch (Exception ex){

                }
            }
        };
        // If onPause comes within the 2000 ms, the callback is removed and none of the checks run.
        handler.postDelayed(runnable, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Needed so the generated dispatcher receives the permission result and calls
        // permissionAccept or ifNeverAskAgain.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        TuttionActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called when the user has denied storage access and chosen not to be asked again; a long
     * toast explains that file access is required.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void ifNeverAskAgain() {
        Toast.makeText(this, R.string.file_access_permission_require, Toast.LENGTH_LONG).show();
    }

    /**
     * Needs no body: it only marks which permission the dispatcher requests.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void permissionAccept() { }

    @Override
    protected void onPause() {
        super.onPause();
        // handler is null only if onPause comes before the first onResume.
        if (handler != null){
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Hides the badge, sets its action view, then fetches notifications asynchronously. The item
     * becomes visible only if the fetched list is not empty.
     */
    private void checkNotification(){
        // reset data
        if (checkNofityModel != null) {
            checkNofityModel = null;
        }
        final MenuItem menuNotification = toolbar.getMenu().findItem(R.id.action_notification);
        // The badge stays hidden while the request runs, so an old count is not shown.
        menuNotification.setVisible(false);
        // Setting the badge layout as the action view means taps reach the view's click listener,
        // not onOptionsItemSelected.
        MenuItemCompat.setActionView(menuNotification, R.layout.actionbar_badge_layout);
        RelativeLayout relativeLayoutNotification = (RelativeLayout) MenuItemCompat
                .getActionView(menuNotification);
        final TextView tvCount = relativeLayoutNotification
                .findViewById(R.id.actionbar_notifcation_textview);

        // The listener's parameter shadows the field, so the code writes
        // TuttionActivity.this.checkNofityModel to store the result in the field.
        CheckNewNotification.getCheckNofityModel(new CheckNewNotification.LoadListener() {
            @Override
            public void onLoad(final CheckNofityModel checkNofityModel) {
                try {
                    TuttionActivity.this.checkNofityModel = checkNofityModel;
                    if (TuttionActivity.this.checkNofityModel != null
                            && TuttionActivity.this.checkNofityModel.getList().size() > 0) {
                        menuNotification.setVisible(true);
                        // The count is the list size as text; for example, three unread entries
                        // show "3".
                        tvCount.setText("" + TuttionActivity.this.checkNofityModel.getList().size());
                        View view = MenuItemCompat.getActionView(menuNotification);
                        if (view != null) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openNotifyListView();
                                }
                            });
                        }
                    } else {
                        menuNotification.setVisible(false);
                    }
                } catch (Exception ex) {
                    // Any exception while filling the badge, such as a null list, hides the item.
                    menuNotification.setVisible(false);
                }
            }
        });
    }
    // --------------------------------
    // Helper
    // --------------------------------

    private void checkActive(){
        // The server's active field is compared as a string: "0" means the school is not active. A
        // failed request or a non-2xx response changes nothing.
        Client.API.checkActivation("").enqueue(new Callback<CheckActivationModel>() {
            @Override
            public void onResponse(Call<CheckActivationModel> call, Response<CheckActivationModel> response) {
                if (response.isSuccessful()){
                    Log.d("LOG","response.body().getActive() " + response.body().getActive());
                    if (response.body().getActive().equals("0")){
                        // set SchoolName is empty for forbidden
                        DeviceInfo.removePreferenceInfo("schoolName");

                        // The user chooses between entering an invitation ID, which starts the
                        // invitation chain, and logging out.
                        new SweetAlertDialog(TuttionActivity.this, SweetAlertDialog.CONFIRM_TYPE)
                                .setTitleText(getString(R.string.no_school))
                                .setContentText(getString(R.string.no_school_cant_use))
                                .setConfirmText(getString(R.string.invitation_id))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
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
                    } else {
                        // A director is never sent to the pending screen; other users whose stored
                        // active status is "false" see the approval message and are signed out
                        // after 3 seconds.
                        if (!DeviceInfo.isDirector()){
                            if (DeviceInfo.getActiveStatus().equals("false")){
                                showWaitingApproving();
                            }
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
     * The title is the child name from DeviceInfo. The home button lets the drawer toggle show its
     * menu icon.
     */
    private void setUpToolbar() {
        changeStatusBarColor(getResources().getColor(R.color.BASE_PURPPLE));
        setSupportActionBar(toolbar);
        toolbar.setTitle(DeviceInfo.getChildName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void showTerms(){
        // Runs only until the user agrees, because agreeing stores a flag through
        // DeviceInfo.setTermAgree.
        if (!DeviceInfo.checkTermAgree()){
            Handler handler = new Handler();
            // The dialog is shown 500 ms after onCreate, not during it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(TuttionActivity.this)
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
                                    // Declining the terms returns to login and finishes this
                                    // screen, and the flag stays unset, so the dialog appears
                                    // again next time.
                                    LoginActivity.startActivity(TuttionActivity.this);
                                    finish();
                                }
                            })
                            .show();
                    ((TextView) alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                }
            }, 500);
        }
    }

    /**
     * Fills the drawer header with the stored user data and wires its click handlers. Each call
     * replaces the listeners, so rerunning it after a login does not add them twice.
     */
    private void initLeftSideDrawerLayout() {
        drawer = findViewById(R.id.drawer_layout);
        // A login or account switch runs this again; the earlier toggle stops listening.
        if (toggle != null) drawer.removeDrawerListener(toggle);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        navigationView2 = findViewById(R.id.nav_view2);
        navigationView2.setNavigationItemSelectedListener(this);


        // Header 0 of the left drawer holds the profile area, avatar and account switch row.
        View header = navigationView.getHeaderView(0);
        final LinearLayout linearLayout = header.findViewById(R.id.linearLayout);
        final TextView tvName = header.findViewById(R.id.tvName);
        final TextView tvClass = header.findViewById(R.id.tvClass);
        final CircleImageView imageView = header.findViewById(R.id.imageView);
        RelativeLayout rlSwitchUser = header.findViewById(R.id.rlSwitchUser);

        // version name
        final TextView tvVersion = drawer.findViewById(R.id.tvVersion);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            tvVersion.setText("v" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // textView
        tvName.setText(DeviceInfo.getUserName());
        tvClass.setText(DeviceInfo.getRoomName());
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checkIsMasuda returns true, tapping the profile area does nothing.
                if (!DeviceInfo.checkIsMasuda()) {
                    parseMyProfile();
                }

            }
        });
        // imageView
        CustomPicasso.getImageLoader(this)
                .load(DeviceInfo.getSeverDomainImage() + DeviceInfo.getAvatarUrl())
                .placeholder(R.drawable.director)
                .resize(Constant.thumbnailSize(), Constant.thumbnailSize())
                .centerCrop()
                .into(imageView);

        // relativeLayoutSwicthUser
        rlSwitchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSwitchUserDialog();
            }
        });
    }

    /**
     * pruneList runs on the held model before it is turned into JSON, so the list screen gets the
     * pruned version. The badge listener exists only when the model loaded with entries, so the
     * field is set here.
     */
    private void openNotifyListView(){
        Intent openNotificationIntent = new Intent(this, NotifyListActivity.class);
        checkNofityModel.pruneList();
        openNotificationIntent.putExtra(CHECK_NOTIFICATION_MODEL,GsonUtil.toJson(checkNofityModel));
        startActivity(openNotificationIntent);
    }

    /**
     * Lists every stored account and then an add entry. The adapter index of a chosen account is
     * used as the storage position for its credentials.
     */
    private void showSwitchUserDialog(){
        drawer.closeDrawer(GravityCompat.START);
        final MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                dialog.dismiss();
                // The add entry is detected by its text, not its index, so it is matched even
                // though it is always last.
                if (item.getContent().toString().equals(getString(R.string.add_account))) {
                    showAddNewAccountDialog();
                } else {
                    reloadToNewUser(index);
                }
            }
        });
        int accountNumber = DeviceInfo.getAccountCount();
        Log.d("LOG","getAccountCount: " + accountNumber);

        // With a count of 0, only position 0 (the current login) is listed. With a count of 2, the
        // loop lists positions 0, 1 and 2, and the add entry becomes index 3.
        if (accountNumber == 0) {
            adapter.add(new MaterialSimpleListItem.Builder(this)
                    .content(DeviceInfo.getCurrentUserName(0))
                    .icon(new IconicsDrawable(this)
                            .icon(GoogleMaterial.Icon.gmd_account_circle)
                            .color(getResources().getColor(R.color.BASE_PURPPLE))
                    )
                    .backgroundColor(Color.WHITE)
                    .build());
        } else {
            for (int i = 0; i <= accountNumber; i++) {
                adapter.add(new MaterialSimpleListItem.Builder(this)
                        .content(DeviceInfo.getCurrentUserName(i))
                        .icon(new IconicsDrawable(this)
                                .icon(GoogleMaterial.Icon.gmd_account_circle)
                                .color(getResources().getColor(R.color.BASE_PURPPLE))
                        )
                        .backgroundColor(Color.WHITE)
                        .build());
            }
        }
        // Added after the account rows, so choosing an account row never gives the add entry's
        // index.
        adapter.add(new MaterialSimpleListItem.Builder(this)
                .content(R.string.add_account)
                .icon(new IconicsDrawable(this)
                        .icon(GoogleMaterial.Icon.gmd_add)
                        .color(Color.WHITE)
                )
                .iconPaddingDp(12)
                .build());
        new MaterialDialog.Builder(this)
                .title(R.string.account_management)
                .adapter(adapter, null)
                .show();
    }

    private void reloadToNewUser(int position) {
        // The flag must be set before postNewLogin, because its callback reads it to choose how
        // the result is stored.
        this.switchUser = true;
        postNewLogin(DeviceInfo.getLoginName(position), DeviceInfo.getPassword(position));
    }

    private void showAddNewAccountDialog() {
        // Reset so a later successful login is stored as a new account rather than loaded as a
        // switch.
        this.switchUser = false;
        new MultiInputMaterialDialogBuilder(this)
                .addInput("", getString(R.string.login_name))
                .addInput("", getString(R.string.password), true)
                .inputs(new MultiInputMaterialDialogBuilder.InputsCallback() {
                    @Override
                    public void onInputs(MaterialDialog dialog, List<CharSequence> inputs, boolean allInputsValidated) {
                        dialog.dismiss();
                        // The inputs come back in the order they were added: login name first,
                        // then password.
                        postNewLogin(inputs.get(0), inputs.get(1));
                    }
                })
                .title(R.string.login)
                .positiveText(R.string.ok)
                .build()
                .show();

    }

    /**
     * Shows a loading state, sends the login, and on success either saves a new account or loads
     * the chosen one, depending on switchUser. Any failure shows showLoginError and leaves the
     * current session as it is.
     */
    private void postNewLogin(final CharSequence username, final CharSequence password) {
        startLoading();
        String targetID = null;
        // A target id is sent only when checkIsGallaRex is false. Otherwise null is passed.
        if (!DeviceInfo.checkIsGallaRex()) {
            targetID = DeviceInfo.getTargetId();
        }
        Client.API.login(username.toString(), password.toString(), targetID).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                stopLoading();
                if (response.isSuccessful()) {
                    if (!switchUser) {
                        final SweetAlertDialog popUpConfirm = new SweetAlertDialog(TuttionActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        popUpConfirm.setTitleText(getString(R.string.add_complete));
                        popUpConfirm.setContentText(getString(R.string.switch_multiple_users_description));
                        popUpConfirm.show();
                        // The new account is saved at the next position: with a stored count of 1,
                        // the credentials go to position 2.
                        DeviceInfo.saveLoginInformation(response.body(), username.toString(), password.toString(), DeviceInfo.getAccountCount() + 1);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popUpConfirm.dismissWithAnimation();
                            }
                        }, 2500);
                    } else {
                        // A switch reloads the session from the response without adding another
                        // account entry.
                        DeviceInfo.saveLoginInformationForLoading(response.body());
                    }
                    // The push token is refreshed for the session now active, then initView
                    // redraws the toolbar title and drawer header for that account.
                    DeviceTokenUtil.sendRefreshToken();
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
     * Shows a dialog to enter an invitation ID.
     */
    private void showInvtationIDView() {
        new MaterialDialog.Builder(this)
                .title(R.string.invitation_id)
                .content(R.string.insert_invitation_id)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(R.string.invitation_id, 0, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The typed ID is passed on as text; the number input type only limits the
                        // keyboard.
                        checkInvitationId(input.toString());
                    }
                })
                .show();

    }

    /**
     * check Invitation Id
     *
     * @param id is invitationID
     */
    private void checkInvitationId(final String id) {
        startLoading();
        // The ID is checked first, and postCheckIn runs only after a successful lookup. The
        // CustomCallback super methods run before this class's handling.
        Client.API.requestInviteInfo(id).enqueue(new CustomCallback<SpecificSchoolInfo>() {
            @Override
            public void onResponse(Call<SpecificSchoolInfo> call, Response<SpecificSchoolInfo> response) {
                super.onResponse(call, response);
                stopLoading();
                if (response.isSuccessful()) {
                    // The same ID is sent to check in; on success the user sees the pending
                    // approval message and is signed out.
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
     * Shown after check-in and for unapproved non-directors. After 3 seconds it signs out and
     * returns to login, so the user cannot stay on this screen while waiting.
     */
    private void showWaitingApproving() {
        final SweetAlertDialog popUpConfirm = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        popUpConfirm.setTitleText(getString(R.string.pending_approval));
        popUpConfirm.setContentText(getString(R.string.pending_approval_director));
        popUpConfirm.show();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popUpConfirm.dismissWithAnimation();
                // showLoginView signs out too, so the session is cleared twice here.
                DeviceInfo.signOut();
                showLoginView();
            }
        }, 3000);
    }

    /**
     * Used for every failure in the invitation chain, all with the invitation not found text.
     * After 2.5 seconds it also signs out and goes to login.
     */
    private void showError() {
        final SweetAlertDialog popUpConfirm = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        popUpConfirm.setTitleText(getString(R.string.error));
        popUpConfirm.setContentText(getResources().getString(R.string.error_invitation_not_found));
        popUpConfirm.show();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popUpConfirm.dismissWithAnimation();
                DeviceInfo.signOut();
                showLoginView();
            }
        }, 2500);
    }

    /**
     * Unlike showError, it only closes itself after 2.5 seconds, so a failed account add or switch
     * keeps the current session.
     */
    private void showLoginError() {
        final SweetAlertDialog popUpConfirm = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        popUpConfirm.setTitleText(getString(R.string.failed_login));
        popUpConfirm.setContentText(getString(R.string.login_password_confirm));
        popUpConfirm.show();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popUpConfirm.dismissWithAnimation();
            }
        }, 2500);
    }

    private void parseMyProfile() {
        drawer.closeDrawer(GravityCompat.START);
        UserProfileListActivity.startActivity(this, true);
    }


    // --------------------------------
    // Actions
    // --------------------------------

    @OnClick(R.id.relativeLayoutLate)
    public void relativeLayoutLate() {
        // An empty school name blocks this screen, which happens after checkActive removes it. The
        // same check guards the report and calendar buttons.
        if (DeviceInfo.getSchoolName().isEmpty()) {
            Toast.makeText(this, R.string.no_school_cant_use, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, NotifyToActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.relativeLayoutReport)
    public void relativeLayoutReport() {
        if (DeviceInfo.getSchoolName().isEmpty()) {
            Toast.makeText(this, R.string.no_school_cant_use, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, NotificationViewPagerActivity.class);
            startActivity(intent);
        }
    }

    /**
     * didTapRelativeLayoutCalendar: カレンダー
     */
    @OnClick(R.id.relativeLayoutCalendar)
    public void relativeLayoutCalendar() {
        if (DeviceInfo.getSchoolName().isEmpty()) {
            Toast.makeText(this, R.string.no_school_cant_use, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(CalendarActivity.createIntent(this));
        }
    }

    @OnClick(R.id.buttonQR)
    public void buttonQR() {
        // Uses the platform fragment manager, not the support one.
        ShowQRCodeDialogFragment.showStart(getFragmentManager());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the screen directly; only the
        // confirm button ends the app, and dismissing the dialog keeps the screen open.
        new SweetAlertDialog(this, SweetAlertDialog.CONFIRM_TYPE)
                .setTitleText(getString(R.string.quit_application))
                .setContentText(getString(R.string.confirm_quit_application))
                .setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // The task is moved to the back before the process is killed, so the user
                        // lands on the previous app.
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                })
                .show();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Items not listed here do nothing, but the drawers still close and the event counts as
        // handled.
        switch (item.getItemId()) {
            case R.id.nav_language:
                changeLang();
                break;
            case R.id.nav_signout:
                // Signing out from the drawer clears the stored session through showLoginView.
                showLoginView();
                break;
            case R.id.nav_link:
                OpenLinkViewUtils.show(this);
                break;
            case R.id.nav_document:
                DocumentActivity.startActivity(this);
                break;
            case R.id.nav_reservation:
                ReservationCategoryActivity.startActivity(this);
                break;
            case R.id.nav_month_reservation:
                startChildScheduleActivity();
                break;
        }
        drawer.closeDrawers();
        return true;
    }

    private void startChildScheduleActivity(){
        startActivity(ChildScheduleActivity.createIntent(this));
    }

    /**
     * Clears the session before opening login, then finishes this screen so back cannot return to
     * it.
     */
    private void showLoginView() {
        DeviceInfo.signOut();
        LoginActivity.startActivity(this);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.custom_menu, menu);
        // The badge stays hidden until checkNotification finds at least one notification.
        toolbar.getMenu().findItem(R.id.action_notification).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the right menu action opens the second drawer; any other item that reaches here,
        // such as the home button, opens the left drawer.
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
        // Only asks the JVM to run garbage collection after the activity is destroyed; it is not
        // required to.
        System.gc();
    }
}
