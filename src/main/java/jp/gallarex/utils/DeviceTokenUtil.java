package jp.gallarex.utils;

import com.google.firebase.messaging.FirebaseMessaging;

import jp.gallarex.API.Client;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends this device's push token to the server for the current login.
 */
public class DeviceTokenUtil {

    /** Gets the Firebase token and sends it. Without a configured FirebaseApp nothing is sent. */
    public static void sendRefreshToken() {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(DeviceTokenUtil::sendRegistrationToServer);
        } catch (IllegalStateException e) {
            // No FirebaseApp (no google-services configuration): no push token.
        }
    }

    public static void sendRegistrationToServer(String token) {
        Client.API.postDeviceToken(token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
