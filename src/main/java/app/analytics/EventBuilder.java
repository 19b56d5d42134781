package app.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * User properties for {@link AnalyticsClient#send}: each key set with {@link #set} takes its new
 * value, each key set with {@link #setOnce} only when the user has no value for it yet. A later
 * call for the same key replaces an earlier one.
 */
public class EventBuilder {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> onceValues = new LinkedHashMap<>();

    public EventBuilder set(String key, Object value) {
        onceValues.remove(key);
        values.put(key, value);
        return this;
    }

    public EventBuilder setOnce(String key, Object value) {
        values.remove(key);
        onceValues.put(key, value);
        return this;
    }

    /** Same as {@link #set}. */
    public EventBuilder put(String key, Object value) {
        return set(key, value);
    }

    /** Same as {@link #set}. */
    public EventBuilder addParam(String key, Object value) {
        return set(key, value);
    }

    Map<String, Object> getValues() {
        return values;
    }

    Map<String, Object> getOnceValues() {
        return onceValues;
    }
}
