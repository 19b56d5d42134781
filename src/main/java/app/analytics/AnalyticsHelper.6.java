package app.analytics;

import android.content.Context;
import android.os.Bundle;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.HashMap;
import java.util.List;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends analytics events to EventTracker, with JSON properties under the keys given here. Some
 * methods also send a Firebase event whose Bundle holds the same values under ASCII keys. A
 * JSONException is only logged, and the event is still sent with whatever properties were added
 * before the failure.
 */
public class AnalyticsHelper {

    public static String logTag = "AnalyticsHelper";

    public static void trackRateDialogHidden(int launchCount, long elapsedMs, String from, RatingSource source, int showCount, String place) {
        JSONObject jsonObject = new JSONObject();
        try {
            // putRateParams fills the shared rating properties. If it throws partway, the event
            // goes out with only the properties added before the throw.
            putRateParams(launchCount, elapsedMs, from, source, showCount, place, jsonObject);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u041e\u0446\u0435\u043d\u043a\u0430/\u0414\u0438\u0430\u043b\u043e\u0433 \u043e\u0446\u0435\u043d\u043a\u0438/\u0421\u043a\u0440\u044b\u0442",
                jsonObject);
    }

    public static void trackPromoSaved(long amount) {
        trackEvent("\u0410\u043a\u0446\u0438\u044f/\u042d\u043a\u0440\u0430\u043d/\u0421\u044d\u043a\u043e\u043d\u043e\u043c\u043b\u0435\u043d\u043e",
                Long.valueOf(100L * amount));
    }

    /**
     * Records the recording setup when recording is about to begin. Each value is added to the
     * JSON first and to the Bundle second.
     */
    public static void trackRecordInit(Context context) {
        JSONObject jsonObject = new JSONObject();
        Bundle bundle = new Bundle();
        try {
            String ui = InterfaceHelper.getInterfaceName(context);
            jsonObject.put("\u0418\u043d\u0442\u0435\u0440\u0444\u0435\u0439\u0441", ui);
            bundle.putString("ui", ui);
            RecordSettings settings = new RecordSettings(context);
            // The settings values must be non-null and of the cast type. Unboxing a null throws
            // NullPointerException, and a wrong type throws ClassCastException; the JSONException
            // handler catches neither.
            int quality = (Integer) settings.quality().get();
            jsonObject.put("\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e", quality);
            bundle.putInt("record_quality", quality);
            int duration = (Integer) settings.duration().get();
            jsonObject.put("\u0414\u043b\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c, \u043c\u0438\u043d.",
                    duration);
            bundle.putInt("record_duration", duration);
            Boolean viewfinder = (Boolean) settings.viewfinder().get();
            jsonObject.put("\u0412\u0438\u0434\u043e\u0438\u0441\u043a\u0430\u0442\u0435\u043b\u044c",
                    viewfinder.booleanValue() ? "\u0412\u043a\u043b\u044e\u0447\u0435\u043d\u043e"
                    : "\u0412\u044b\u043a\u043b\u044e\u0447\u0435\u043d\u043e");
            bundle.putBoolean("record_viewfinder", viewfinder);
            Boolean fixedSize = (Boolean) new DisplaySettings(context).fixedSizeRecording().get();
            jsonObject.put("\u0420\u0430\u0437\u043c\u0435\u0440",
                    fixedSize.booleanValue() ? "\u0424\u0438\u043a\u0441\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0439"
                    : "\u0412\u0441\u044f \u043f\u043b\u043e\u0449\u0430\u0434\u044c");
            bundle.putBoolean("record_fixed_size", fixedSize);
            boolean sound = CameraHelper.isSoundRecordingEnabled(context);
            jsonObject.put("\u0417\u0430\u043f\u0438\u0441\u044c \u0437\u0432\u0443\u043a\u0430", sound);
            bundle.putBoolean("record_sound", sound);
            String hardwareLevel = CameraHelper.getHardwareLevel(context);
            jsonObject.put("\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u043a\u0430\u043c\u0435\u0440\u044b", hardwareLevel);
            bundle.putString("record_hardware", hardwareLevel);
            int sensorOrientation = CameraManager.getInstance().getSensorOrientation();
            jsonObject.put("\u041e\u0440\u0438\u0435\u043d\u0442\u0430\u0446\u0438\u044f \u0441\u0435\u043d\u0441\u043e\u0440\u0430",
                    sensorOrientation);
            bundle.putInt("record_sensor_orientation", sensorOrientation);
            int screenOrientation = CameraManager.getInstance().getScreenOrientation();
            jsonObject.put("\u041e\u0440\u0438\u0435\u043d\u0442\u0430\u0446\u0438\u044f \u044d\u043a\u0440\u0430\u043d\u0430",
                    screenOrientation);
            bundle.putInt("record_screen_orientation", screenOrientation);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        // The Firebase event is logged before the tracker event. If a JSON put threw, the Bundle
        // lacks that value and every value after it, because each Bundle put follows its JSON put.
        FirebaseAnalytics.getInstance(context).logEvent("record_init", bundle);
        trackEvent("\u0412\u0438\u0434\u0435\u043e/\u0417\u0430\u043f\u0438\u0441\u044c/\u041d\u0430\u0447\u0438\u043d\u0430\u0435\u043c",
                jsonObject);
    }

    /**
     * @param errorCode 0 when recording started, otherwise the error code
     */
    public static void trackRecordStart(Context context, int errorCode) {
        // Uses the same fields as trackRecordInit plus the record-enabled flag. With errorCode 0
        // it reports a start; any other code reports an error event.
        JSONObject jsonObject = new JSONObject();
        Bundle bundle = new Bundle();
        try {
            String ui = InterfaceHelper.getInterfaceName(context);
            jsonObject.put("\u0418\u043d\u0442\u0435\u0440\u0444\u0435\u0439\u0441", ui);
            bundle.putString("ui", ui);
            RecordSettings settings = new RecordSettings(context);
            boolean recordEnabled = (Boolean) settings.recordEnabled().get();
            jsonObject.put("\u0417\u0430\u043f\u0438\u0441\u044c", recordEnabled);
            bundle.putBoolean("record_enabled", recordEnabled);
            int quality = (Integer) settings.quality().get();
            jsonObject.put("\u041a\u0430\u0447\u0435\u0441\u0442\u0432\u043e", quality);
            bundle.putInt("record_quality", quality);
            int duration = (Integer) settings.duration().get();
            jsonObject.put("\u0414\u043b\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c, \u043c\u0438\u043d.",
                    duration);
            bundle.putInt("record_duration", duration);
            Boolean viewfinder = (Boolean) settings.viewfinder().get();
            jsonObject.put("\u0412\u0438\u0434\u043e\u0438\u0441\u043a\u0430\u0442\u0435\u043b\u044c",
                    viewfinder.booleanValue() ? "\u0412\u043a\u043b\u044e\u0447\u0435\u043d\u043e"
                    : "\u0412\u044b\u043a\u043b\u044e\u0447\u0435\u043d\u043e");
            bundle.putBoolean("record_viewfinder", viewfinder);
            Boolean fixedSize = (Boolean) new DisplaySettings(context).fixedSizeRecording().get();
            jsonObject.put("\u0420\u0430\u0437\u043c\u0435\u0440",
                    fixedSize.booleanValue() ? "\u0424\u0438\u043a\u0441\u0438\u0440\u043e\u0432\u0430\u043d\u043d\u044b\u0439"
                    : "\u0412\u0441\u044f \u043f\u043b\u043e\u0449\u0430\u0434\u044c");
            bundle.putBoolean("record_fixed_size", fixedSize);
            boolean sound = CameraHelper.isSoundRecordingEnabled(context);
            jsonObject.put("\u0417\u0430\u043f\u0438\u0441\u044c \u0437\u0432\u0443\u043a\u0430", sound);
            bundle.putBoolean("record_sound", sound);
            String hardwareLevel = CameraHelper.getHardwareLevel(context);
            jsonObject.put("\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u043a\u0430\u043c\u0435\u0440\u044b", hardwareLevel);
            bundle.putString("record_hardware", hardwareLevel);
            int sensorOrientation = CameraManager.getInstance().getSensorOrientation();
            jsonObject.put("\u041e\u0440\u0438\u0435\u043d\u0442\u0430\u0446\u0438\u044f \u0441\u0435\u043d\u0441\u043e\u0440\u0430",
                    sensorOrientation);
            bundle.putInt("record_sensor_orientation", sensorOrientation);
            int screenOrientation = CameraManager.getInstance().getScreenOrientation();
            jsonObject.put("\u041e\u0440\u0438\u0435\u043d\u0442\u0430\u0446\u0438\u044f \u044d\u043a\u0440\u0430\u043d\u0430",
                    screenOrientation);
            bundle.putInt("record_screen_orientation", screenOrientation);
            // The error code is added only on failure, so a start event never carries an error
            // key.
            if (errorCode != 0) {
                jsonObject.put("\u041a\u043e\u0434 \u043e\u0448\u0438\u0431\u043a\u0438", errorCode);
                bundle.putInt("record_error_code", errorCode);
            }
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        // The Firebase event name is "record_start" for code 0 and "record_error" otherwise. The
        // tracker event name switches on the same test.
        FirebaseAnalytics.getInstance(context)
                .logEvent(new StringBuilder().append("record_").append(errorCode == 0 ? "start" : "error").toString(), bundle);
        trackEvent(new StringBuilder().append("\u0412\u0438\u0434\u0435\u043e/\u0417\u0430\u043f\u0438\u0441\u044c/")
                .append(errorCode == 0 ? "\u041d\u0430\u0447\u0430\u043b\u0438" : "\u041e\u0448\u0438\u0431\u043a\u0430")
                .toString(), jsonObject);
    }

    public static void trackOsagoMainOpened(Context context, String from) {
        // Here the tracker event is sent first. The Bundle is built after the try block, so it
        // always carries "from" even if the JSON put failed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\u0418\u0437", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u041e\u0421\u0410\u0413\u041e/\u0413\u043b\u0430\u0432\u043d\u0430\u044f/\u041e\u0442\u043a\u0440\u044b\u0442\u0430",
                jsonObject);
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        FirebaseAnalytics.getInstance(context).logEvent("osago_main_open", bundle);
    }

    /**
     * Sends the tracker event with a fixed value of 0, then the Firebase event. putPointParams
     * fills both the JSON and the Bundle. If putRideParams throws, the Bundle still holds the
     * point params while the JSON lacks the ride params and the screen.
     */
    public static void trackRidePointRejected(Context context, RidePoint point, RideReport report, String screen) {
        JSONObject jsonObject = new JSONObject();
        Bundle bundle = new Bundle();
        try {
            putPointParams(context, point, jsonObject, bundle);
            putRideParams(report, jsonObject);
            jsonObject.put("\u042d\u043a\u0440\u0430\u043d", screen);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackSimpleEvent("\u041e\u0431\u044a\u0435\u043a\u0442/\u0423\u0434\u0430\u043b\u0435\u043d\u0438\u0435/\u0421\u0434\u0435\u043b\u0430\u043b",
                Long.valueOf(0L), jsonObject);
        FirebaseAnalytics.getInstance(context).logEvent("ride_point_reject", bundle);
    }

    /**
     * Tracks with an empty property map and no value, then logs a breadcrumb with the same event
     * name.
     */
    public static void trackSimpleEvent(String event) {
        EventTracker.track(event, new HashMap(), null, null, false);
        logBreadcrumb(event);
    }

    public static void trackActivationPushNotShown(String label, long firstLaunchElapsedMs) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The property is whole hours taken from TimeSpan, while the tracked value below stays
            // in raw milliseconds.
            jsonObject.put("\u0412\u0440\u0435\u043c\u044f \u0441 \u043f\u0435\u0440\u0432\u043e\u0433\u043e \u0437\u0430\u043f\u0443\u0441\u043a\u0430, \u0447.",
                    new TimeSpan(firstLaunchElapsedMs).getHours());
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackLabeledEvent("\u0410\u043a\u0442\u0438\u0432\u0430\u0446\u0438\u044f/\u041f\u0443\u0448/\u041d\u0435 \u043f\u043e\u043a\u0430\u0437\u0430\u043d, GPS \u0432\u044b\u043a\u043b\u044e\u0447\u0435\u043d",
                label, Long.valueOf(firstLaunchElapsedMs), jsonObject, true);
    }

    /**
     * Same as the one-argument overload, but it passes a numeric value.
     */
    public static void trackSimpleEvent(String event, Long value) {
        EventTracker.track(event, new HashMap(), value, null, false);
        logBreadcrumb(event);
    }

    /**
     * Passes the JSON properties straight to EventTracker instead of an empty map.
     */
    private static void trackSimpleEvent(String event, Long value, JSONObject jsonObject) {
        EventTracker.track(event, value, jsonObject);
        logBreadcrumb(event);
    }

    public static void trackRideStatsDialogClosed(String channel, String dialogType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\u0421\u0440\u0435\u0434\u0441\u0442\u0432\u043e", channel);
            jsonObject.put("\u0422\u0438\u043f \u0434\u0438\u0430\u043b\u043e\u0433\u0430", dialogType);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u0414\u0438\u0430\u043b\u043e\u0433 \u0441\u0442\u0430\u0442\u0438\u0441\u0442\u0438\u043a\u0438 \u043f\u043e\u0435\u0437\u0434\u043a\u0438/\u0417\u0430\u043a\u0440\u044b\u0442",
                jsonObject);
    }

    /**
     * Delegates with no JSON properties and the flag set to true.
     */
    private static void trackLabeledEvent(String event, String label, Long value) {
        trackLabeledEvent(event, label, value, null, true);
    }

    public static void trackReferralShareMethodChosen(String from, String packageName, String className) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The app label and package are added only for a non-empty package name, and the class
            // only for a non-empty class name. "from" is always added.
            if (!TextHelper.isEmpty(packageName)) {
                jsonObject.put("\u041f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435", PackageHelper.getAppLabel(packageName));
                jsonObject.put("Package", packageName);
            }
            if (!TextHelper.isEmpty(className)) {
                jsonObject.put("Class", className);
            }
            jsonObject.put("\u0418\u0437", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u0420\u0435\u0444\u0435\u0440\u0430\u043b\u043a\u0430/\u041e\u0442\u043f\u0440\u0430\u0432\u043a\u0430/\u0412\u044b\u0431\u0440\u0430\u043d \u0441\u043f\u043e\u0441\u043e\u0431",
                jsonObject);
    }

    public static void trackRadarSoundDevice(String device, boolean connected) {
        // The device name follows the trailing space of the connect or disconnect fragment, so
        // every device gives a separate event name. A null device is appended as the text "null".
        trackEvent(new StringBuilder().append("\u0420\u0430\u0434\u0430\u0440/\u0417\u0432\u0443\u043a/")
                .append(connected ? "\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d "
                : "\u041e\u0442\u043a\u043b\u044e\u0447\u0435\u043d ").append(device).toString());
    }

    /**
     * An empty list sends the event with no properties. A null list throws NullPointerException,
     * which is not caught here.
     */
    public static void trackPermissionsDialogShown(List<String> permissions) {
        JSONObject jsonObject = new JSONObject();
        int index = 0;
        try {
            for (; index < permissions.size(); index++) {
                // accumulate stores the first permission as a plain value. A second permission
                // turns the key into a JSONArray, so the property's type depends on the list size.
                jsonObject.accumulate("\u0422\u0440\u0435\u0431\u0443\u0435\u043c\u044b\u0435 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f",
                        permissions.get(index));
            }
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u0420\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f/\u0417\u0430\u043f\u0440\u043e\u0441/\u041f\u043e\u043a\u0430\u0437\u0430\u043d \u0434\u0438\u0430\u043b\u043e\u0433",
                jsonObject);
    }

    public static void trackVideoStorageSelected(boolean internal) {
        trackEvent(new StringBuilder()
                .append("\u0412\u0438\u0434\u0435\u043e/\u0425\u0440\u0430\u043d\u0438\u043b\u0438\u0449\u0435/\u0412\u044b\u0431\u0440\u0430\u043d\u043e ")
                .append(internal ? "\u0412\u043d\u0443\u0442\u0440\u0435\u043d\u043d\u0435\u0435"
                : "SD\u2013\u043a\u0430\u0440\u0442\u0430").toString());
    }

    public static void trackOverlayPermissionOpenClicked(boolean miui, boolean settingsOpened) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MIUI", miui);
            // The version fields are read only on MIUI. The "MIUI" flag and the settings flag are
            // always sent.
            if (miui) {
                jsonObject.put("MIUI version name", MiuiHelper.getVersionName());
                jsonObject.put("MIUI version code", MiuiHelper.getVersionCode());
                jsonObject.put("MIUI internal storage", MiuiHelper.getInternalStorage());
            }
            jsonObject.put("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u043e\u0442\u043a\u0440\u044b\u0442\u044b",
                    settingsOpened);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u0420\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f/\u041d\u0430 \u043d\u0430\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u043f\u043e\u0432\u0435\u0440\u0445 \u043e\u043a\u043e\u043d/\u041d\u0430\u0436\u0430\u043b \u041e\u0442\u043a\u0440\u044b\u0442\u044c",
                jsonObject);
    }

    /**
     * Sent when quick start stops recording. The screen property is one of two fixed labels chosen
     * by radarScreen.
     */
    public static void trackQuickStartStop(boolean serviceRunning, boolean recording, boolean radarScreen, String from) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\u0421\u0435\u0440\u0432\u0438\u0441 \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442", serviceRunning);
            jsonObject.put("\u0417\u0430\u043f\u0438\u0441\u044c", recording);
            jsonObject.put("\u042d\u043a\u0440\u0430\u043d",
                    radarScreen ? "\u0420\u0430\u0434\u0430\u0440"
                    : " \u0420\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0442\u043e\u0440");
            jsonObject.put("\u0418\u0437", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u0411\u044b\u0441\u0442\u0440\u044b\u0439 \u0437\u0430\u043f\u0443\u0441\u043a/\u0421\u0442\u043e\u043f/\u0417\u0430\u043f\u0438\u0441\u044c \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430",
                jsonObject);
    }

    private static String formatDate(long timeMs) {
        return new DateValue(timeMs).format("dd.MM.yyyy HH:mm:ss ZZ");
    }

    public static void trackSettingsOpened() {
        trackEvent("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438/\u041e\u0442\u043a\u0440\u044b\u043b \u0444\u043e\u0440\u043c\u0443");
    }

    /**
     * The rating is added before the shared rating params. If putRateParams throws, the rating is
     * still sent.
     */
    public static void trackRateStoreDialogWentToStore(int rating, int launchCount, long elapsedMs, String from, RatingSource source, int showCount, String place) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\u041e\u0446\u0435\u043d\u043a\u0430", rating);
            putRateParams(launchCount, elapsedMs, from, source, showCount, place, jsonObject);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u041e\u0446\u0435\u043d\u043a\u0430/\u0414\u0438\u0430\u043b\u043e\u0433 \u043c\u0430\u0433\u0430\u0437\u0438\u043d\u0430/\u041f\u043e\u0448\u043b\u0438 \u0432 \u043c\u0430\u0433\u0430\u0437\u0438\u043d",
                jsonObject);
    }

    public static void trackInsurancePushOpened(Context context) {
        // This Firebase event has no parameters.
        FirebaseAnalytics.getInstance(context).logEvent("push_insurance_open", null);
        trackEvent("\u0421\u0442\u0440\u0430\u0445\u043e\u0432\u043a\u0430/\u041f\u0443\u0448/\u041e\u0442\u043a\u0440\u044b\u0442");
    }

    /**
     * The copy is reported to three sinks: the tracker with "from", then Firebase and EventLogger
     * both as "referral_copy" without "from".
     */
    public static void trackReferralCodeCopied(Context context, String from) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\u0418\u0437", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u0420\u0435\u0444\u0435\u0440\u0430\u043b\u043a\u0430/\u041e\u0442\u043f\u0440\u0430\u0432\u043a\u0430/\u0421\u043a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u043b \u043a\u043e\u0434",
                jsonObject);
        FirebaseAnalytics.getInstance(context).logEvent("referral_copy", null);
        EventLogger.newLogger(context).logEvent("referral_copy");
    }

    public static void trackRecordNotStartedDialog(String action) {
        // The dialog name is fixed, and the action identifies what was done in the dialog.
        trackDialogEvent("\u0414\u0438\u0430\u043b\u043e\u0433 \u041d\u0435 \u043d\u0430\u0447\u0430\u0442\u0430 \u0437\u0430\u043f\u0438\u0441\u044c",
                action);
    }

    public static void trackShown(String event, long value) {
        // Reports the "shown" stage of the given event, with the value passed through.
        trackStage(event, value, "\u041f\u043e\u043a\u0430\u0437\u0430\u043d");
    }

    public static void trackVoiceWarningChanged(String oldValue, String newValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\u0411\u044b\u043b\u043e", oldValue);
            jsonObject.put("\u0421\u0442\u0430\u043b\u043e", newValue);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        // The new value is appended to the event name, so each distinct setting value becomes its
        // own event. A null new value becomes the text "null".
        trackEvent("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438/\u0417\u0432\u0443\u043a/\u041f\u0440\u0435\u0434\u0443\u043f\u0440\u0435\u0436\u0434\u0430\u0442\u044c \u0433\u043e\u043b\u043e\u0441\u043e\u043c/"
                + newValue, jsonObject);
    }

    public static void trackTrackNotLoaded(String fileName, String error, String from) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\u0418\u043c\u044f \u0444\u0430\u0439\u043b\u0430", fileName);
            jsonObject.put("\u041e\u0448\u0438\u0431\u043a\u0430", error);
            jsonObject.put("\u0418\u0437", from);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u041f\u043e\u0435\u0437\u0434\u043a\u0430/\u0422\u0440\u0435\u043a/\u041d\u0435 \u0437\u0430\u0433\u0440\u0443\u0436\u0435\u043d",
                jsonObject);
    }

    public static void trackXiaomiBackgroundDialogSettings(boolean settingsOpened) {
        // Unlike trackOverlayPermissionOpenClicked, this reads the MIUI fields without checking
        // for MIUI first.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MIUI version name", MiuiHelper.getVersionName());
            jsonObject.put("MIUI version code", MiuiHelper.getVersionCode());
            jsonObject.put("MIUI internal storage", MiuiHelper.getInternalStorage());
            jsonObject.put("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u043e\u0442\u043a\u0440\u044b\u0442\u044b",
                    settingsOpened);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u0420\u0430\u0434\u0430\u0440/\u0414\u0438\u0430\u043b\u043e\u0433 \u0420\u0430\u0431\u043e\u0442\u0430 \u0432 \u0444\u043e\u043d\u0435 \u043d\u0430 Xiaomi/\u0412 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438",
                jsonObject);
    }

    /**
     * Both flags are always sent, so each event records which blocks were shown.
     */
    public static void trackAccountMainOpened(boolean insuranceShown, boolean facebookPageShown) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("\u041f\u043e\u043a\u0430\u0437\u0430\u043d \u0431\u043b\u043e\u043a \u0441\u0442\u0440\u0430\u0445\u043e\u0432\u043a\u0438",
                    insuranceShown);
            jsonObject.put("\u041f\u043e\u043a\u0430\u0437\u0430 \u0431\u043b\u043e\u043a \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u044b FB",
                    facebookPageShown);
        } catch (JSONException e) {
            AppLogger.error(logTag, "Amplitude JSON", e);
        }
        trackEvent("\u0410\u043a\u043a\u0430\u0443\u043d\u0442/\u0413\u043b\u0430\u0432\u043d\u0430\u044f/\u041e\u0442\u043a\u0440\u044b\u0442 \u044d\u043a\u0440\u0430\u043d",
                jsonObject);
    }

    // Maps a level code to its percentage label: 1 -> 50%, 2 -> 90%, anything else -> none.
    private static String percentLabel(long level) {
        String label;
        // The long is truncated to int before matching, so a level of 4294967297 (2^32 + 1)
        // becomes 1 and maps to "50%".
        switch ((int) level) {
            case 1:
                label = "50%";
                break;
            case 2:
                label = "90%";
                break;
            default:
                // Level 0, negative levels and any unlisted code fall through to this label.
                label = "\u041d\u0435\u0442";
                break;
        }
        return label;
    }

    public static void trackObjectTypesSettingsOpened() {
        trackEvent("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438/\u0422\u0438\u043f\u044b \u043e\u0431\u044a\u0435\u043a\u0442\u043e\u0432/\u041e\u0442\u043a\u0440\u044b\u043b \u0444\u043e\u0440\u043c\u0443");
    }
}
