package app.analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each recorded event as an AnalyticsEvent of the active user, in order, until it is sent.
 */
public class EventTrackerImpl implements EventTracker {

    private final List<AnalyticsEvent> events = new ArrayList<>();

    @Override
    public synchronized void recordEvent(Integer type, String id, boolean grouped) {
        events.add(new AnalyticsEvent(type, id, grouped));
    }

    /** The events recorded so far, oldest first. */
    public synchronized List<AnalyticsEvent> getEvents() {
        return new ArrayList<>(events);
    }
}
