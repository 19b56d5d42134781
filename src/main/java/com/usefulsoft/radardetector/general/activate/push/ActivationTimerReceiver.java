package main.java.com.usefulsoft.radardetector.general.activate.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.ActivationNotifier;
import app.analytics.AppLogger;

/**
 * Таймер пуша активации (ActivationPushManager, request code 2001): напоминает о первой поездке.
 */
public class ActivationTimerReceiver extends BroadcastReceiver {

    public static final String ACTION_TIMER = "main.java.com.usefulsoft.radardetector.general.activate.push.ACTION_TIMER";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_TIMER.equals(intent.getAction())) {
            return;
        }
        AppLogger.debug("ActivationTimerReceiver", "timer");
        ActivationNotifier.showNotification(context, false, "Таймер");
    }
}
