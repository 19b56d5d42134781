package app.analytics;

import android.content.Context;

/**
 * Lifetime ride totals in the private "RideStatisticsPrefs" file. Unset keys read as 0 or an empty
 * string.
 */
public final class RideStatisticsPrefs extends PreferencesBase {

    public RideStatisticsPrefs(Context context) {
        super(context.getSharedPreferences("RideStatisticsPrefs", Context.MODE_PRIVATE));
    }

    public IntPref getEconomy() {
        return pref("economy", 0);
    }

    public StringPreference getEconomyCurrency() {
        return pref("economyCurrency", "");
    }

    public IntPref getEconomyCounter() {
        return pref("economyCounter", 0);
    }

    public IntPref getEconomyPoints() {
        return pref("economyPoints", 0);
    }

    /**
     * Sum of Economy.getDistance() milliseconds added by logEconomy.
     */
    public LongPreference getEconomyBanTime() {
        return pref("economyBanTime", 0L);
    }

    /**
     * Sum of the truncated per-segment meters from logDistance.
     */
    public LongPreference getDistanceInMeters() {
        return pref("distanceInMeters", 0L);
    }

    public LongPreference getAlerts() {
        return pref("alerts", 0L);
    }

    public LongPreference getSpeedExceeds() {
        return pref("speedExceeds", 0L);
    }

    public LongPreference getDurationInMinutes() {
        return pref("durationInMinutes", 0L);
    }

    public StringPreference getForegroundApp() {
        return pref("foregroundApp", "");
    }
}
