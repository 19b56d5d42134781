/*
 * Holds the app's settings in volatile fields and refreshes server-side configuration.
 * SettingsLoader fills the fields from stored preferences, and the static methods here never touch
 * them. updateConfigs compares the age of the stored update stamp with a given duration. When that
 * age is exceeded, or force is set, it builds a URL with buildSettingsUrl and enqueues an
 * asynchronous GET. The response callback parses the JSON and writes every value to AppPreferences
 * in one editor chain, while a separate thread resends a non-blank push token without waiting for
 * that response.
 */
package app.analytics;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Locale;

import main.java.com.usefulsoft.radardetector.push.InstanceIDListenerService;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings {

    /**
     * Each field is volatile, so a value written on one thread is visible to reads on any other.
     * In the shown code only the SettingsLoader constructor assigns them.
     */
    public volatile StartScreen startScreen;
    public volatile boolean notifyExceed;
    public volatile int exceedValue;
    public volatile int warningDistance;
    public volatile boolean voiceNotifications;
    public volatile int dvrStorageLimit;
    public volatile boolean utilsLogAvailableStorage;
    public volatile boolean utilsLogSecondaryStorage;
    public volatile String dvrStoragePath;
    public volatile long generalBasesDate;
    public volatile long generalBasesUpdateDate;
    public volatile boolean premiumVersion;
    public volatile int dvrVideoQuality;
    public volatile boolean showBackgroundWarnings;
    public volatile boolean dvrEnabled;
    public volatile int finesExceeded;
    public volatile boolean dvrShowPreviewOnRadar;
    public volatile long renewDialogLastShown;
    public volatile boolean renewDialogShowDays;

    /**
     * Joins the base address with the platform, country and bucket query parameters in that fixed
     * order, then appends variation when one can be obtained.
     */
    public static String buildSettingsUrl(Context context) {
        String url = BackendUrl.of("https://service.example/smartdriver/settings2.php")
                + "?platform=android&app_version=null"
                + "&country=" + CountryUtils.getCountry(context)
                + "&bucket=" + new AppPreferences(context).bucket().get();
        // If VariationUtils.getVariation throws InvalidParameterException, the variation parameter
        // is left off and the URL ends at bucket. Locale.ENGLISH keeps the lowercasing free of
        // locale-specific rules such as the Turkish dotless i.
        try {
            url += "&variation=" + VariationUtils.getVariation(context).toString().toLowerCase(Locale.ENGLISH);
        } catch (InvalidParameterException ignored) {
        }
        return url;
    }

    /**
     * duration is the minimum age of the last update before a new request goes out, and force
     * skips that check. The caller gets no result: the request runs on OkHttp's dispatcher, and
     * this method returns right after enqueueing it and starting the token thread.
     */
    public static void updateConfigs(final Context context, RideDuration duration, final boolean force) {

        final AppPreferences prefs = new AppPreferences(context);
        final LongPreference updatePref = prefs.settingsUpdateDate();
        // time spans from the stored settingsUpdateDate to Clock.now(). That stamp is written only
        // by a fully parsed response, or reset to 0 when a forced refresh fails.
        RideDuration time = new RideDuration(updatePref.get(), Clock.now().getMillis());
        if (time.getMillis() > duration.getMillis() || force) {
            final String settingsUrl = buildSettingsUrl(context);
            AppLogger.debug("Settings", "updateConfigs: " + settingsUrl);
            Call call = new OkHttpClient().newCall(new Request.Builder().get().url(settingsUrl).build());

            // FirebasePerfOkHttpClient.enqueue runs the call asynchronously while recording its
            // network timing. Both callbacks run on an OkHttp worker thread, not on the caller's
            // thread.
            FirebasePerfOkHttpClient.enqueue(call, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Only a forced refresh clears the stamp on a network failure; an unforced
                    // failure leaves it as it was.
                    if (force) {
                        updatePref.set(0L);   // чтобы обновилось сразу
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A status outside 200 to 299 takes the else branch, which only closes the
                    // response, so the stored settings and the stamp stay unchanged.
                    if (response.isSuccessful()) {
                        // string() reads the whole body into memory and closes it, so the body can
                        // be consumed only once here.
                        String body = response.body().string();
                        AppLogger.verbose("Settings", body);
                        try {
                            JSONObject json = new JSONObject(body);
                            JSONObject api = json.getJSONObject("api");
                            JSONObject radar = json.getJSONObject("radar");
                            JSONObject firebase = json.getJSONObject("firebase");

                            // The coefficients are read before the editor chain runs, so the
                            // change event can compare them with the stored pair. The comparison
                            // unboxes the stored Integer values.
                            int newLatCoef = firebase.getInt("lat_coef");
                            int newLonCoef = firebase.getInt("lon_coef");

                            Integer oldLatCoef = prefs.firebaseLatCoef().get();
                            Integer oldLonCoef = prefs.firebaseLonCoef().get();

                            // The event fires as soon as either coefficient differs and before the
                            // levels are parsed, so it is logged even when a later key is missing
                            // and nothing gets saved.
                            if (newLatCoef != oldLatCoef || newLonCoef != oldLonCoef) {
                                AnalyticsHelper.logBlockSizeChange(newLatCoef, newLonCoef, oldLatCoef, oldLonCoef);
                            }

                            // levels must hold at least four objects in fixed order: index 0 feeds
                            // the normal keys, 1 pro, 2 premium and 3 premium plus. With only
                            // three entries, getJSONObject(3) throws JSONException and the catch
                            // below runs.
                            JSONArray levels = api.getJSONArray("levels");
                            JSONObject normal = levels.getJSONObject(0);
                            JSONObject pro = levels.getJSONObject(1);
                            JSONObject premium = levels.getJSONObject(2);
                            JSONObject premiumPlus = levels.getJSONObject(3);

                            // Every lookup runs while the chain is built, so a missing or mistyped
                            // key throws before the chain reaches apply(). settingsUpdateDate is
                            // stamped only here, so an unparsable response leaves the previous
                            // stamp. Radar values arrive as strings and are parsed with
                            // Float.parseFloat.
                            prefs.edit()
                                    .baseUrl()
                                    .put(json.getString("baseUrl"))
                                    .showFinesRefund()
                                    .put(json.getBoolean("showFinesRefund"))
                                    .apiUrl()
                                    .put(api.getString("url"))
                                    .apiLevel()
                                    .put(api.getInt("level"))
                                    .apiBase()
                                    .put(api.getString("base"))
                                    .apiCanSend()
                                    .put(api.getBoolean("canSend"))
                                    .radarBeamAlpha()
                                    .put(Float.parseFloat(radar.getString("beam_alpha")))
                                    .radarBeamDx()
                                    .put(Float.parseFloat(radar.getString("beam_dx")))
                                    .radarMaxBearingDiff()
                                    .put(Float.parseFloat(radar.getString("max_bearing_diff")))
                                    .settingsUpdateDate()
                                    .put(Clock.now().getMillis())
                                    .firebaseLatCoef()
                                    .put(newLatCoef)
                                    .firebaseLonCoef()
                                    .put(newLonCoef)
                                    .insuranceUrl()
                                    .put(json.getString("insuranceUrl"))
                                    .insuranceAppUrl()
                                    .put(json.getString("insuranceAppUrl"))
                                    .normalPurchase()
                                    .put(normal.getBoolean("purchase"))
                                    .normalAllRidesDuration()
                                    .put(normal.getInt("all_rides_duration"))
                                    .normalRideTimeoutMinutes()
                                    .put(normal.getInt("ride_timeout_minutes"))
                                    .normalFixedRatingRestoreMinutes()
                                    .put(normal.getInt("fixed_rating_restore_minutes"))
                                    .normalMobileRatingRestoreMinutes()
                                    .put(normal.getInt("mobile_rating_restore_minutes"))
                                    .proPurchase()
                                    .put(pro.getBoolean("purchase"))
                                    .proAllRidesDuration()
                                    .put(pro.getInt("all_rides_duration"))
                                    .proRideTimeoutMinutes()
                                    .put(pro.getInt("ride_timeout_minutes"))
                                    .proFixedRatingRestoreMinutes()
                                    .put(pro.getInt("fixed_rating_restore_minutes"))
                                    .proMobileRatingRestoreMinutes()
                                    .put(pro.getInt("mobile_rating_restore_minutes"))
                                    .premiumPurchase()
                                    .put(premium.getBoolean("purchase"))
                                    .premiumAllRidesDuration()
                                    .put(premium.getInt("all_rides_duration"))
                                    .premiumRideTimeoutMinutes()
                                    .put(premium.getInt("ride_timeout_minutes"))
                                    .premiumFixedRatingRestoreMinutes()
                                    .put(premium.getInt("fixed_rating_restore_minutes"))
                                    .premiumMobileRatingRestoreMinutes()
                                    .put(premium.getInt("mobile_rating_restore_minutes"))
                                    .premiumPlusPurchase()
                                    .put(premiumPlus.getBoolean("purchase"))
                                    .premiumPlusAllRidesDuration()
                                    .put(premiumPlus.getInt("all_rides_duration"))
                                    .premiumPlusRideTimeoutMinutes()
                                    .put(premiumPlus.getInt("ride_timeout_minutes"))
                                    .premiumPlusFixedRatingRestoreMinutes()
                                    .put(premiumPlus.getInt("fixed_rating_restore_minutes"))
                                    .premiumPlusMobileRatingRestoreMinutes()
                                    .put(premiumPlus.getInt("mobile_rating_restore_minutes"))
                                    .apply();

                        } catch (JSONException | NumberFormatException e) {
                            // Reached on a missing or mistyped JSON key, or on a radar string that
                            // Float.parseFloat rejects. As with a network failure, only a forced
                            // refresh resets the stamp, and the URL and full body go to the error
                            // log.
                            if (force) {
                                updatePref.set(0L);   // чтобы обновилось сразу
                            }
                            AppLogger.logError("Settings", "Битый json по " + settingsUrl + ": " + body);
                        }
                    } else {
                        // Closing releases the connection, since the body is never read on this
                        // branch.
                        response.close();
                    }
                }
            });

            // The token resend depends only on passing the age check, not on the settings
            // response. It runs on a new thread started right after enqueue, so it can overlap the
            // settings request.
            if (!StringUtils2.isBlank(prefs.pushToken().get())) {
                Thread t = new Thread() {
                    @Override
                    public void run() {

                        // The token is read again inside run(), so the value sent is whatever is
                        // stored when the thread runs, not necessarily the one checked above.
                        InstanceIDListenerService.sendTokenToServer(context, prefs.pushToken().get());
                    }
                };
                t.start();
            }
        }
    }
}
