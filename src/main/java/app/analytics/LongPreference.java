package app.analytics;

import android.content.SharedPreferences;

/**
 * A long value (mostly epoch millis or a counter) under one key of a SharedPreferences file.
 */
public class LongPreference {
    private final SharedPreferences prefs;
    private final String key;
    private final long defaultValue;

    public LongPreference(SharedPreferences prefs, String key, long defaultValue) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public Long get() {
        return prefs.getLong(key, defaultValue);
    }

    public Long getValue() {
        return get();
    }

    public void set(long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void put(long value) {
        set(value);
    }

    public void setValue(long value) {
        set(value);
    }
}
