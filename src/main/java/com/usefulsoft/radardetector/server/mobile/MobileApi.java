/*
 * Builds a Retrofit client for the points backend once, in a static initializer, and exposes it as
 * the static API field. Requests go through an OkHttp client limited to HTTP/1.1 and SPDY/3.
 * Conversion uses Gson, with BaseRecord values passed through DateTimeSerializer. Each GaeApi
 * method POSTs its body as JSON to a path relative to API_URL and returns a Call with no response
 * body.
 */
package main.java.com.usefulsoft.radardetector.server.mobile;

import java.util.Arrays;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import main.java.com.usefulsoft.radardetector.server.mobile.gson.DateTimeSerializer;

import app.analytics.BackendUrl;
import app.analytics.BaseRecord;
import app.AddPointRequest;
import app.analytics.RideStatistics2;
import app.analytics.PointStatistics;
import app.analytics.RideConfirmation;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class MobileApi {
    private static final String API_URL = BackendUrl.of("https://api-host.example/_ah/api/points/v1/");

    private static Gson gson;

    static GaeApi API;

    static {
        OkHttpClient httpClient = new OkHttpClient.Builder()
            .protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.SPDY_3))
            .build();

        Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(API_URL)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(getGson()))
            .build();

        API = retrofit.create(GaeApi.class);
    }

    static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                .registerTypeAdapter(BaseRecord.class, new DateTimeSerializer())
                .create();
        }

        return gson;
    }

    interface GaeApi {

        @POST("add")
        Call<Void> addPoint(@Body AddPointRequest point);

        @POST("alert")
        Call<Void> alert(@Body RideStatistics2 point);

        @POST("rate")
        Call<Void> ratePoint(@Body RideConfirmation point);

        @POST("edit")
        Call<Void> editPoint(@Body PointStatistics point);
    }
}
