/*
 * Uploads a recorded track file to a server as a multipart POST through Retrofit and OkHttp.
 * upload first asks getAPI for the service, which checks the user preference and lazily builds one
 * shared client. It then names the file from its modification time and the device id. It returns
 * the prepared Call without running it, or null when uploads are switched off.
 */
package main.java.com.usefulsoft.radardetector.tracking;

import android.content.Context;

import java.io.File;

import main.java.com.usefulsoft.radardetector.server.user.User;

import app.analytics.AppPreferences;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class TracksApi {
    private static TracksService api;

    TracksApi() {
    }

    // Returns null when track uploading is disabled in the preferences
    private static TracksService getAPI(Context context) {
        if (!new AppPreferences(context).tracksEnabled().get()) {
            return null;
        }
        // The enabled flag is checked on every call, but the base URL is read only when the client
        // is first built; a later URL change has no effect while the static client lives.
        if (api == null) {
            OkHttpClient httpClient = new OkHttpClient();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(new AppPreferences(context).tracksUrl().get())
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            api = retrofit.create(TracksService.class);
        }

        return api;
    }


    /**
     * The caller must check for null and then execute or enqueue the returned Call.
     */
    public static Call<ResponseBody> upload(Context context, File file) {
        TracksService api = getAPI(context);
        if (api == null) {
            return null;
        }
        RequestBody requestFile = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                file);


        String deviceId = User.getDeviceId(context);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", "and_" + file.lastModified() / 1000 + "_" + deviceId + ".zip", requestFile);

        return api.uploadTrack(body, 2, deviceId);
    }

    /**
     * Resolved against the base URL, this posts the file part plus sub_id and device_id parts,
     * with caching disabled.
     */
    interface TracksService {
        @Headers("Cache-Control: no-cache")
        @Multipart
        @POST("tracks")
        Call<ResponseBody> uploadTrack(@Part MultipartBody.Part file, @Part("sub_id") long subId, @Part("device_id") String deviceId);
    }
}
