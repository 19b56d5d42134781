package main.java.com.usefulsoft.radardetector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.analytics.AppPreferences;
import app.analytics.ServiceLocator2;
import app.analytics.TrackingService.TrackingState;
import launch.AppLauncher;
import launch.SoundClips;
import main.java.com.usefulsoft.radardetector.main.AccountActivity_;
import main.java.com.usefulsoft.radardetector.tracking.gui.Ride;

/**
 * The ongoing ride notification (NotificationService) and its buttons (NotificationReceiver), in a
 * ride started behind the licence check (see Ride).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class NotificationReceiverTest {

    @Test
    public void rideNotificationFollowsTheRideAndItsYesConfirmsTheCamera() throws Exception {
        Ride ride = Ride.start();
        List<String> channels = new ArrayList<>();
        for (NotificationChannel channel : ((NotificationManager) ride.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannels()) {
            channels.add(channel.getId());
        }
        assertTrue(channels.toString(), channels.containsAll(Arrays.asList(
                "ride", "statistic", "referral", "premium", "poll", "recommendations", "first_ride")));
        Notification notification = ride.notification(1);
        assertEquals("ride", notification.getChannelId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Поиск GPS-сигнала", title(notification));
        assertEquals("Стоп", notification.actions[0].title.toString());

        ride.drive(0, 8);
        notification = ride.notification(1);
        assertEquals("Антирадар работает", title(notification));
        assertEquals("Добавить объект", notification.actions[1].title.toString());

        ride.drive(8, 40); // the camera 101 under 300 m ahead
        notification = ride.notification(1);
        assertEquals("КАМЕРА", title(notification));
        int before = AppLauncher.backend().merges().size();
        notification.actions[1].actionIntent.send(); // Да
        ShadowLooper.idleMainLooper();
        assertEquals("Камера подтверждена", ShadowToast.getTextOfLatestToast());
        assertEquals("Антирадар работает", title(ride.notification(1)));
        assertEquals(0.5, Ride.mergedChange(before, Ride.CAMERA).get("rankDiff").getAsDouble(), 0);
    }

    @Test
    public void stopInTheNotificationAfterARideInTheBackgroundLeavesItsSummary() throws Exception {
        // the built-in test track, one fix a second: a ride of over a minute, as a summary needs
        new AppPreferences(RuntimeEnvironment.getApplication()).getLocationSource().set("track_moscow");
        Ride ride = Ride.start();
        ride.screen.pause().stop(); // the driver turns to another app
        long end = System.currentTimeMillis() + 100000;
        while (ServiceLocator2.getRideStatistics().getStartTime() == null
                || System.currentTimeMillis() - ServiceLocator2.getRideStatistics().getStartTime().getMillis() < 61000) {
            assertTrue("the ride did not last a minute", System.currentTimeMillis() < end);
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
        }

        ride.notification(1).actions[0].actionIntent.send(); // Стоп
        ShadowLooper.idleMainLooper();
        assertFalse(ServiceLocator2.getPlayer().isRunning());
        ride.stopService();
        assertNull(ride.notification(1));
        Notification summary = ride.notification(2);
        assertEquals("statistic", summary.getChannelId());
        assertEquals("1 предупреждение о камере за поездку", String.valueOf(summary.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent[] opened = shadowOf(summary.contentIntent).getSavedIntents();
        Intent account = opened[opened.length - 1];
        assertEquals(AccountActivity_.class.getName(), account.getComponent().getClassName());
        assertTrue(account.getBooleanExtra("showEndRideStatistic", false));
    }

    @Test
    public void supportActionCarriesTheLatestErrorReason() throws Exception {
        Ride ride = Ride.start();
        ServiceLocator2.getTrackingService().setState(ride.app, TrackingState.RecordStartError);
        ServiceLocator2.getTrackingService().setState(ride.app, TrackingState.UnexpectedStop);
        Intent support = shadowOf(ride.notification(1).actions[0].actionIntent).getSavedIntent();
        assertEquals("Неожиданная остановка приложения", support.getStringExtra("reason"));
    }

    @Test
    public void pointPanelWithoutACurrentWarningIsIgnored() throws Exception {
        Ride ride = Ride.start();
        assertNull(ServiceLocator2.getWarningDisplay().getCurrentWarning());
        ServiceLocator2.getTrackingService().setState(ride.app, TrackingState.ShowPointPanel);
        assertEquals("Поиск GPS-сигнала", title(ride.notification(1)));
    }

    private static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
