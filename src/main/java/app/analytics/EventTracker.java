package app.analytics;

/**
 * Records the support layer's analytics events (see AnalyticsEvent and its EventType codes).
 */
public interface EventTracker {

    void recordEvent(Integer type, String id, boolean grouped);
}
