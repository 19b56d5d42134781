package app.analytics;

import android.content.SharedPreferences;

/**
 * A float value under one key of a SharedPreferences file.
 */
public class FloatPref {
    private final SharedPreferences prefs;
    private final String key;
    private final float defaultValue;

    public FloatPref(SharedPreferences prefs, String key, float defaultValue) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public float get() {
        return prefs.getFloat(key, defaultValue);
    }

    public void set(float value) {
        prefs.edit().putFloat(key, value).apply();
    }
}
