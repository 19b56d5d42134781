// Stand-in for the app's backend (users API, points API, merge, tracks, bases, settings, live points):
// the remote settings (smartdriver/settings2.php) and the analytics config (analytics/config.php).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings this server hands out, in the JSON AppSettings.updateConfigs and
 * ActionManager.updateConfigs read (every key they read is present), and the currencies of the
 * analytics config that RemoteConfig reads. The fields can be changed before or between requests;
 * the base and point-change URLs always point back at this server.
 */
public final class RemoteSettings {

    /** One user level of {@code api.levels} (normal, pro, premium, premium plus). */
    public static final class Level {
        public boolean purchase;
        public int allRidesDuration;
        public int rideTimeoutMinutes;
        public int fixedRatingRestoreMinutes;
        public int mobileRatingRestoreMinutes;

        Level(boolean purchase, int allRidesDuration, int rideTimeoutMinutes, int fixedRatingRestoreMinutes,
              int mobileRatingRestoreMinutes) {
            this.purchase = purchase;
            this.allRidesDuration = allRidesDuration;
            this.rideTimeoutMinutes = rideTimeoutMinutes;
            this.fixedRatingRestoreMinutes = fixedRatingRestoreMinutes;
            this.mobileRatingRestoreMinutes = mobileRatingRestoreMinutes;
        }
    }

    public volatile boolean showFinesRefund;
    /** {@code api.level}: the highest user level (0 best … 4) whose point changes are accepted. */
    public volatile int pointChangeLevel = 4;
    /** {@code api.base}: the name of the point base the merge requests refer to. */
    public volatile String pointBase = "radar";
    /** {@code api.canSend}: whether the app may send point changes at all. */
    public volatile boolean canSend = true;
    /** Levels as Server.getLevel names them: bought, more than 60, 30 and 15 minutes of rides. */
    public final Level[] levels = {
            new Level(true, 1000000, 60, 30, 15),
            new Level(false, 60, 60, 30, 15),
            new Level(false, 30, 60, 30, 15),
            new Level(false, 15, 60, 30, 15),
    };
    public volatile String beamAlpha = "30";
    public volatile String beamDx = "20";
    public volatile String maxBearingDiff = "60";
    /** {@code firebase.lat_coef / lon_coef}: the live blocks' grid steps (coordinates ×100). */
    public volatile int latitudeStep = 10;
    public volatile int longitudeStep = 10;
    public volatile String insuranceUrl = "https://insurance.example/";
    public volatile String insuranceAppUrl = "https://play.google.com/store/apps/details?id=com.example.insurance";
    public volatile boolean showComplimentsView;
    public volatile boolean showSale;
    public volatile boolean showReviewImage;
    /** Currency rates of the analytics config, by currency key. */
    public final Map<String, String> currencies = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    RemoteSettings() {
        currencies.put("rub", "1");
    }

    /** The settings2.php answer for a server whose base URL is {@code serverUrl}. */
    JsonObject settingsJson(String serverUrl) {
        JsonObject json = new JsonObject();
        json.addProperty("baseUrl", serverUrl + BackendServer.BASE_PATH);
        json.addProperty("showFinesRefund", showFinesRefund);
        json.addProperty("insuranceUrl", insuranceUrl);
        json.addProperty("insuranceAppUrl", insuranceAppUrl);
        JsonObject api = new JsonObject();
        api.addProperty("url", serverUrl + BackendServer.API_PATH);
        api.addProperty("level", pointChangeLevel);
        api.addProperty("base", pointBase);
        api.addProperty("canSend", canSend);
        JsonArray levelArray = new JsonArray();
        for (Level level : levels) {
            JsonObject item = new JsonObject();
            item.addProperty("purchase", level.purchase);
            item.addProperty("all_rides_duration", level.allRidesDuration);
            item.addProperty("ride_timeout_minutes", level.rideTimeoutMinutes);
            item.addProperty("fixed_rating_restore_minutes", level.fixedRatingRestoreMinutes);
            item.addProperty("mobile_rating_restore_minutes", level.mobileRatingRestoreMinutes);
            levelArray.add(item);
        }
        api.add("levels", levelArray);
        json.add("api", api);
        JsonObject radar = new JsonObject();
        radar.addProperty("beam_alpha", beamAlpha);
        radar.addProperty("beam_dx", beamDx);
        radar.addProperty("max_bearing_diff", maxBearingDiff);
        json.add("radar", radar);
        JsonObject firebase = new JsonObject();
        firebase.addProperty("lat_coef", latitudeStep);
        firebase.addProperty("lon_coef", longitudeStep);
        json.add("firebase", firebase);
        json.addProperty("showComplimentsView", showComplimentsView);
        json.addProperty("showSale", showSale);
        json.addProperty("showReviewImage", showReviewImage);
        return json;
    }

    /** The config.php answer. */
    JsonObject configJson() {
        JsonObject currency = new JsonObject();
        synchronized (currencies) {
            for (Map.Entry<String, String> entry : currencies.entrySet()) {
                currency.addProperty(entry.getKey(), entry.getValue());
            }
        }
        JsonObject json = new JsonObject();
        json.add("currency", currency);
        return json;
    }
}
