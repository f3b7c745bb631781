/*
 * Signs a user in and sends them to the home screen for their role. The button passes the typed
 * name and password to postLogin, which shows a loading state and calls the login API
 * asynchronously. A successful reply is saved through DeviceInfo with the credentials, and then
 * openHome picks a home from the role and school-type checks and closes this screen. A
 * non-successful reply or a network failure shows an error dialog that dismisses itself.
 */
package jp.gallarex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import jp.gallarex.API.Client;
import jp.gallarex.API.LoginModel.LoginModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.DIYActivity.DIYActivity;
import jp.gallarex.DirectorActivity.DirectorActivity;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.TeacherActivity.TeacherActivity;
import jp.gallarex.TuttionActivity.TuttionActivity;
import jp.gallarex.utils.DeviceInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. Asks for a login name and password, stores the answer as account 0 and opens the
 * home screen of the role. It never opens a home by itself: the homes come back here after a
 * sign-out, a declined terms dialog or a trial Back.
 */
public class LoginActivity extends BaseAppCompatActivity {

    /**
     * Read only when the button is pressed, so the text at that moment is what gets sent.
     */
    private EditText etLoginName;
    private EditText etPassword;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.login);
        setSupportActionBar(toolbar);

        etLoginName = findViewById(R.id.etLoginName);
        etPassword = findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postLogin(etLoginName.getText().toString(), etPassword.getText().toString());
            }
        });
    }

    /**
     * The loading indicator started here is stopped first on both callback paths.
     */
    private void postLogin(final String loginName, final String password) {
        startLoading();

        // targetId is sent as null when checkIsGallaRex is true; otherwise DeviceInfo.getTargetId
        // supplies it.
        String targetId = null;

        if (!DeviceInfo.checkIsGallaRex()) {
            targetId = DeviceInfo.getTargetId();
        }

        Client.API.login(loginName, password, targetId).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                stopLoading();
                if (response.isSuccessful()) {
                    // Saved before openHome, which chooses the screen from DeviceInfo's role and
                    // school-type checks; the final 0 is the account slot.
                    DeviceInfo.saveLoginInformation(response.body(), loginName, password, 0);
                    openHome();
                } else {
                    // Any non-2xx status, such as a rejected password, gets the same dialog as a
                    // network failure.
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
     * Director and teacher have their own homes; a guardian gets the tuition home when the school
     * type is 1, else the custom tile home.
     */
    private void openHome() {
        if (DeviceInfo.isDirector()) {
            DirectorActivity.startActivity(this);
        } else if (DeviceInfo.isTeacher()) {
            TeacherActivity.startActivity(this);
        } else if (DeviceInfo.getSchoolType() == 1) {
            startActivity(TuttionActivity.createIntent(this));
        } else {
            startActivity(DIYActivity.createIntent(this));
        }
        // finish removes the login screen from the back stack, so Back from the opened home does
        // not return here.
        finish();
    }

    private void showLoginError() {
        final SweetAlertDialog errorDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        errorDialog.setTitleText(getString(R.string.failed_login));
        errorDialog.setContentText(getString(R.string.login_password_confirm));
        errorDialog.show();
        // Dismisses the dialog after 2500 ms. The Handler binds to the thread it is created on,
        // which is the main thread in Retrofit's Android callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                errorDialog.dismissWithAnimation();
            }
        }, 2500);
    }
}
