/*
 * Holds the single Retrofit client for the users backend. A static initializer builds an OkHttp
 * client and a Retrofit instance whose Gson converter comes from getGson(), and exposes the POST
 * endpoints through API. User uses the same lazily built Gson to serialize requests for token
 * hashing, so hashed JSON and sent JSON share one configuration. Static fields initialize in
 * textual order, so API_URL is set before the static block reads it.
 */
package main.java.com.usefulsoft.radardetector.server.user;

import java.util.Arrays;

import main.java.com.usefulsoft.radardetector.server.mobile.gson.DateTimeSerializer;

import app.DateTimeValue;
import app.analytics.BackendUrl;
import app.analytics.ErrorResponse;
import app.analytics.PromoCodeResponse;
import app.analytics.RegistrationRequest;
import app.analytics.AppSessionRequest;
import app.analytics.RideStatusRequest;
import app.analytics.UserStatusResponse;
import app.analytics.PushSettingsRequest;
import app.analytics.PushTokenRequest;
import app.analytics.SessionRequest;

import com.google.api.client.json.GenericJson;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class UserApi {

    private static final String API_URL_DEV = BackendUrl.of("https://backend-dev.example/_ah/api/users/v1/");
    private static final String API_URL = BackendUrl.of("https://backend.example/_ah/api/users/v1/");

    /**
     * Each method posts its request body as JSON to a path relative to the base URL; e.g. "init"
     * resolves to the users/v1/init endpoint because the base URL ends with a slash.
     */
    interface GaeApi {
        @POST("init")
        Call<PromoCodeResponse> init(@Body RegistrationRequest receiver);

        @POST("referral-activate")
        Call<UserStatusResponse> activate(@Body RideStatusRequest receiver);

        @POST("referral-status")
        Call<UserStatusResponse> status(@Body AppSessionRequest request);

        @POST("first-ride")
        Call<ErrorResponse> firstRide(@Body SessionRequest receiver);

        @POST("update-push-token")
        Call<ErrorResponse> updatePushToken(@Body PushTokenRequest request);

        @POST("set-insurance")
        Call<ErrorResponse> setInsurance(@Body PushSettingsRequest request);

    }

    static GaeApi API;
    private static Gson gson;

    /**
     * Built on the first call and reused afterwards. It registers how DateTimeValue is written,
     * and GenericJson reading for all subclasses through the hierarchy adapter.
     */
    static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(DateTimeValue.class, new DateTimeSerializer())
                    .registerTypeHierarchyAdapter(GenericJson.class, new GenericJsonDeserializer())
                    .create();
        }
        return gson;
    }

    static {
        // Protocols are limited to HTTP/1.1 and SPDY/3, so HTTP/2 is not negotiated.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder
                .protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.SPDY_3))
                .build();

        // Retrofit's Gson converter uses the same instance as getGson(), so request bodies are
        // written exactly as the JSON that was hashed for their token.
        API = new Retrofit.Builder()
                .baseUrl(API_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .build()
                .create(GaeApi.class);

    }
}
