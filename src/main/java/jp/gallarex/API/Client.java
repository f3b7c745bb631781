package jp.gallarex.API;

import android.os.Handler;
import android.os.Looper;

import jp.gallarex.utils.DeviceInfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the service for the current server. Every request carries the login token in the
 * "X-User-Token" header when there is one. DeviceInfo.setSeverDomain calls reset().
 */
public class Client {

    public static APIService API = build();

    public static void reset() {
        API = build();
    }

    private static APIService build() {
        OkHttpClient http = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String token = DeviceInfo.getUserToken();
                    if (token != null && !token.isEmpty()) {
                        request = request.newBuilder().header("X-User-Token", token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(DeviceInfo.getSeverDomain() + "/")
                .client(http)
                // Answers on the main thread, as Retrofit does by itself only where the VM is Dalvik.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);
    }
}
