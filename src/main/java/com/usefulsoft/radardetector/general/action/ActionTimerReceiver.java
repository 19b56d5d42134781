package main.java.com.usefulsoft.radardetector.general.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.ActionManager;
import app.analytics.ActionNotifier;
import app.analytics.AnalyticsHelper;
import app.analytics.AppLogger;
import app.analytics.ServiceLocator2;

/**
 * Таймер акции (ActionManager.setAlarm): показывает уведомление об акции; во время поездки
 * уведомление откладывается до её остановки.
 */
public class ActionTimerReceiver extends BroadcastReceiver {

    public static final String ACTION_TIMER = "main.java.com.usefulsoft.radardetector.general.action.ACTION_TIMER";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_TIMER.equals(intent.getAction())) {
            return;
        }
        AppLogger.debug("ActionTimerReceiver", "timer");
        AnalyticsHelper.logPromoPushTimerFired();
        if (ServiceLocator2.getPlayer().isRunning()) {
            ActionManager.setAlarmOnStop(context, true);
            AnalyticsHelper.logPromoPushScheduledForStop();
        } else {
            ActionNotifier.showNotification(context);
        }
    }
}
