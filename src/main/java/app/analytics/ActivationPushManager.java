/*
 * Keeps activation-push state in ActivationPrefs and answers the checks that decide whether the
 * activation notification is shown. Every need check goes through isActivationCheckNeeded, which
 * defers to isActivationCheckEnabled. Bluetooth detection takes two steps.
 * setCurrentBondedBluetoothDevice records the latest bonded id and time, and
 * updateCarBluetoothAddress promotes that id to the car id. isCarBluetoothBonded later compares
 * the two. stop halts activity recognition and the power listener's driving check.
 */
package app.analytics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import main.java.com.usefulsoft.radardetector.activation.push.trigger.PowerListener;

/**
 * Show push about starting driving app
 */
public class ActivationPushManager {
    /**
     * The preferences of the last call, made anew each time: each application instance (a new
     * one per Robolectric test) has its own; Android keeps one SharedPreferences per file anyway.
     */
    private static ActivationPrefs prefs;

    public static void stop(Context context) {
        AppLogger.debug("ActivationPushManager", "stop");
        ActivityRecognitionClient.getInstance().stop();
        PowerListener.stopDrivingCheck(context);
    }

    /**
     * Returns false for any context and either value of fromSettings.
     */
    public static boolean isActivationCheckEnabled(Context context, boolean fromSettings) {
        return false;
    }

    public static void setCurrentBondedBluetoothDevice(Context context, String bluetoothId) {
        // A blank id is logged as null but still stored, and the bond time is refreshed either
        // way.
        AppLogger.debug("ActivationPushManager", "setCurrentBondedBluetoothDevice " + (StringUtils2.isBlank(bluetoothId) ? "null" : bluetoothId));
        getPrefs(context).getCurrentBondedBluetoothId().put(bluetoothId);
        getPrefs(context).getCurrentBondedBluetoothTime().put(Clock.now().getMillis());
    }

    public static void setLastActivationSource(Context context, String source) {
        getPrefs(context).getLastActivationSource().put(source);
    }

    /**
     * This is the single gate for needCheckDrivingAppInForeground, needCheckBluetooth and
     * ActivationNotifier.showNotification.
     */
    public static boolean isActivationCheckNeeded(Context context) {
        if (!isActivationCheckEnabled(context, false))
            return false;

        return true;
    }

    public static void markNotificationShown(Context context) {
        AppLogger.debug("ActivationPushManager", "notificationShown");
        getPrefs(context).getLastNotificationShown().put(Clock.now().getMillis());
    }

    public static void markUserActivated(Context context) {
        AppLogger.debug("ActivationPushManager", "userActivated");
        getPrefs(context).getUserActivated().put(true);
        // cancel matches an alarm set with the same action and request code 2001; extras are not
        // compared. FLAG_UPDATE_CURRENT creates the pending intent if none exists, so there is
        // always one to pass to cancel.
        Intent alarmIntent = new Intent("main.java.com.usefulsoft.radardetector.general.activate.push.ACTION_TIMER");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, 2001, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingAlarmIntent);
    }

    public static boolean isUserActivated(Context context) {
        return getPrefs(context).getUserActivated().get();
    }

    public static void checkDrivingAppStartTime(Context context) {
        long firstLaunch = getPrefs(context).getFirstLaunch().get();
        // 0 means first launch was never recorded: this start is the first one.
        if (firstLaunch == 0) {
            getPrefs(context).getFirstLaunch().put(Clock.now().getMillis());
            return;
        }
    }

    public static void resetDrivingAppCheckStartTime(Context context) {
        getPrefs(context).getDrivingAppCheckStartTime().put(0L);
    }

    public static long getDrivingAppCheckStartTime(Context context) {
        return getPrefs(context).getDrivingAppCheckStartTime().get();
    }

    public static boolean needCheckDrivingAppInForeground(Context context) {
        if (!isActivationCheckNeeded(context))
            return false;

        AppLogger.debug("ActivationPushManager", "needCheckDrivingAppInForeground true");
        return true;
    }

    public static void markDrivingAppInForeground(Context context) {
        getPrefs(context).getDrivingAppInForeground().put(Clock.now().getMillis());
    }

    public static boolean needCheckBluetooth(Context context) {
        if (!isActivationCheckNeeded(context))
            return false;

        AppLogger.debug("ActivationPushManager", "needCheckBluetooth true");
        return true;
    }

    /**
     * Promotes the last bonded device to the car device. A blank current id is logged as an error,
     * leaves the car id unchanged and sends no analytics event.
     */
    public static void updateCarBluetoothAddress(Context context) {
        String address = getPrefs(context).getCurrentBondedBluetoothId().get();
        AppLogger.debug("ActivationPushManager", "Set car Bluetooth address " + address);
        if (StringUtils2.isBlank(address)) {
            AppLogger.logError("ActivationPushManager", "currentBondedBluetoothId in empty");
            return;
        }
        getPrefs(context).getCarBluetoothId().put(address);
        AnalyticsHelper.logBluetoothDetected(getTimeSinceFirstLaunch(context));
    }

    public static boolean isBluetoothBondedRecently(Context context) {
        boolean isBonded = !StringUtils2.isBlank(getPrefs(context).getCurrentBondedBluetoothId().get());
        RideDuration rideDuration = new RideDuration(getPrefs(context).getCurrentBondedBluetoothTime().get(), Clock.now().getMillis());
        // bonded less than 15 minutes ago
        boolean isTimeout = rideDuration.getMillis() < 900000L;
        boolean result = isBonded && isTimeout;
        AppLogger.debug("ActivationPushManager", "isBluetoothBonded = " + isBonded + (isTimeout ? "" : ", timeout"));
        return result;
    }

    public static boolean isCarBluetoothBonded(Context context) {
        String carBluetoothId = getPrefs(context).getCarBluetoothId().get();
        String currentBondedBluetoothId = getPrefs(context).getCurrentBondedBluetoothId().get();
        // Both ids must be non-blank and equal, so an empty car id never matches an empty current
        // id.
        boolean isBonded = !StringUtils2.isBlank(carBluetoothId) &&
                !StringUtils2.isBlank(currentBondedBluetoothId) &&
                carBluetoothId.equals(currentBondedBluetoothId);
        AppLogger.debug("ActivationPushManager", "isCarBluetoothBonded = " + isBonded);
        return isBonded;
    }

    public static long getTimeSinceFirstLaunch(Context context) {
        // If firstLaunch was never recorded it reads 0, and the result is just the current time in
        // milliseconds.
        return Clock.now().getMillis() - getPrefs(context).getFirstLaunch().get();
    }

    public static String getLastActivationSource(Context context) {
        return getPrefs(context).getLastActivationSource().get();
    }

    private static ActivationPrefs getPrefs(Context context) {
        prefs = new ActivationPrefs(context);
        return prefs;
    }

}
