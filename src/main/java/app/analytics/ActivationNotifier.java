/*
 * Posts or cancels the activation notification, which opens the main activity. showNotification
 * first stops activity recognition and the power-based driving check. It goes on only if
 * ActivationPushManager.isActivationCheckNeeded allows it and, for start pushes, GPS is on. After
 * posting it records the show time and an analytics event, and below API 21 it mirrors the
 * notification with ActivationPopup. hideNotification undoes both using the same tag and id.
 */
package app.analytics;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.main.MainActivity_;

/**
 * Show notification
 */
public class ActivationNotifier {

    public static void hideNotification(Context context) {
        AppLogger.debug("ActivationNotification", "Hide");
        NotificationManager notificationManager = getNotificationManager(context);
        notificationManager.cancel("activation_notification", 2);

        // The popup exists only below API 21, matching showNotification.
        if (Build.VERSION.SDK_INT < 21)
            ActivationPopup.getInstance().hidePopup(context);
    }

    private static void attachContentIntent(Context context, NotificationCompat.Builder notificationBuilder, Intent notificationIntent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(notificationIntent);
        // Extras alone do not make pending intents differ, so request code 2 keeps this one apart
        // from pending intents built with other codes for the same activity. FLAG_UPDATE_CURRENT
        // swaps in the latest extras.
        PendingIntent contentIntent = stackBuilder.getPendingIntent(2, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);
    }

    public static void showNotification(Context context, boolean start, String source) {
        // Detection is stopped before any check, so it stays stopped even when no notification is
        // shown.
        ActivationPushManager.stop(context);

        if (!ActivationPushManager.isActivationCheckNeeded(context)) {
            AppLogger.debug("ActivationNotification", "Don't show");
            return;
        }

        // A start push needs the GPS provider enabled. Otherwise the skip is logged with the
        // source and the time since first launch, and nothing is posted.
        if (start) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                AppLogger.debug("ActivationNotification", "Don't show, GPS disabled");
                AnalyticsHelper.trackActivationPushNotShown(source, ActivationPushManager.getTimeSinceFirstLaunch(context));
                return;
            }
        }

        AppLogger.debug("ActivationNotification", "Show");
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                context, "first_ride");

        boolean setVideo = new SettingsPreferences(context).getRecordVideo().get();

        // The ticker text depends on whether video recording is enabled in settings.
        String tickerText = context.getString(setVideo
                ? R.string.notification_ActivationStatusBar
                : R.string.notification_ActivationStatusBarNoVideo);

        notificationBuilder
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setColor(AppUtils.getColorCompat(context, R.color.primary500))
                .setTicker(tickerText)
                .setContentTitle(context.getString(R.string.notification_ActivationTitle))
                .setContentText(context.getString(R.string.notification_ActivationText))
                .setOnlyAlertOnce(true)
                .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);

        // Only start pushes get maximum priority, the app's raw sound and lights; other pushes
        // keep the builder's defaults.
        if (start) {
            Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.tecno_does_mind);
            notificationBuilder.setPriority(Notification.PRIORITY_MAX).setSound(alarmSound).setLights(Color.WHITE, 1000, 1000);
        }

        Intent notificationIntent = createActivationIntent(context, start, source);
        attachContentIntent(context, notificationBuilder, notificationIntent);
        NotificationManager notificationManager = getNotificationManager(context);

        // Cancel then notify makes each call a fresh post, so setOnlyAlertOnce does not mute a
        // repeat.
        notificationManager.cancel("activation_notification", 2);
        notificationManager.notify("activation_notification", 2, notificationBuilder.build());
        ActivationPushManager.markNotificationShown(context);
        AnalyticsHelper.trackShown(source, ActivationPushManager.getTimeSinceFirstLaunch(context));

        if (Build.VERSION.SDK_INT < 21)
            ActivationPopup.getInstance().showPopup(context, notificationIntent);
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The start extra is added only when start is true, so otherwise it is absent.
     * FLAG_ACTIVITY_NEW_TASK is needed because the intent is also started from a non-activity
     * context by the popup.
     */
    public static Intent createActivationIntent(Context context, boolean start, String source) {
        Intent notificationIntent = new Intent(context, MainActivity_.class);
        if (start)
            notificationIntent.putExtra("start", true);
        notificationIntent.putExtra("ActivationPushManagerFrom", source);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return notificationIntent;
    }

}
