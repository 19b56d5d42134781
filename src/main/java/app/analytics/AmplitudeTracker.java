package app.analytics;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs AnalyticsHelper's events to the AnalyticsClient and tells it when the app's screens come
 * and go, which decides the sessions. The string parameters of an event become properties too,
 * and its value goes in as "value".
 */
public class AmplitudeTracker {

    /** When false, events are dropped and RemoteConfig fetches nothing. */
    public static volatile boolean enabled = true;

    public static void logEvent(String event) {
        logEvent(event, null, null, null, false);
    }

    public static void logEvent(String event, Long value) {
        logEvent(event, null, value, null, false);
    }

    public static void logEvent(String event, JSONObject properties) {
        logEvent(event, null, null, properties, false);
    }

    public static void logEvent(String event, Long value, JSONObject properties) {
        logEvent(event, null, value, properties, false);
    }

    public static void logEvent(String event, HashMap<String, String> params, Long value,
                                JSONObject properties, boolean outOfSession) {
        if (!enabled) {
            return;
        }
        JSONObject all = new JSONObject();
        try {
            if (properties != null) {
                for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                    String key = it.next();
                    all.put(key, properties.get(key));
                }
            }
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    all.put(entry.getKey(), entry.getValue());
                }
            }
            if (value != null) {
                all.put("value", value.longValue());
            }
        } catch (JSONException e) {
            AppLogger.error("AmplitudeTracker", "Amplitude JSON", e);
        }
        AppLogger.verbose("AmplitudeTracker", event + " " + all);
        AnalyticsClient.getInstance().logEvent(event, all, outOfSession);
    }

    public static void onActivityStart(Activity activity) {
        AnalyticsClient.getInstance().onEnterForeground();
    }

    public static void onActivityResume(Activity activity) {
        AnalyticsClient.getInstance().onEnterForeground();
    }

    public static void onActivityPause(Activity activity) {
        AnalyticsClient.getInstance().onExitForeground();
    }
}
