/*
 * Reads the prefs.dat preference file once, in the constructor, into a new AppSettings and hands
 * that object out through getSettings. Each key has a default used when it is absent. Later
 * changes to the file are not reflected until a new loader is created.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

class SettingsLoader {

    private AppSettings settings = new AppSettings();
    private final Context context;

    SettingsLoader(Context context) {
        this.context = context;

        SharedPreferences prefs = context.getSharedPreferences("prefs.dat", Context.MODE_PRIVATE);
        // fromValue indexes StartScreen.values(), so a stored first_screen outside 0 to 1 throws
        // ArrayIndexOutOfBoundsException here and the loader is never built.
        settings.startScreen = StartScreen.fromValue(
                prefs.getInt("first_screen", StartScreen.Radar.getValue()));
        settings.notifyExceed = prefs.getBoolean("notify_exceed", false);
        settings.exceedValue = prefs.getInt("exceed_value", 0);
        // -1 is also the value WarningDistanceDialog maps its first, automatic row to.
        settings.warningDistance = prefs.getInt("warning_distance", -1);
        settings.voiceNotifications = prefs.getBoolean("voice_notifications", true);
        settings.dvrStorageLimit = prefs.getInt("dvr_storage_limit", 1);
        settings.generalBasesDate = prefs.getLong("general_bases_date", 0);
        settings.generalBasesUpdateDate = prefs.getLong("general_bases_update_date", 0);
        settings.premiumVersion = prefs.getBoolean("licensing_premium_version", false);
        settings.dvrVideoQuality = prefs.getInt("dvr_video_quality", 480);
        settings.showBackgroundWarnings = prefs.getBoolean("show_background_warnings", true);
        settings.dvrEnabled = prefs.getBoolean("dvr_enabled", false);
        settings.finesExceeded = prefs.getInt("fines_exceeded", 0);
        settings.renewDialogLastShown = prefs.getLong("renew_dialog_last_shown", 0);
        settings.renewDialogShowDays = prefs.getBoolean("renew_dialog_show_days", true);
        settings.utilsLogAvailableStorage = prefs.getBoolean("utils_log_available_storage", true);
        settings.utilsLogSecondaryStorage = prefs.getBoolean("utilsLogSecondaryStorage", true);
        // RecorderUtils.getDefaultFolder runs even when the key exists, because Java evaluates the
        // default argument before getString is called.
        settings.dvrStoragePath = prefs.getString("dvr_storage_path", RecorderUtils.getDefaultFolder(context));
        settings.dvrShowPreviewOnRadar = prefs.getBoolean("dvr_show_preview_on_radar", false);
    }

    /**
     * Returns the same instance on every call, so a field changed by one caller is seen by every
     * other user of this loader.
     */
    public AppSettings getSettings() {
        return settings;
    }
}
