package app.analytics;

/**
 * The support layer's event recorder as the notification store calls it.
 */
public class AnalyticsTracker extends EventTrackerImpl {

    public void track(Integer type, String id, boolean grouped) {
        recordEvent(type, id, grouped);
    }
}
