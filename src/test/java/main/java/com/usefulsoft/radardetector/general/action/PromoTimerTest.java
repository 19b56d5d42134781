package main.java.com.usefulsoft.radardetector.general.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import app.analytics.ActionManager;
import app.analytics.Clock;
import app.analytics.RideStatisticsPrefs;
import app.analytics.ServiceLocator2;
import launch.AppLauncher;
import main.java.com.usefulsoft.radardetector.general.RideService;
import main.java.com.usefulsoft.radardetector.main.MainActivity_;

/**
 * The promo timer (ActionManager.setAlarm; nothing in the app sets it yet, so each test sets it as
 * that method does) fires through AlarmManager into ActionTimerReceiver, which posts the promo push.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoTimerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private static long at(int daysAhead, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, daysAhead);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The time comes: Android sends the timer's broadcast to the receiver the manifest names. */
    private void fireTimer() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Android 8+ delivers a broadcast to a manifest receiver only when the intent names the app
        assertEquals(app.getPackageName(), shadowOf(alarm.operation).getSavedIntent().getPackage());
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
    }

    private Notification promoPush() {
        return shadowOf(notifications).getNotification("action_notification", 3);
    }

    @Test
    public void timerShowsPromoPushWithTheSavings() {
        new RideStatisticsPrefs(app).getEconomy().set(1500);
        ActionManager.setAlarm(app, new Clock(at(1, 12, 0)), 7);

        fireTimer();

        Notification n = promoPush();
        assertEquals("premium", n.getChannelId());
        assertEquals("Вы уже сэкономили 1500. Продлите премиум со скидкой", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("Пуш", open.getStringExtra("ActionManagerFrom"));
    }

    @Test
    public void timerIsMovedIntoTheDay() {
        ActionManager.setAlarm(app, new Clock(at(1, 23, 30)), 1);
        assertEquals(at(2, 9, 30), alarms.getNextScheduledAlarm().triggerAtTime);

        ActionManager.setAlarm(app, new Clock(at(1, 6, 15)), 1);
        assertEquals(at(1, 9, 15), alarms.getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void withoutSavingsNoPromoPush() {
        ActionManager.setAlarm(app, new Clock(at(1, 12, 0)), 7);

        fireTimer();

        assertNull(promoPush());
    }

    @Test
    public void timerDuringRideShowsThePushWhenTheRideStops() {
        new RideStatisticsPrefs(app).getEconomy().set(700);
        ActionManager.setAlarm(app, new Clock(at(1, 12, 0)), 7);
        // behind the licence gate: the ride starts as the main screen's Start does once it passes
        ServiceLocator2.getPlayer().startDetection("Тест", false, null, 0, null);
        RideService ride = AppLauncher.runStartedService(RideService.class).get();

        fireTimer();
        assertNull(promoPush());
        assertTrue(ActionManager.isAlarmOnStop(app));

        ServiceLocator2.getPlayer().stop("Тест", null);
        assertEquals(RideService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        ride.onDestroy();
        assertEquals("Вы уже сэкономили 700. Продлите премиум со скидкой", promoPush().extras.getString(Notification.EXTRA_TEXT));
    }
}
