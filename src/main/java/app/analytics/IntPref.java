package app.analytics;

import android.content.SharedPreferences;

/**
 * An int value under one key of a SharedPreferences file.
 */
public class IntPref {
    private final SharedPreferences prefs;
    private final String key;
    private final int defaultValue;

    public IntPref(SharedPreferences prefs, String key, int defaultValue) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public int get() {
        return prefs.getInt(key, defaultValue);
    }

    public Integer getValue() {
        return get();
    }

    public void set(int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void setValue(int value) {
        set(value);
    }
}
