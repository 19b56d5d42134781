package app.analytics;

import android.content.SharedPreferences;

/**
 * Base of the typed preference classes: hands out one field object per key of its file.
 */
public class PreferencesBase {
    private final SharedPreferences preferences;

    public PreferencesBase(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final SharedPreferences getPreferences() {
        return preferences;
    }

    /** Removes every key of the file. */
    public final void clear() {
        preferences.edit().clear().apply();
    }

    protected final BoolPref boolPreference(String key, Boolean defaultValue) {
        return new BoolPref(preferences, key, defaultValue);
    }

    protected final IntPref intPreference(String key, int defaultValue) {
        return new IntPref(preferences, key, defaultValue);
    }

    protected final LongPreference longPreference(String key, long defaultValue) {
        return new LongPreference(preferences, key, defaultValue);
    }

    protected final FloatPref floatPreference(String key, float defaultValue) {
        return new FloatPref(preferences, key, defaultValue);
    }

    protected final StringPreference stringPreference(String key, String defaultValue) {
        return new StringPreference(preferences, key, defaultValue);
    }
}
