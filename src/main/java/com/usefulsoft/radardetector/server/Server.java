/*
 * Decides whether the user may upload point changes, and performs the upload. canSync checks that
 * sync is enabled and that the level earned from driving time and installed apps meets the
 * configured threshold. sync wraps the pending MergePoint list in a MergeRequest, serializes it
 * with the shared Gson, signs it with a CRC token and posts it through a lazily built Retrofit
 * client. On success, the returned WarnObject list is stored and reported to analytics. The Gson
 * instance and the API client are cached in static fields shared by all calls.
 */
package main.java.com.usefulsoft.radardetector.server;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

import app.analytics.AnalyticsHelper;
import app.analytics.AppLogger;
import app.analytics.AppPreferences;
import app.analytics.DeviceInfo;
import app.Hasher;
import app.analytics.MergeResult;
import app.analytics.PointType;
import app.analytics.RideDuration;
import app.analytics.ServiceLocator2;
import app.analytics.StringUtils2;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class Server {

    private static final String TAG = "Server";


    private static final String DEVICE_ID_SUBSCRIBE_SUFFIX = "SUBSCRIBE";

    /**
     * Built on first use by getGson and reused for the request payload, the Retrofit response
     * converter and the analytics copy of the response.
     */
    private static Gson gson;

    /**
     * Created once by getAPI, and the base URL is read only at that moment, so later changes to
     * the URL preference don't reach the cached client.
     */
    private static InternalApi api;

    /**
     * Tries levels 0 to 3 in order, so the lowest matching number wins, and 4 means none matched.
     * Ride time is the stored seconds plus the current drive's seconds, so a trip in progress
     * already counts.
     */
    public static int getUserPointChangeLevel(Context context, String[] resDetails, AppPreferences preferences) {
        Long rideDuration = preferences.totalRideDuration().get();
        if (ServiceLocator2.getTracker() != null && ServiceLocator2.getTracker().isDriving()) {
            rideDuration = rideDuration + ServiceLocator2.getTracker().getDriveState().getSeconds();
        }
        boolean noRobberyApps = !haveRobberyApps(context, resDetails);
        if (fitLevel(rideDuration, noRobberyApps, preferences.level0Minutes().get(), preferences.level0RequiresClean().get())) {
            return 0;
        }
        if (fitLevel(rideDuration, noRobberyApps, preferences.level1Minutes().get(), preferences.level1RequiresClean().get())) {
            return 1;
        }
        if (fitLevel(rideDuration, noRobberyApps, preferences.level2Minutes().get(), preferences.level2RequiresClean().get())) {
            return 2;
        }
        if (fitLevel(rideDuration, noRobberyApps, preferences.level3Minutes().get(), preferences.level3RequiresClean().get())) {
            return 3;
        }
        return 4;
    }

    // Duration is in seconds; a level that requires a clean device rejects users with patcher apps installed
    private static boolean fitLevel(Long rideDuration, boolean noRobberyApps, Integer minutes, Boolean requiresClean) {
        // Example: minutes 30 means 1800 seconds, so 2000 s passes. With requiresClean true,
        // noRobberyApps must also be true; with false, the app check is ignored.
        return (rideDuration >= minutes * 60) && (noRobberyApps == requiresClean || !requiresClean);
    }

    /**
     * A NameNotFoundException only means that package is absent. The first match goes to slot 0
     * and a second to slot 1, so resDetails needs length 2 when both are installed.
     */
    public static boolean haveRobberyApps(Context context, String[] resDetails) {
        boolean res = false;
        try {
            context.getPackageManager().getPackageInfo("cc.madkite.freedom", 0);
            resDetails[0] = "Freedom";
            res = true;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        try {
            context.getPackageManager().getPackageInfo("com.android.vending.billing.InAppBillingService.LOCK", 0);
            resDetails[res ? 1 : 0] = "Lucky Patcher";
            res = true;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return res;
    }

    /**
     * Puts a reason or the level label into r[0]. Returns true only when sync is enabled and the
     * computed level is not above the configured pointChangeLevel. The tracker check passes when
     * there is no tracker or it reports driving.
     */
    public static boolean canSync(Context context, String[] r, String[] detailDebtMessage) {
        if (ServiceLocator2.getTracker() == null || ServiceLocator2.getTracker().isDriving()) {
            AppPreferences preferences = new AppPreferences(context);
            if (preferences.pointSyncEnabled().get()) {
                int level = getUserPointChangeLevel(context, detailDebtMessage, preferences);
                r[0] = getLevel(level);
                // Example: computed level 2 with configured 1 gives 1 < 2, so the upload is
                // refused; computed 1 with configured 2 is allowed.
                if (preferences.pointChangeLevel().get() < level) {
                    AppLogger.verbose(TAG, "user point change level is not enough");
                    return false;
                }
                return true;
            } else {
                r[0] = "Конфигурация запрещает отправлять";
                return false;
            }
        } else {
            AppLogger.verbose(TAG, "not driving");
            r[0] = "Не в поездке";
            return false;
        }
    }

    /**
     * Any value outside 0 to 3 gets the default label; the number is appended in parentheses.
     */
    public static String getLevel(int level) {
        switch(level) {
            case 0:
                return "Купил (" + level + ")";
            case 1:
                return "Проехал больше 1 часа за все поездки (" + level + ")";
            case 2:
                return "Проехал больше 30 минут за все поездки (" + level + ")";
            case 3:
                return "Проехал больше 15 минут за все поездки (" + level + ")";
            default:
                return "Проехал меньше 15 минут за все поездки (" + level + ")";
        }
    }

    /**
     * The three lane-control types share one label, and unlisted types fall back to N/A.
     */
    public static String getPointName(PointType type) {
        switch (type) {
            case Police:
                return "Пост";
            case Camera:
                return "Камера";
            case Line:
            case PublicTransport:
            case RoadSide:
                return "Контроль полосы ОТ";
            case Ambush:
                return "Засада";
            case StopLine:
                return "Камера на СТОП";
            case PairBegin:
                return "Парная камера #1";
            case PairEnd:
                return "Парная камера #2";
            default:
                return "N/A";
        }
    }

    /**
     * Registers the two custom serializers; every other type, including RatePoint and
     * WarnLocation, uses Gson's reflective default.
     */
    private static Gson getGson() {
        if (gson == null)
            gson = new GsonBuilder()
                    .registerTypeAdapter(AddPoint.class, new AddPointSerializer())
                    .registerTypeAdapter(EditPoint.class, new EditPointSerializer())
                    .create();
        return gson;
    }

    /**
     * Hashes the platform device id with a fixed suffix and formats the result as
     * aSMP_<hash>_PREMIUM. If hashing throws, the hash part becomes "undefined". Every call also
     * logs the id and reports it to analytics.
     */
    public static String getDeviceId(Context context) {
        String id;
        try {
            id = Hasher.DEFAULT.hash(DeviceInfo.getDeviceId(context) + "DEVICE_ID_SALT_PLACEHOLDER");
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            AppLogger.verbose(TAG, "UnsupportedEncodingException", e);
            id = "undefined";
        }
        String res = String.format(Locale.ENGLISH, "aSMP_%s_%s", id, "PREMIUM");
        AppLogger.verbose(TAG, "Generated id = " + res);
        AnalyticsHelper.logPointsSyncDeviceId(res);
        return res;
    }

    /**
     * Returns null when point sync is disabled, which is checked on every call even after the
     * client exists, or when the URL is blank at creation time, so callers must handle null.
     */
    private static InternalApi getAPI(Context context) {
        AppPreferences preferences = new AppPreferences(context);
        if (!preferences.pointSyncEnabled().get()) return null;
        if (api == null) {
            String url = preferences.changeUrl().get();
            if (StringUtils2.isBlank(url)) {
                AppLogger.logError(TAG, "point change URL is empty");
                return null;
            }
            OkHttpClient client = new OkHttpClient();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .build();
            api = retrofit.create(InternalApi.class);
        }
        return api;
    }

    // CRC32 of the URL-encoded payload plus a shared secret, as 8 upper-case hex digits
    private static String getToken(String payload) {
        try {
            // Replaces URLEncoder's '+' so that a space enters the checksum as %20.
            payload = URLEncoder.encode(payload, "UTF-8").replaceAll("\\+", "%20");
            byte[] bytes = (payload + "TOKEN_SECRET_PLACEHOLDER").getBytes("UTF-8");
            CRC32 crc32 = new CRC32();
            crc32.update(bytes, 0, bytes.length);
            // Example: a CRC of 0x1A2B3 prints as "1a2b3" and is padded to "0001A2B3".
            String res = Long.toHexString(crc32.getValue());
            while (res.length() < 8) res = "0" + res;
            return res.toUpperCase(Locale.ENGLISH);
        } catch (UnsupportedEncodingException e) {
            AppLogger.verbose(TAG, "get token failed", e);
            return "get token failed:" + e.getMessage();
        }
    }

    /**
     * Returns null when getAPI does; otherwise returns an unexecuted call. The same JSON string is
     * both checksummed as token and sent as the cam field, and it is copied into jsonPayload[0]
     * when an array is given.
     */
    public static Call<List<WarnObject>> merge(Context context, List<MergePoint> mergePoints, String[] jsonPayload) {
        InternalApi api = getAPI(context);
        if (api == null) return null;
        AppPreferences preferences = new AppPreferences(context);
        MergeRequest r = new MergeRequest(preferences.pointBase().get(), mergePoints);
        // Gson writes list elements by runtime class, so AddPoint and EditPoint go through the
        // registered serializers, while RatePoint is written reflectively with rankDiff.
        String payload = getGson().toJson(r);
        if (jsonPayload != null) {
            jsonPayload[0] = payload;
        }
        return api.merge(getToken(payload), payload);
    }

    /**
     * Skips an empty list. Runs the call synchronously on the calling thread. Only a successful
     * HTTP response saves the returned points and sends analytics; a null call or an unsuccessful
     * response is just logged as failed. Only IOException is caught.
     */
    public static void sync(Context context, MergeResult mergeResult, String syncType) {
        try {
            List<MergePoint> points = mergeResult.getMergePoints();
            if (points.size() > 0) {
                String[] jsonPayload = new String[]{null};
                Call<List<WarnObject>> call = merge(context, points, jsonPayload);
                boolean success = false;
                if (call != null) {
                    Response<List<WarnObject>> response = call.execute();
                    if (response.isSuccessful()) {
                        List<WarnObject> updatedPoints = response.body();
                        success = true;
                        ServiceLocator2.getPointStorage().saveMergeResult(context, mergeResult, updatedPoints);
                        AppPreferences appPreferences = new AppPreferences(context);
                        Long rideDuration = appPreferences.totalRideDuration().get();
                        if (ServiceLocator2.getTracker() != null && ServiceLocator2.getTracker().isDriving()) {
                            rideDuration += ServiceLocator2.getTracker().getDriveState().getSeconds();
                        }
                        // Total seconds are multiplied by 1000 before wrapping, so 1800 s becomes
                        // 1800000.
                        RideDuration rd = new RideDuration(rideDuration * 1000);
                        AnalyticsHelper.sendPointChanges(points,
                                getUserPointChangeLevel(context, new String[]{"", ""}, appPreferences),
                                appPreferences.pointChangeLevel().get(),
                                rd,
                                "PRO",
                                jsonPayload[0],
                                getGson().toJson(updatedPoints),
                                syncType
                        );
                    }
                }
                AppLogger.verbose(TAG, String.format(Locale.ENGLISH, "Sync with server %s", success ? "successful" : "failed"));
            }
        } catch (IOException e) {
            AppLogger.verbose(TAG, "Sync with server failed", e);
        }
    }

    /**
     * Posts a form to the base URL plus "merge"; the shared Gson decodes the body into WarnObject
     * items.
     */
    interface InternalApi {
        @POST("merge")
        @FormUrlEncoded
        Call<List<WarnObject>> merge(@Field("token") String token, @Field("cam") String json);
    }

    /**
     * Writes an edit's fields explicitly, with type as its numeric code rather than the enum name.
     */
    static class EditPointSerializer implements JsonSerializer<EditPoint> {

        private EditPointSerializer() {
        }

        @Override
        public JsonElement serialize(EditPoint src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject result = new JsonObject();
            result.addProperty("cid", src.cid);
            result.addProperty("changeLog", src.changeLog);
            result.addProperty("deviceId", src.deviceId);
            result.addProperty("name", src.name);
            result.addProperty("speed", src.speed);
            result.addProperty("type", src.type.getCode());
            return result;
        }
    }

    /**
     * Writes a new point with cid fixed at -1 whatever src.cid holds, and location serialized
     * reflectively as {type, coordinates}.
     */
    static class AddPointSerializer implements JsonSerializer<AddPoint> {

        private AddPointSerializer() {
        }

        @Override
        public JsonElement serialize(AddPoint src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject result = new JsonObject();
            result.addProperty("cid", -1);
            result.addProperty("changeLog", src.changeLog);
            result.addProperty("deviceId", src.deviceId);
            result.addProperty("name", src.name);
            result.addProperty("speed", src.speed);
            result.addProperty("type", src.type.getCode());
            result.addProperty("direction", src.direction);
            result.addProperty("dirtype", src.dirtype);
            result.addProperty("rank", src.rank);
            result.add("location", context.serialize(src.location));
            return result;
        }
    }


    /**
     * Ranks strictly between -0.1 and 0 are scaled by 100 before the > -3 test. Example: -0.05
     * becomes -5 and fails, -0.02 becomes -2 and passes, -2.5 passes unchanged, and -0.1 is not
     * scaled and passes.
     */
    public static boolean canSendToServer(float rank) {
        if (rank > -0.1f && rank < 0) rank *= 100;
        return rank > -3;
    }
}
