package main.java.com.usefulsoft.radardetector.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import app.analytics.AnalyticsClient;
import app.analytics.PurchasePeriod;
import app.analytics.ReferralPrefs;
import launch.AppLauncher;
import launch.DeviceState;
import launch.TestPurchase;
import main.java.com.usefulsoft.radardetector.main.MainActivity_;

/** FCM messages as Google Play services hands them to the app, through the receiver and service of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class PushListenerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final int eventsBefore = AnalyticsClient.getInstance().getEvents().size();

    /** Play services broadcasts the message (high priority, as it sends a push to show); FCM starts the app's service. */
    private void receive(String from, String... data) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("from", from);
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        app.sendBroadcast(message);
        AppLauncher.runStartedService(PushListenerService.class);
    }

    private Notification awaitNotification(final int id) throws Exception {
        DeviceState.waitUntil("notification " + id, () -> shadowOf(notifications).getNotification(id) != null);
        return shadowOf(notifications).getNotification(id);
    }

    /** The analytics event of the type logged during this test, or null. */
    private AnalyticsClient.Event logged(String type) {
        List<AnalyticsClient.Event> events = AnalyticsClient.getInstance().getEvents();
        for (AnalyticsClient.Event e : events.subList(eventsBefore, events.size())) {
            if (e.type.equals(type)) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void webPushShowsPollNotificationOpeningMainScreen() throws Exception {
        receive("YOUR_GCM_SENDER_ID", "push_type", "web", "url", "https://poll.example/q", "name", "Опрос",
                "push_title", "Ваше мнение", "push_text", "Ответьте на два вопроса");

        Notification n = awaitNotification(11);
        assertEquals("poll", n.getChannelId());
        assertEquals("Ваше мнение", n.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("web", open.getStringExtra("push_type"));
        assertEquals("https://poll.example/q", open.getStringExtra("url"));
        DeviceState.waitUntil("web push event", () -> logged("Опрос/Пуш/Получен в foreground") != null);
    }
    @Test
    public void referralPushShowsSaleAndStoresFreePremiumEnd() throws Exception {
        final long end = System.currentTimeMillis() / 1000 + 10 * 24 * 3600;
        receive("YOUR_GCM_SENDER_ID", "push_type", "rph_sd_referral", "free_premium_end", "" + end, "sale", "Super");

        Notification n = awaitNotification(10);
        assertEquals("referral", n.getChannelId());
        assertEquals("Скидка 90% на премиум", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).contains("активировал"));
        final ReferralPrefs prefs = new ReferralPrefs(app);
        DeviceState.waitUntil("free premium end stored", () -> prefs.getFreePremiumEndTime().get() == end * 1000);
    }

    @Test
    public void referralPushAfterTheEndSaysPremiumEnded() throws Exception {
        receive("YOUR_GCM_SENDER_ID", "push_type", "rph_sd_referral",
                "free_premium_end", "" + (System.currentTimeMillis() / 1000 - 3600));

        Notification n = awaitNotification(10);
        assertEquals("Бесплатный премиум закончился", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Пригласите друзей, чтобы продлить премиум бесплатно", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void lifetimeBuyerGetsNoReferralPush() throws Exception {
        TestPurchase.store(PurchasePeriod.Lifetime, 0, false);
        receive("YOUR_GCM_SENDER_ID", "push_type", "rph_sd_referral",
                "free_premium_end", "" + (System.currentTimeMillis() / 1000 + 3 * 24 * 3600));

        DeviceState.waitUntil("referral push event", () -> logged("Рефералка/Пуш/Показан в foreground") != null);
        assertTrue(logged("Рефералка/Пуш/Показан в foreground").properties.getBoolean("Пожизненная покупка"));
        assertNull(shadowOf(notifications).getNotification(10));
        assertEquals(0L, (long) new ReferralPrefs(app).getFreePremiumEndTime().get());
    }

    @Test
    public void insurancePushIsLoggedOnScreenAndShownByFcmInBackground() throws Exception {
        String[] osago = {"push_type", "осаго", "gcm.n.e", "1", "gcm.n.title", "ОСАГО", "gcm.n.body", "Когда заканчивается полис?"};
        final int firebaseBefore = FirebaseAnalytics.getInstance(app).getLoggedEvents().size();
        receive("YOUR_GCM_SENDER_ID", osago);
        DeviceState.waitUntil("osago Firebase event", () -> FirebaseAnalytics.getInstance(app).getLoggedEvents().size() > firebaseBefore);
        assertEquals("osago_question_push_received", FirebaseAnalytics.getInstance(app).getLoggedEvents().get(firebaseBefore).name);
        assertEquals("Когда заканчивается полис?", logged("ОСАГО/Пуш/Когда заканчивается?").properties.getString("Сообщение"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // with the app in the background FCM shows the push itself, on the channel the manifest names
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        receive("YOUR_GCM_SENDER_ID", osago);
        DeviceState.waitUntil("FCM notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("premium", n.getChannelId());
        assertEquals("ОСАГО", n.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("осаго", open.getStringExtra("push_type"));
    }

    @Test
    public void dataOnlyInsurancePushIsLogged() throws Exception {
        final int firebaseBefore = FirebaseAnalytics.getInstance(app).getLoggedEvents().size();
        receive("YOUR_GCM_SENDER_ID", "push_type", "осаго");
        DeviceState.waitUntil("osago Firebase event", () -> FirebaseAnalytics.getInstance(app).getLoggedEvents().size() > firebaseBefore);
        assertEquals("osago_question_push_received", FirebaseAnalytics.getInstance(app).getLoggedEvents().get(firebaseBefore).name);
    }

    @Test
    public void supportReplyIsHandedToTheSupportLayer() throws Exception {
        receive("YOUR_FCM_SENDER_ID", "origin", "helpshift", "issue_id", "42", "alert", "Ответ поддержки");

        // the support layer shows the reply as its notification, tagged with the issue
        DeviceState.waitUntil("support notification", () -> shadowOf(notifications).getNotification("42", 1) != null);
        assertEquals("Ответ поддержки", shadowOf(notifications).getNotification("42", 1).extras.getString(Notification.EXTRA_TEXT));
    }
}
