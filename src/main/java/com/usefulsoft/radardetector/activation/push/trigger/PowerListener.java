package main.java.com.usefulsoft.radardetector.activation.push.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.ActivationPushManager;
import app.analytics.ActivityRecognitionClient;
import app.analytics.AppLogger;
import app.analytics.ServiceLocator2;
import app.analytics.SettingsPreferences;
import main.java.com.usefulsoft.radardetector.main.MainActivity_;
import main.java.com.usefulsoft.radardetector.quicklaunch.QuickLaunchActivity;

/**
 * Подключение и отключение зарядки. With the "start on power" quick-launch setting the ride is
 * quick-started on connection and quick-stopped on disconnection; while the activation push is
 * wanted, a connection also starts the driving check (activity recognition).
 */
public class PowerListener extends BroadcastReceiver {

    private static final String TAG = "PowerListener";

    private static boolean drivingCheckActive;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLogger.debug(TAG, "onReceive " + action);
        SettingsPreferences settings = new SettingsPreferences(context);
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            if (settings.getQuickLaunchPower().get() && !ServiceLocator2.getPlayer().isRunning()) {
                Intent quickLaunch = new Intent(context, QuickLaunchActivity.class)
                        .putExtra("from", "Зарядка")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(quickLaunch);
            }
            if (ActivationPushManager.isActivationCheckNeeded(context)) {
                startDrivingCheck(context);
            }
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            if (settings.getQuickLaunchPower().get() && ServiceLocator2.getPlayer().isRunning()) {
                Intent quickStop = new Intent(context, MainActivity_.class)
                        .putExtra("quickStop", true)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(quickStop);
            }
            stopDrivingCheck(context);
        }
    }

    private static synchronized void startDrivingCheck(Context context) {
        AppLogger.debug(TAG, "start driving check");
        drivingCheckActive = true;
        ActivityRecognitionClient.getInstance().start(context.getApplicationContext());
    }

    /**
     * Ends the driving check started on power connection.
     */
    public static synchronized void stopDrivingCheck(Context context) {
        if (drivingCheckActive) {
            AppLogger.debug(TAG, "stop driving check");
            drivingCheckActive = false;
            ActivityRecognitionClient.getInstance().stop();
        }
    }

    public static synchronized boolean isDrivingCheckActive() {
        return drivingCheckActive;
    }
}
