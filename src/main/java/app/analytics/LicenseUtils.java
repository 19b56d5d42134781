package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the answer of the Google Play licence check (LVL) in the preferences, so that the next
 * start knows it before the check answers again. Until a check has allowed the app it is not
 * licensed.
 */
public class LicenseUtils {

    private static final String PREFERENCES = "license";
    private static final String LICENSED = "licensed";

    /**
     * Whether this build is checked by Google Play licensing: the PRO build is sold only through
     * Google Play, so it always is.
     */
    public static boolean isSupported() {
        return true;
    }

    public static boolean isLicensed(Context context) {
        return preferences(context).getBoolean(LICENSED, false);
    }

    public static void setLicensed(Context context, boolean licensed) {
        preferences(context).edit().putBoolean(LICENSED, licensed).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
