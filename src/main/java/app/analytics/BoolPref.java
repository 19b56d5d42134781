package app.analytics;

import android.content.SharedPreferences;

/**
 * A boolean value under one key of a SharedPreferences file. A null default makes getValue()
 * report null while the key is unset.
 */
public class BoolPref {
    private final SharedPreferences prefs;
    private final String key;
    private final Boolean defaultValue;

    public BoolPref(SharedPreferences prefs, String key, Boolean defaultValue) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public boolean get() {
        Boolean value = getValue();
        return value != null && value;
    }

    public Boolean getValue() {
        return prefs.contains(key) ? Boolean.valueOf(prefs.getBoolean(key, false)) : defaultValue;
    }

    public void set(boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(boolean value) {
        set(value);
    }

    public void setValue(boolean value) {
        set(value);
    }
}
