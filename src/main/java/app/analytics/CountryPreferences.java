/*
 * Exposes three typed preferences backed by the "CountryPrefs" shared-preferences file, opened in
 * private mode (0): the country and first-country strings default to empty, and the last-check
 * long defaults to 0.
 */
package app.analytics;

import android.content.Context;

public final class CountryPreferences extends PreferencesBase {
    public CountryPreferences(Context context) {
        super(context.getSharedPreferences("CountryPrefs", 0));
    }

    public StringPreference getCountry() {
        return stringPreference("country", "");
    }

    public LongPreference getLastCheck() {
        return longPreference("lastCheck", 0L);
    }

    public StringPreference getFirstCountry(){
        return stringPreference("firstCountry", "");
    }
}
