/*
 * Processes incoming FCM data messages. A non-blank push_type is lower-cased and dispatched. The
 * "web" type with a url and name posts a notification. "опрос" and "осаго" only send analytics.
 * "rph_sd_referral" stores a new free-premium end time and posts a referral notification worded by
 * sale level, purchases and time remaining. A message with no push_type goes to SupportHelper on
 * the main thread only when it comes from the configured sender with origin "helpshift". Both
 * notification types carry the whole data map as extras into MainActivity.
 */
package main.java.com.usefulsoft.radardetector.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.smartdriver.antiradar.pro.R;

import java.util.Locale;
import java.util.Map;
import java.util.Random;

import main.java.com.usefulsoft.radardetector.main.MainActivity_;
import main.java.com.usefulsoft.radardetector.server.user.GenerationFix;

import app.analytics.AnalyticsHelper;
import app.analytics.AppLogger;
import app.analytics.Clock;
import app.analytics.GmtOffsets;
import app.analytics.PurchasePeriod;
import app.analytics.RideDuration;
import app.analytics.ReferralPrefs;
import app.analytics.ServiceLocator2;
import app.analytics.StringUtils2;
import app.analytics.SupportHelper;

public class PushListenerService extends FirebaseMessagingService
{
    /**
     * Both notification types use request code 0 and the same target activity with
     * FLAG_UPDATE_CURRENT. The latest notification's extras therefore replace those of any earlier
     * pending intent from this method.
     */
    private static void attachMainIntent(Context context, NotificationCompat.Builder mBuilder, Bundle extras)
    {
        Intent resultIntent = new Intent(context, MainActivity_.class);
        resultIntent.putExtras(extras);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
    }

    public static void handleMessage(final Context context, final PushListenerService service, RemoteMessage remoteMessage)
    {
        String from = remoteMessage.getFrom();
        final Map<String, String> data = remoteMessage.getData();
        // A message without a data map is ignored entirely, including the Helpshift path.
        if (data == null)
        {
            return;
        }

        String regexp = data.get("push_type");
        if (!StringUtils2.isBlank(regexp))
        {
            String pushType = regexp.toLowerCase(Locale.ENGLISH);

            String url = data.get("url");
            String name = data.get("name");
            // "web" alone is not enough: url and name must both be non-blank, or the message falls
            // through to the remaining type checks.
            boolean hasWeb = "web".equals(pushType) && !StringUtils2.isBlank(url) && !StringUtils2.isBlank(name);

            if (hasWeb)
            {
                AppLogger.verbose("PushListenerService", "web");

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context, "poll")
                                .setSmallIcon(R.drawable.ic_notification)
                                .setContentTitle(data.get("push_title"))
                                .setContentText(data.get("push_text"));

                Bundle extras = new Bundle();
                for (Map.Entry<String, String> entry : data.entrySet())
                {
                    extras.putString(entry.getKey(), entry.getValue());
                }
                attachMainIntent(context, mBuilder, extras);

                // Fixed id 11, so a new web push replaces the previous web notification instead of
                // stacking.
                notificationManager.notify(11, mBuilder.build());

                AnalyticsHelper.trackEvent(name + "/Пуш/Получен в foreground");
            }
            else if ("опрос".equals(pushType))
            {
                AnalyticsHelper.trackEvent("Интервью/Пуш/Получен");
            }
            else if ("осаго".equals(pushType))
            {
                RemoteMessage.Notification notification = remoteMessage.getNotification();
                AnalyticsHelper.sendOsagoQuestionPush(context, true,
                        notification != null ? notification.getTitle() : null,
                        notification != null ? notification.getBody() : null);
            }
            else if ("rph_sd_referral".equals(pushType))
            {
                String endTime = data.get("free_premium_end");
                if (endTime == null)
                {
                    AppLogger.logError("PushListenerService", "free_premium_end is null");
                }
                else
                {
                    // free_premium_end arrives in seconds and is converted to milliseconds, so
                    // 86400 becomes 86400000. A non-numeric value throws NumberFormatException.
                    Long endTimeMillis = Long.valueOf(endTime) * 1000L;
                    String push_title = context.getString(R.string.notification_referral_activate_title);
                    String push_text;

                    ReferralPrefs referralPrefs = new ReferralPrefs(context);
                    if (data.get("sale") != null)
                    {
                        // The sale name must match an enum constant exactly, or valueOf throws.
                        // Its ordinal serves as the level compared with the stored sale.
                        GenerationFix.Sale sale = GenerationFix.Sale.valueOf(data.get("sale"));
                        int saleLevel = sale.ordinal();

                        if (referralPrefs.getSale().get() < saleLevel)
                        {
                            // The title mentions a discount only for a level above the stored one
                            // that is Super (90%) or Medium (50%).
                            if (saleLevel == GenerationFix.Sale.Super.ordinal() ||
                                    saleLevel == GenerationFix.Sale.Medium.ordinal())
                            {
                                String discount = (saleLevel == GenerationFix.Sale.Super.ordinal() ? "90%" : "50%");
                                push_title = context.getString(R.string.notification_referral_activate_title_sale, discount);
                            }
                        }
                    }

                    String[] animals = {"🐻", "🐬", "🐨", "🐥", "👮", "👩", "🐱", "🐶", "👷", "👻", "👽", "💂"};
                    // Picks a random emoji for the body. Index 5 switches to the alternate
                    // activation string resource.
                    int index = new Random().nextInt(animals.length);

                    int rphSdReferral = index == 5 ? R.string.notification_referral_activate_woman : R.string.notification_referral_activate;
                    push_text = context.getString(rphSdReferral, animals[index]);

                    boolean hasAnyPurchase = ServiceLocator2.getSpeech().hasAnyPurchase(context);
                    // Any purchase turns the activation text into the title and empties the body.
                    // A lifetime purchase sends the skip analytics and returns before any
                    // notification is posted or any end time is stored.
                    if (hasAnyPurchase)
                    {
                        // buyers get the activation text as the title and no body
                        push_title = push_text;
                        push_text = "";
                        boolean hasLifetimePurchase = ServiceLocator2.getSpeech().hasPurchase(context, PurchasePeriod.Lifetime, false);
                        if (hasLifetimePurchase)
                        {
                            AnalyticsHelper.sendReferralPushForeground("", push_title, "", true, true);
                            AppLogger.verbose("PushListenerService", "have lifetime purchase, skip push");
                            return;
                        }
                    }

                    String premiumAction = "Друг поехал";
                    Clock currentTime = Clock.now();
                    Clock dayLaterClock = currentTime.plus(RideDuration.ofDays(1), 1);
                    // An end time within the next 24 hours overrides the titles chosen above,
                    // including a buyer's title. A past end time gets the ended text. Otherwise
                    // the title says today or tomorrow.
                    if (endTimeMillis < dayLaterClock.getMillis())
                    {
                        push_title = context.getString(R.string.referralPushEndTitle);
                        if (endTimeMillis < currentTime.getMillis())
                        {
                            push_text = context.getString(R.string.referralPushEndText);
                        }
                        else
                        {
                            int todayId = R.string.referralPushEndTodayTitle;

                            GmtOffsets zone = GmtOffsets.getDefault();
                            // Compares getDay of the end time and of now in the default zone. For
                            // example, an end 20 hours away that falls on the next calendar day
                            // gets the tomorrow title.
                            if (new Clock(endTimeMillis, zone).toDate().getDay() != Clock.now(zone).toDate().getDay())
                            {
                                todayId = R.string.referralPushEndTomorrowTitle;
                            }
                            push_title = context.getString(todayId);

                            push_text = context.getString(R.string.referralPushEndTodayText);
                        }
                        premiumAction = "Конец премиума";
                    }

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context, "referral")
                                    .setSmallIcon(R.drawable.ic_notification)
                                    .setContentTitle(push_title);
                    // A blank body is left unset, so buyers' notifications show only a title.
                    if (!StringUtils2.isBlank(push_text))
                    {
                        mBuilder.setContentText(push_text);
                    }

                    Bundle extras = new Bundle();
                    for (Map.Entry<String, String> entry : data.entrySet())
                    {
                        extras.putString(entry.getKey(), entry.getValue());
                    }
                    attachMainIntent(context, mBuilder, extras);

                    // Fixed id 10 on the "referral" channel, separate from the web notification's
                    // id.
                    notificationManager.notify(10, mBuilder.build());

                    // Stores the new end time and resets the last end-notification sighting to 0;
                    // PremiumStatusUpdateActivity writes the current time back into it when shown.
                    referralPrefs.newEditor()
                            .lastEndNotificationSeenTimeOption().put(0L)
                            .freePremiumEndTimeOption().put(endTimeMillis)
                            .apply();

                    AnalyticsHelper.sendReferralPushForeground(premiumAction, push_title, push_text, hasAnyPurchase, false);
                }
            }
        }
        else if (from != null && from.equals("YOUR_FCM_SENDER_ID"))
        {
            // С каким тегом сообщения приходят в foreground от Helpshift
            String origin = data.get("origin");
            if (origin != null && origin.equals("helpshift"))
            {
                //Запускаем в главном потоке
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        SupportHelper.handlePushMessage(context, service, data);
                    }
                });
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Passes the application context and this service to the shared static handler.
        Context context = getApplicationContext();
        handleMessage(context, this, remoteMessage);
    }
}
