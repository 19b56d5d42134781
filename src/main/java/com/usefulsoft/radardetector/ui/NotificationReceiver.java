/*
 * Handles actions sent from the app's notification: a vote on the current camera warning, or a
 * stop command. A vote switches tracking to GPS and confirms or removes the point behind the
 * current warning. It logs analytics only when storage reports a change, then syncs points on a
 * new thread. Stop halts the player and closes the camera once stopping completes. Each action
 * check is separate, so the prefix and stop tests run for every intent.
 */
package main.java.com.usefulsoft.radardetector.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import main.java.com.usefulsoft.radardetector.server.Server;

import app.analytics.AnalyticsHelper;
import app.analytics.AppLogger;
import app.analytics.RecorderControl;
import app.analytics.ServiceLocator2;
import app.analytics.TrackingService;
import app.analytics.Warning;

public class NotificationReceiver
  extends BroadcastReceiver
{
  public void onReceive(final Context context, Intent intent)
  {
    AppLogger.debug("NotificationReceiver", "onReceive");
    String action = intent.getAction();
    if ("main.java.com.usefulsoft.radardetector.notification.ACTION_ADD".equals(action)) {}
    // Any action with this prefix is a vote. The suffix is not read: the see_camera extra alone
    // picks confirm or remove, and a missing extra means remove.
    if (action.startsWith("main.java.com.usefulsoft.radardetector.notification.ACTION_RATE_"))
    {
        boolean seeCamera = intent.getBooleanExtra("see_camera", false);
        String message = seeCamera ? "Камера подтверждена" : "Камеры удалена";

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        ServiceLocator2.getTrackingService().setState(context, TrackingService.TrackingState.UseGps);

        // The point voted on is whichever warning is current when the broadcast arrives, not one
        // carried in the intent.
        Warning warning = ServiceLocator2.getWarningDisplay().getCurrentWarning();
        long pointId = warning.point.id;
        if (seeCamera) {
            // Analytics fires only when confirmPoint returns true; removal below follows the same
            // pattern.
            boolean justConfirmed = ServiceLocator2.getPointStorage().confirmPoint(context, pointId);
            if (justConfirmed) {
                AnalyticsHelper.trackPointConfirmed(context, warning,  ServiceLocator2.getRideStatistics().getReport(), "Уведомление");
            }
        } else {
            boolean justRemoved = ServiceLocator2.getPointStorage().removePoint(context, pointId);
            if (justRemoved) {
                AnalyticsHelper.trackRidePointRejected(context, warning, ServiceLocator2.getRideStatistics().getReport(), "Уведомление");
            }
        }
        // The sync runs on a new thread so onReceive returns without waiting; the thread loads the
        // merged points only when it runs.
        new Thread(new Runnable() {
            @Override
            public void run() { Server.sync(context, ServiceLocator2.getPointStorage().loadMergePoints(context), "Голосование в фоне"); }
        }).start();
    }
    if ("main.java.com.usefulsoft.radardetector.notification.ACTION_STOP".equals(action))
    {
      // The camera is closed in the completion callback, and only if it still has a renderer. The
      // stop analytics event is logged right away, without waiting for completion.
      ServiceLocator2.getPlayer().stop("Уведомление", new RecorderControl.RecordingCallback()
      {
        public void onComplete(boolean success, int timeMs)
        {
            AppLogger.debug("NotificationReceiver", "onComplete, success = " + success);
            if (ServiceLocator2.getCamera().getRenderer() != null)
                ServiceLocator2.getCamera().closeCamera(false);
        }
      });
        AnalyticsHelper.logStopPressed();
    }
  }
}
