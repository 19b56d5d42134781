package app.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-house analytics client behind AmplitudeTracker: it keeps the user's properties and the
 * logged events, each event with the session it belongs to. A session starts with the first event
 * or return to the foreground after the app has been away longer than
 * {@link #SESSION_TIMEOUT_MILLIS}; out-of-session events neither start nor extend one.
 */
public class AnalyticsClient {

    static final long SESSION_TIMEOUT_MILLIS = 5 * 60 * 1000L;

    /** One logged event. sessionId is -1 for an out-of-session event. */
    public static final class Event {
        public final String type;
        public final JSONObject properties;
        public final long time;
        public final long sessionId;

        Event(String type, JSONObject properties, long time, long sessionId) {
            this.type = type;
            this.properties = properties;
            this.time = time;
            this.sessionId = sessionId;
        }
    }

    private static AnalyticsClient instance;

    private final Map<String, Object> userProperties = new HashMap<>();
    private final List<Event> events = new ArrayList<>();
    private long sessionId = -1;
    private long lastActiveTime = -1;
    private boolean inForeground;

    public static synchronized AnalyticsClient getInstance() {
        if (instance == null) {
            instance = new AnalyticsClient();
        }
        return instance;
    }

    /** Applies the builder's properties to the user's. */
    public synchronized void send(EventBuilder properties) {
        userProperties.putAll(properties.getValues());
        for (Map.Entry<String, Object> entry : properties.getOnceValues().entrySet()) {
            if (!userProperties.containsKey(entry.getKey())) {
                userProperties.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public synchronized void logEvent(String type, JSONObject properties, boolean outOfSession) {
        long now = System.currentTimeMillis();
        long session = -1;
        if (!outOfSession) {
            startNewSessionIfNeeded(now);
            session = sessionId;
            lastActiveTime = now;
        }
        events.add(new Event(type, copy(properties), now, session));
    }

    synchronized void onEnterForeground() {
        long now = System.currentTimeMillis();
        startNewSessionIfNeeded(now);
        inForeground = true;
        lastActiveTime = now;
    }

    synchronized void onExitForeground() {
        inForeground = false;
        lastActiveTime = System.currentTimeMillis();
    }

    private void startNewSessionIfNeeded(long now) {
        if (sessionId < 0 || (!inForeground && now - lastActiveTime > SESSION_TIMEOUT_MILLIS)) {
            sessionId = now;
        }
    }

    private static JSONObject copy(JSONObject properties) {
        JSONObject result = new JSONObject();
        if (properties != null) {
            try {
                for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                    String key = it.next();
                    result.put(key, properties.get(key));
                }
            } catch (JSONException e) {
                AppLogger.error("AnalyticsClient", "Amplitude JSON", e);
            }
        }
        return result;
    }

    /** The user's properties, for tests. */
    public synchronized Map<String, Object> getUserProperties() {
        return new HashMap<>(userProperties);
    }

    /** The events logged so far, oldest first, for tests. */
    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}
