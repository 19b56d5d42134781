/*
 * Typed accessors for lifetime ride totals kept in the private SharedPreferences file
 * "RideStatisticsPrefs". Each getter builds a fresh preference handle over a fixed key, with a
 * zero or empty default.
 */
package app.analytics;

import android.content.Context;

public final class RideStatisticsPrefs extends PreferencesBase {

    public RideStatisticsPrefs(Context context) {
        // Every instance opens the same file, so RideStatistics builds a new one for each update
        // and still sees the same values.
        super(context.getSharedPreferences("RideStatisticsPrefs", Context.MODE_PRIVATE));
    }

    public IntPref getEconomy() {
        return intPreference("economy", 0);
    }

    public StringPreference getEconomyCurrency() {
        // RideStatistics reads this as the currency of the stored economy totals, both for labels
        // and for a property name.
        return stringPreference("economyCurrency", "");
    }

    public IntPref getEconomyCounter() {
        return intPreference("economyCounter", 0);
    }

    public IntPref getEconomyPoints() {
        return intPreference("economyPoints", 0);
    }

    /**
     * Sum of economy ban durations in milliseconds, as added by RideStatistics.logEconomy.
     */
    public LongPreference getEconomyBanTime() {
        return longPreference("economyBanTime", 0L);
    }

    public LongPreference getDistanceInMeters() {
        // Updated in whole metres on each moving position.
        return longPreference("distanceInMeters", 0L);
    }

    public LongPreference getAlerts() {
        return longPreference("alerts", 0L);
    }

    public LongPreference getSpeedExceeds() {
        return longPreference("speedExceeds", 0L);
    }

    public LongPreference getDurationInMinutes() {
        // Grows by each ended ride's whole minutes.
        return longPreference("durationInMinutes", 0L);
    }

    public StringPreference getForegroundApp() {
        return stringPreference("foregroundApp", "");
    }
}
