package main.java.com.usefulsoft.radardetector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.analytics.ServiceLocator2;
import launch.AppLauncher;
import launch.SoundClips;
import main.java.com.usefulsoft.radardetector.tracking.gui.Ride;

/** The No button of the ride notification's rating panel (Yes and Stop: NotificationReceiverTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class NotificationRatingTest {

    @Test
    public void noRemovesTheWarnedCamera() throws Exception {
        Ride ride = Ride.start();
        int before = AppLauncher.backend().merges().size();
        ride.drive(0, 40); // under 300 m from the camera the notification asks about it
        Notification.Action no = ride.notification(1).actions[0];
        assertEquals("Нет", no.title.toString());
        // Android 8+ delivers a broadcast to a manifest receiver only when the intent names the app
        assertEquals(ride.app.getPackageName(), shadowOf(no.actionIntent).getSavedIntent().getPackage());

        no.actionIntent.send();
        ShadowLooper.idleMainLooper();

        assertEquals("Камеры удалена", ShadowToast.getTextOfLatestToast());
        assertNull(ServiceLocator2.getPointStorage().getPointById(ride.app, Ride.CAMERA));
        assertEquals(-0.5, Ride.mergedChange(before, Ride.CAMERA).get("rankDiff").getAsDouble(), 0);
    }
}
