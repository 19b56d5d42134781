package app.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reports ride milestones ("Поездка/Начали", "Поездка/15 минут", …) with the phone's state: power,
 * premium, screen, base age and how the ride was started.
 */
public class DrivingChecker {

    /**
     * @param durationTag  the milestone event
     * @param from         how the ride was started
     * @param quickLaunch  the quick-launch type, or null
     */
    public static void checkDrivingAsync(final Context context, final String durationTag, final String from, final String quickLaunch) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                boolean charging = false;
                float chargeLeft = 0;
                if (battery != null) {
                    int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                    int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    if (level >= 0 && scale > 0) {
                        chargeLeft = level / (float) scale;
                    }
                }
                boolean premium = ServiceLocator2.getSpeech().isEnabled(context);
                AppScreen screen = ServiceLocator2.getScreenController().getScreen();
                long baseDate = new AppPreferences(context).pointsBaseDate().get();
                RideDuration baseDuration = new RideDuration(baseDate, Clock.now().getMillis());
                AnalyticsHelper.logRideDuration(context, durationTag, charging, chargeLeft, premium, null, screen, from, quickLaunch, baseDuration);
            }
        }).start();
    }
}
