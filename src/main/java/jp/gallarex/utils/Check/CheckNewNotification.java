/*
 * Requests the notification check model asynchronously through the Retrofit client and caches the
 * latest successful body in a static field shared by all callers. getCheckNofityModel clears that
 * cache before fetching, while the no-argument fetch refreshes it with no listener. A failed call
 * clears the cache, and an unsuccessful response leaves it as it was.
 */
package jp.gallarex.utils.Check;

import jp.gallarex.API.CheckNofityModel.CheckNofityModel;
import jp.gallarex.API.Client;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckNewNotification {

    public interface LoadListener {
        void onLoad(CheckNofityModel checkNofityModel);
    }

    private static CheckNofityModel checkNofityModel;

    public static void getCheckNofityModel(LoadListener l) {
        checkNofityModel = null;
        fetchCheckNofityModel(l);
    }

    public static void fetchCheckNofityModel() {
        fetchCheckNofityModel(null);
    }

    public static void fetchCheckNofityModel(LoadListener l) {
        Client.API.getNotificationList("dummy").enqueue(new Callback<CheckNofityModel>() {
            @Override
            public void onResponse(Call<CheckNofityModel> call, Response<CheckNofityModel> response) {
                // A non-2xx response neither updates the cache nor calls the listener, so a caller
                // waiting on onLoad gets no callback.
                if (response.isSuccessful()) {
                    checkNofityModel = response.body();
                    if (l != null) {
                        l.onLoad(checkNofityModel);
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckNofityModel> call, Throwable t) {
                // The listener is not notified here either, so the only trace of the failure is
                // the null cache.
                checkNofityModel = null;
            }
        });
    }


}
