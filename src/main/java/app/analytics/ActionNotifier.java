/*
 * Builds and posts the promo notification, or cancels it. showNotification picks its text from
 * ActionManager.shouldShowAction: the sale text when that is true, otherwise a savings text from
 * ride statistics. It posts nothing but an analytics event when the savings are zero or less. The
 * notification opens the main activity with a source extra. showNotification and hideNotification
 * share one tag and id, so each acts on what the other posted.
 */
package app.analytics;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.main.MainActivity_;
import main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity;

/**
 * Показ уведомления
 */
public class ActionNotifier {

    public static void showNotification(Context context) {
        AppLogger.debug("ActionNotification", "Show");
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                context, "premium");

        // The title resource is chosen by the current calendar year.
        String title = context.getString(Clock.now().getYear() == 2015 ?
                R.string.no_translate_actionTitle2015 : R.string.no_translate_actionTitle2016);
        String notificationText;
        String tickerText;

        if(ActionManager.shouldShowAction(context)){
            notificationText = context.getString(R.string.no_translate_notification_actionSubtitle);
            tickerText = context.getString(R.string.no_translate_notification_actionStatusBar);
        }
        else {
            // In this branch the savings amount, formatted as a price, fills the text and the
            // title doubles as the ticker. An economy of 0 or less stops here with
            // logPromoPushNotShown and no notification.
            RideStatisticsPrefs statisticsPrefs = new RideStatisticsPrefs(context);
            int economy = statisticsPrefs.getEconomy().get();

            if(economy <= 0){
                AnalyticsHelper.logPromoPushNotShown();
                return;
            }

            notificationText = context.getString(R.string.no_translate_notification_actionSubtitleExceed, PremiumActivity.formatPrice(economy));
            tickerText = title;
        }

        notificationBuilder
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setColor(AppUtils.getColorCompat(context, R.color.primary500))
                .setTicker(tickerText)
                .setContentTitle(title)
                .setContentText(notificationText)
                .setOnlyAlertOnce(true)
                .setCategory(NotificationCompat.CATEGORY_PROMO);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT).setSound(soundUri).setLights(Color.WHITE, 1000, 1000);

        Intent notificationIntent = MainActivity_.intentBuilder(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).get();
        notificationIntent.putExtra("ActionManagerFrom", "Пуш");

        attachContentIntent(context, notificationBuilder, notificationIntent);
        NotificationManager notificationManager = getNotificationManager(context);

        // Cancelling before notify makes this a new post, so setOnlyAlertOnce does not silence the
        // sound and lights when an earlier one is still showing.
        notificationManager.cancel("action_notification", 3);
        notificationManager.notify("action_notification", 3, notificationBuilder.build());
        AnalyticsHelper.logPushShown();
    }

    private static void attachContentIntent(Context context, NotificationCompat.Builder notificationBuilder, Intent notificationIntent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
        // its extras with the new ones.
        PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);
    }

    public static void hideNotification(Context context) {
        AppLogger.debug("ActionNotification", "Hide");
        NotificationManager notificationManager = getNotificationManager(context);
        notificationManager.cancel("action_notification", 3);
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
