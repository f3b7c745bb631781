package jp.gallarex.utils;

import jp.gallarex.API.Client;
import jp.gallarex.API.Model.Schools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the list of schools. The listener is called only with a successful answer that has a body.
 */
public class SchoolsListUtil {

    public interface LoadListener {
        void onLoad(Schools schools);
    }

    public static void getSchools(final LoadListener listener) {
        Client.API.getSchools().enqueue(new Callback<Schools>() {
            @Override
            public void onResponse(Call<Schools> call, Response<Schools> response) {
                if (response.isSuccessful() && response.body() != null)
                    listener.onLoad(response.body());
            }

            @Override
            public void onFailure(Call<Schools> call, Throwable t) {
            }
        });
    }
}
