package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;
import launch.AppLauncher;
import launch.DeviceState;

/**
 * Job 8: the main screen loads the bundled base of the user's country (raw cams_ru) into
 * radar_points.db on the first start, and on a later start brings the base up to date from
 * the server. The device is in Moscow with a Russian locale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class RadarBaseTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartImportsTheBundledBaseOfTheUsersCountry() throws Exception {
        DeviceState.locateAt(55.7512, 37.6184);
        DeviceState.onWifi();
        AppLauncher.launch();
        DeviceState.waitUntil("bundled base", () -> ServiceLocator2.getPointStorage().getLastSyncTime(app) != 0);

        // cams_ru point 101 stands as written in the file; 106 lies 6 km away.
        double[] row = DeviceState.storedPoints().get(101L);
        assertEquals(55.751244, row[0], 1e-9);
        List<RadarPoint> near = ServiceLocator2.getPointStorage().getPointsAround(app, 55.7512, 37.6184, 1000);
        assertTrue(containsId(near, 101));
        assertFalse(containsId(near, 106));
    }

    @Test
    public void laterStartDownloadsTheBaseForAPremiumUser() throws Exception {
        BackendServer backend = AppLauncher.backend();
        long seeded = backend.seedPoint("RU", 55.7540, 37.6210, 1, 60, 1, 90, 0.5f, 1000, 18, "Камера на Моховой");
        // No purchase is made in this build: the test itself sets the user as paid.
        app.getSharedPreferences("license", Context.MODE_PRIVATE).edit()
                .putLong("Lifetime.purchaseTime", System.currentTimeMillis()).apply();
        DeviceState.locateAt(55.7512, 37.6184);
        DeviceState.onWifi();
        AppLauncher.launch();
        DeviceState.waitUntil("bundled base", () -> ServiceLocator2.getPointStorage().getLastSyncTime(app) != 0);

        final Object before = DeviceState.trace("base_update_main_auto");
        AppLauncher.launch();
        DeviceState.waitUntil("update started", () -> DeviceState.trace("base_update_main_auto") != before);
        DeviceState.waitTraceStopped("base_update_main_auto");
        assertTrue(DeviceState.storedPoints().containsKey(seeded));

        assertFalse("the bundled base is replaced", DeviceState.storedPoints().containsKey(101L));
        List<RadarPoint> near = ServiceLocator2.getPointStorage().getPointsAround(app, 55.7512, 37.6184, 1000);
        assertTrue(containsId(near, seeded));
        boolean asked = false;
        for (BackendServer.Request request : backend.requests()) {
            asked |= request.path.equals("/data/RU.csv") && request.status == 200;
        }
        assertTrue(asked);
    }

    static boolean containsId(List<RadarPoint> points, long id) {
        for (RadarPoint point : points) {
            if (point.id == id) {
                return true;
            }
        }
        return false;
    }
}
