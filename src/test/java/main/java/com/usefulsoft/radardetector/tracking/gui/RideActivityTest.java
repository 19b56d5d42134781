package main.java.com.usefulsoft.radardetector.tracking.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.analytics.AppPreferences;
import app.analytics.AppScreen;
import app.analytics.DetectorService;
import app.analytics.PointType;
import app.analytics.PurchasePeriod;
import app.analytics.ServiceLocator2;
import app.analytics.TrackingStatus;
import backend.PointStore;
import launch.AppLauncher;
import launch.DeviceState;
import launch.SoundClips;
import launch.TestPurchase;

/** The ride screen (RideActivity_) with its service, from the start button on (behind the licence check, see Ride). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class RideActivityTest {

    @Test
    public void trackPassingACameraRaisesItsWarningOnScreenAndInTheNotification() throws Exception {
        Ride ride = Ride.start();

        ride.drive(0, 6);
        assertFalse(ride.shown(R.id.additionalSign));

        ride.drive(6, 8); // the camera 101 (60 km/h) is 720 m ahead, in the beam, the car does 60 km/h
        assertEquals(Ride.CAMERA, ride.screen().getCurrentWarning().point.id);
        assertTrue(ride.shown(R.id.additionalSign));
        assertEquals("60", ride.text(R.id.limitText));
        assertEquals("60", ride.text(R.id.currentSpeedText));

        ride.drive(8, 40); // under 300 m: the screen and the notification ask about the camera
        assertTrue(ride.shown(R.id.rating));
        Notification notification = ride.notification(1);
        assertEquals("КАМЕРА", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Нет", notification.actions[0].title.toString());
        assertEquals("Да", notification.actions[1].title.toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ride.sound.clips.toString(), ride.sound.clips.contains("alert"));
    }

    @Test
    public void startRunsTheRideServiceWithTheTestTrackAndStopEndsIt() throws Exception {
        // the settings' location source: the built-in test track in place of GPS
        new AppPreferences(RuntimeEnvironment.getApplication()).getLocationSource().set("track_moscow");
        Ride ride = Ride.start();
        DetectorService player = ServiceLocator2.getPlayer();

        assertTrue(player.isRunning());
        assertEquals(1, shadowOf(ride.service.get()).getLastForegroundNotificationId());
        assertEquals("Стоп", ride.text(R.id.start));
        DeviceState.waitUntil("GPS fixes of the track", () -> ServiceLocator2.getDetector().getStatus() == TrackingStatus.UseGps);
        assertTrue(ride.shown(R.id.startDriving));
        ride.click(R.id.startDrivingButton);
        assertFalse(ride.shown(R.id.startDriving));

        ride.click(R.id.start);
        assertFalse(player.isRunning());
        assertTrue(ride.screen().isFinishing());
        ride.stopService();
        assertEquals(TrackingStatus.Stop, ServiceLocator2.getDetector().getStatus());
        assertNull(ServiceLocator2.getTracker());
        assertNull(ride.notification(1));
    }

    @Test
    public void theRadarStillDrawsItsCamerasAfterStop() throws Exception {
        Ride ride = Ride.start();
        ride.drive(0, 40);
        ride.click(R.id.start);
        ride.stopService();
        assertNull(ServiceLocator2.getTracker());

        View radar = ride.screen().findViewById(R.id.pointsView);
        radar.draw(new Canvas(Bitmap.createBitmap(radar.getWidth(), radar.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void backgroundModeAsksForTheOverlayThenWarnsInThePopupForPremium() throws Exception {
        Ride ride = Ride.start();
        ride.click(R.id.alertsDisabled);
        Intent asked = shadowOf(ride.screen()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());

        ShadowSettings.setCanDrawOverlays(true); // the driver allowed it
        ride.click(R.id.alertsDisabled);
        assertEquals(AppScreen.Background, ServiceLocator2.getScreenController().getScreen());
        ride.screen.pause().stop();
        ride.drive(0, 40);
        assertNull("no popup for a free user", popup(ride));

        TestPurchase.store(PurchasePeriod.Lifetime, 0, false); // a paid user (set by the test only)
        ride.drive(40, 42);
        View popup = popup(ride);
        assertNotNull(popup);
        assertEquals("60", ((TextView) popup.findViewById(R.id.limitText)).getText().toString());

        ServiceLocator2.getPlayer().stop("test", null);
        ride.stopService();
        assertNull(popup(ride));
    }

    @Test
    public void gpsLostShowsItsPanelAndNotificationUntilFixesReturn() throws Exception {
        Ride ride = Ride.start();
        ride.drive(0, 8);

        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS); // driving, 30 s without a fix
        assertEquals(TrackingStatus.LostGps, ServiceLocator2.getDetector().getStatus());
        assertTrue(ride.shown(R.id.gpsLost));
        assertEquals("GPS-сигнал потерян", ride.text(R.id.gpsLostText));
        assertEquals("GPS-сигнал потерян", ride.notification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ожидание GPS-сигнала", ride.notification(1).extras.getString(Notification.EXTRA_TEXT));

        ride.click(R.id.gpsLost);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(ride.screen()).getNextStartedActivity().getAction());
        ride.click(R.id.gpsLostButton);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(ride.screen()).getLastRequestedPermission().requestedPermissions[0]);

        ride.drive(8, 10);
        assertEquals(TrackingStatus.UseGps, ServiceLocator2.getDetector().getStatus());
        assertFalse(ride.shown(R.id.gpsLost));
    }

    @Test
    public void thumbUpConfirmsTheWarnedCameraAtTheServer() throws Exception {
        Ride ride = Ride.start();
        int before = AppLauncher.backend().merges().size();
        ride.drive(0, 40);

        ride.click(R.id.thumbUp);
        assertFalse(ride.shown(R.id.rating));
        assertTrue(ride.shown(R.id.addThanks));
        assertEquals(0.5, Ride.mergedChange(before, Ride.CAMERA).get("rankDiff").getAsDouble(), 0);
    }

    @Test
    public void thumbUpOnAWarnedLiveAmbushRatesItOnThePointsApi() throws Exception {
        Ride ride = Ride.start();
        ride.shift = 0.3; // a road away from the base's cameras
        long ambush = Ride.reportAmbush(ride.at(30));
        ride.drive(0, 4);
        DeviceState.waitUntil("the live point", () -> ServiceLocator2.getPointStorage().getPointById(ride.app, ambush) != null);
        ride.drive(4, 26);
        assertEquals(ambush, ride.screen().getCurrentWarning().point.id);

        ride.click(R.id.thumbUp);
        PointStore.PointEvent rate = Ride.pointsEvent("rate", ambush);
        assertTrue(rate.body.get("confirm").getAsBoolean());
    }

    @Test
    public void rejectingTheWarnedCameraRemovesItFromTheRideAndTheServer() throws Exception {
        Ride ride = Ride.start();
        int before = AppLauncher.backend().merges().size();
        ride.drive(0, 40);

        ride.click(R.id.thumbDown);
        assertTrue(ride.shown(R.id.fullscreenConfirm));
        assertEquals("Камера на месте?", ride.text(R.id.fullscreenConfirmTitle));
        ride.click(R.id.fullscreenConfirmNo);
        assertNull(ServiceLocator2.getPointStorage().getPointById(ride.app, Ride.CAMERA));
        assertEquals(-0.5, Ride.mergedChange(before, Ride.CAMERA).get("rankDiff").getAsDouble(), 0);

        ride.drive(40, 42);
        assertNull(ServiceLocator2.getTracker().getNearestAlert());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(ride.shown(R.id.fullscreenConfirm));
    }

    @Test
    public void theRatingPanelFollowsTheWarningToTheNextCamera() throws Exception {
        Ride ride = Ride.start();
        ride.shift = 1.2; // a road of its own, with two cameras 700 m apart
        long first = Ride.report("Camera", 60, ride.at(20));
        long next = Ride.report("Camera", 60, ride.at(62));
        ride.drive(0, 4);
        DeviceState.waitUntil("the live points", () -> ServiceLocator2.getPointStorage().getPointById(ride.app, next) != null);
        ride.drive(4, 10);
        assertEquals(first, ride.screen().getCurrentWarning().point.id);
        assertTrue(ride.shown(R.id.rating));

        ride.drive(10, 22); // past the first: the next one is warned, still far
        assertEquals(next, ride.screen().getCurrentWarning().point.id);
        assertFalse(ride.shown(R.id.rating));
        ride.click(R.id.thumbDown);
        assertFalse(ride.shown(R.id.fullscreenConfirm));

        ride.drive(22, 46); // under 300 m of the next one
        ride.click(R.id.thumbDown);
        ride.click(R.id.fullscreenConfirmNo);
        assertFalse(Ride.pointsEvent("rate", next).body.get("confirm").getAsBoolean());
        assertNotNull(ServiceLocator2.getPointStorage().getPointById(ride.app, first));
        for (PointStore.PointEvent event : AppLauncher.backend().points().events()) {
            assertFalse(event.kind.equals("rate") && event.pointId == first);
        }
    }

    @Test
    public void editOpensTheAddPointScreenForTheWarnedCamera() throws Exception {
        Ride ride = Ride.start();
        ride.drive(0, 40);

        ride.click(R.id.edit);
        Intent edit = shadowOf(ride.screen()).getNextStartedActivity();
        assertEquals(AddPointActivity_.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("edit", false));
        assertEquals(Ride.CAMERA, edit.getLongExtra("id", 0));
        assertEquals(PointType.Camera, edit.getSerializableExtra("type"));
        assertEquals(60, edit.getIntExtra("speedLimit", 0));
        assertNotNull(edit.getParcelableExtra("position"));
    }

    @Test
    public void quickAddPutsAnAmbushAtTheCarOnThePointsApi() throws Exception {
        Ride ride = Ride.start();
        ride.shift = 0.9; // a road away from the other tests' tracks: the point goes into the live feed
        ride.drive(0, 4);

        ride.click(R.id.addPoint);
        assertTrue(ride.shown(R.id.addPanel));
        assertTrue(ride.shown(R.id.addTutorial));
        ride.click(R.id.addAmbush);
        assertFalse(ride.shown(R.id.addPanel));
        assertTrue(ride.shown(R.id.addThanks));

        PointStore.PointEvent add = Ride.pointsEvent("add", -1);
        assertEquals("Ambush", add.body.get("point_type").getAsString());
        assertEquals(ride.at(3)[0], add.body.getAsJsonObject("point_location").get("lat").getAsDouble(), 0.0001);
    }

    private static View popup(Ride ride) {
        ShadowWindowManagerImpl manager = Shadow.extract(ride.app.getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = manager.getViews();
        for (View window : windows) {
            if (window.findViewById(R.id.popup_notification) != null) {
                return window;
            }
        }
        return null;
    }
}
