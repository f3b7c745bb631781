package jp.gallarex.API;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiUtils {

    public interface OnUploadResponseListener {
        /** The body is the JSON array of the stored relative paths, in upload order. */
        void onSuccess(Response<ResponseBody> response);

        void onFailure();
    }

    /**
     * Uploads the local files in one request: each file as part "imageFile" followed by part
     * "caption". The i-th caption goes with the i-th file ("" when there is none).
     * A network failure or a non-2xx answer ends in onFailure().
     */
    public static void imagesPost(ArrayList<String> localPaths, ArrayList<String> captions,
                                  final OnUploadResponseListener listener) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < localPaths.size(); i++) {
            File file = new File(localPaths.get(i));
            parts.add(MultipartBody.Part.createFormData("imageFile", file.getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), file)));
            parts.add(MultipartBody.Part.createFormData("caption",
                    i < captions.size() ? captions.get(i) : ""));
        }
        Client.API.imagesPost(parts).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    listener.onSuccess(response);
                } else {
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure();
            }
        });
    }
}
