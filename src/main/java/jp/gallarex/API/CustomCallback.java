package jp.gallarex.API;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A callback whose base methods only log. Subclasses handle the result and may call super.
 */
public class CustomCallback<T> implements Callback<T> {

    private static final String TAG = "CustomCallback";

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!response.isSuccessful()) {
            Log.w(TAG, call.request().url() + " -> " + response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.w(TAG, call.request().url() + " failed", t);
    }
}
