/*
 * Gives typed access to the ActivationPushPref SharedPreferences file that ActivationPushManager
 * uses for its state. The file holds Clock timestamps in milliseconds, Bluetooth device ids, the
 * last activation source and whether the user activated. Unwritten values read as 0, the empty
 * string or false. ActivationPushManager treats a firstLaunch of 0 as not yet recorded.
 */
package app.analytics;

import android.content.Context;

public final class ActivationPrefs extends PreferencesBase {

    public ActivationPrefs(Context context) {
        super(context.getSharedPreferences("ActivationPushPref", Context.MODE_PRIVATE));
    }

    public final LongPreference getFirstLaunch() {
        return longPreference("firstLaunch", 0L);
    }

    public final LongPreference getDrivingAppCheckStartTime() {
        return longPreference("drivingAppCheckStartTime", 0L);
    }

    public final LongPreference getDrivingAppInForeground() {
        return longPreference("drivingAppInForeground", 0L);
    }

    public final StringPreference getCarBluetoothId() {
        return stringPreference("carBluetoothId", "");
    }

    public final StringPreference getCurrentBondedBluetoothId() {
        return stringPreference("currentBondedBluetoothId", "");
    }

    public final LongPreference getCurrentBondedBluetoothTime() {
        return longPreference("currentBondedBluetoothTime", 0L);
    }

    public final LongPreference getLastNotificationShown() {
        return longPreference("lastNotificationShown", 0L);
    }

    public final StringPreference getLastActivationSource() {
        return stringPreference("lastActivationSource", "");
    }

    public final BoolPref getUserActivated() {
        return boolPreference("userActivated", false);
    }
}
