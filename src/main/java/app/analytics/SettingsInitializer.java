package app.analytics;

import android.content.Context;


public class SettingsInitializer implements Configurable {

    private SettingsLoader settingsLoader;

    public SettingsInitializer(Context context) {
        this.settingsLoader = new SettingsLoader(context);

        // Runs only for installs at or above this version number.
        if (VersionHelper.getInstallVersion(context) >= 4625) {
            IntPref economyPref = new RideStatisticsPrefs(context).getEconomy();
            int finesExceeded = settingsLoader.getSettings().finesExceeded;
            // Copies finesExceeded only while economyPref.get() reports 0 and finesExceeded is
            // positive. A nonzero economy value is never overwritten, so later runs change
            // nothing.
            if (economyPref.get() == 0 && finesExceeded > 0)
                economyPref.set(finesExceeded);
        }
    }
}
