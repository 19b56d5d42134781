package app.analytics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.smartdriver.antiradar.pro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import launch.AppLauncher;
import launch.DeviceState;
import launch.SoundClips;
import main.java.com.usefulsoft.radardetector.general.RideService;
import main.java.com.usefulsoft.radardetector.main.MainActivity_;
import main.java.com.usefulsoft.radardetector.tracking.gui.RideActivity_;

/**
 * A ride of the statistics tests, run as the program runs it. Use with {@code @Config(qualifiers =
 * "ru-rRU", instrumentedPackages = TestRide.CLOCK)}: a
 * Russian device (bundled base res/raw/cams_ru), and the app's clock (app.analytics.Clock) on the
 * device's clock, set to now, so that a ride of a minute takes a minute of the device's time, not
 * of the test's. The start button's licence check (its stand-in always refuses) stands before the
 * ride: it begins at MainActivity.startRide, the step the passed check runs.
 */
public final class TestRide {

    /** The app's clock, run on the device's clock. */
    public static final String CLOCK = "app.analytics.Clock";
    /** Camera 101 of res/raw/cams_ru: 60 km/h, facing east, on the parallel 55.751244. */
    public static final double CAMERA_LAT = 55.751244, CAMERA_LON = 37.618423;
    /** Degrees of longitude in a metre on that parallel. */
    public static final double LON_PER_METRE = 1 / 62650.0;

    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<MainActivity_> main;
    public ActivityController<RideActivity_> screen;
    public ServiceController<RideService> service;
    public SoundClips sound;
    /** Metres east of the camera of the last fix. */
    public double metres;

    /** Launches the app, waits for the base, taps Start (behind the licence check) and runs the ride service. */
    public static TestRide start(double metresFromCamera) throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        TestRide ride = new TestRide();
        ride.metres = metresFromCamera;
        ride.sound = SoundClips.record(100);
        AppLauncher.backend();
        ride.main = Robolectric.buildActivity(MainActivity_.class, AppLauncher.launcherIntent()).setup();
        ShadowLooper.idleMainLooper();
        DeviceState.waitUntil("the base", () -> ServiceLocator2.getPointStorage().getPointById(ride.app, 101) != null);
        ride.main.get().startRide();
        Intent toRide = shadowOf(ride.main.get()).getNextStartedActivity();
        ride.main.pause().stop();
        ride.screen = Robolectric.buildActivity(RideActivity_.class, toRide).setup();
        ride.service = AppLauncher.runStartedService(RideService.class);
        ShadowLooper.idleMainLooper();
        return ride;
    }

    /** Drives east along the camera's road for the given seconds at the speed, one GPS fix a second. */
    public void drive(int seconds, double kmh) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            metres += kmh / 3.6;
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(CAMERA_LAT);
            fix.setLongitude(CAMERA_LON + metres * LON_PER_METRE);
            fix.setSpeed((float) (kmh / 3.6));
            fix.setBearing(90);
            fix.setAccuracy(5);
            fix.setTime(Clock.now().getMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Taps Stop on the ride screen, ends the service as the system does and comes back to the main screen. */
    public MainActivity_ stop() {
        screen.get().findViewById(R.id.start).performClick();
        ShadowLooper.idleMainLooper();
        service.destroy();
        screen.pause().stop().destroy();
        main.restart().resume();
        ShadowLooper.idleMainLooper();
        return main.get();
    }
}
