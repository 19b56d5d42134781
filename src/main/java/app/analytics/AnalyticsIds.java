package app.analytics;

import com.google.android.gms.analytics.Tracker;

/**
 * The ids under which the backend and the analytics know this installation.
 */
public class AnalyticsIds {

    /** The Google Analytics client id of the tracker ("&cid"). */
    public static String getClientId(Tracker tracker) {
        return tracker.get("&cid");
    }
}
