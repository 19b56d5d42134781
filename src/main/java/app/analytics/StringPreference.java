package app.analytics;

import android.content.SharedPreferences;

/**
 * A string value under one key of a SharedPreferences file.
 */
public class StringPreference {
    private final SharedPreferences prefs;
    private final String key;
    private final String defaultValue;

    public StringPreference(SharedPreferences prefs, String key, String defaultValue) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String get() {
        return prefs.getString(key, defaultValue);
    }

    public String getValue() {
        return get();
    }

    public void set(String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String value) {
        set(value);
    }

    public void setValue(String value) {
        set(value);
    }
}
