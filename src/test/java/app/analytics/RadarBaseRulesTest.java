package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;
import backend.PointStore;
import launch.AppLauncher;
import launch.DeviceState;

/**
 * The rules under the base update: a download only for an outdated or distant base, user points
 * kept through an import and merged to the server, and the coordinate shift of a keyed base.
 * Each test starts the app (bundled base imported) for a paid user in Moscow, then calls
 * LocationTracker2.updateBaseIfNeeded as the main screen and the ride do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class RadarBaseRulesTest {

    private static final double LAT = 55.7512;
    private static final double LON = 37.6184;

    private final Context app = RuntimeEnvironment.getApplication();

    private BackendServer startPaidInMoscow() throws Exception {
        BackendServer backend = AppLauncher.backend();
        // No purchase is made in this build: the test itself sets the user as paid.
        app.getSharedPreferences("license", Context.MODE_PRIVATE).edit()
                .putLong("Lifetime.purchaseTime", System.currentTimeMillis()).apply();
        DeviceState.locateAt(LAT, LON);
        DeviceState.onWifi();
        AppLauncher.launch();
        final AppPreferences prefs = new AppPreferences(app);
        DeviceState.waitUntil("bundled base and settings", () -> ServiceLocator2.getPointStorage().getLastSyncTime(app) != 0
                && !StringUtils2.isBlank(prefs.changeUrl().get()));
        return backend;
    }

    private static void update(Context context, String name) {
        LocationTracker2.updateBaseIfNeeded(context, LAT, LON, "На главной", null, false, name);
    }

    @Test
    public void freshBaseIsNotDownloadedAgainUntilADayOld() throws Exception {
        BackendServer backend = startPaidInMoscow();
        final long first = backend.seedPoint("RU", 55.7540, 37.6210, 1, 60, 1, 90, 0.5f, 1000, 18, "Первая");
        update(app, "rules_first");
        DeviceState.waitTraceStopped("base_update_rules_first");
        assertTrue(DeviceState.storedPoints().containsKey(first));

        final long second = backend.seedPoint("RU", 55.7550, 37.6220, 1, 60, 1, 90, 0.5f, 1000, 18, "Вторая");
        update(app, "rules_fresh");
        assertNull("a fresh base at the position is kept", DeviceState.trace("base_update_rules_fresh"));

        // A day passes: the stored base is 25 hours old.
        new AppPreferences(app).pointsBaseDate().set(System.currentTimeMillis() - 25 * 3600 * 1000L);
        update(app, "rules_old");
        DeviceState.waitTraceStopped("base_update_rules_old");
        assertTrue(DeviceState.storedPoints().containsKey(second));
    }

    @Test
    public void userPointSurvivesTheImportAndIsMergedWithItsServerId() throws Exception {
        BackendServer backend = startPaidInMoscow();
        int merges = backend.merges().size();
        // The user adds a camera, as the add-point screen stores it.
        RadarPoint mine = new RadarPoint(-1L, 55.7600, 37.6300, 1, 60, RadarPoint.DirectionType.Front, 45, 0f, 1000, 18, 1);
        assertTrue(ServiceLocator2.getPointStorage().updatePoint(mine, true));
        final long localId = mine.id;

        update(app, "rules_merge");
        DeviceState.waitTraceStopped("base_update_rules_merge");
        assertFalse("renumbered", DeviceState.storedPoints().containsKey(localId));

        PointStore.MergeCall call = backend.merges().get(merges);
        assertTrue(call.tokenValid);
        assertEquals(1, call.items.size());
        assertTrue("sent as an add", call.items.get(0).has("location"));
        long serverId = call.answer.get(0).getAsJsonObject().get("cid").getAsLong();
        assertEquals(1.0, DeviceState.storedPoints().get(serverId)[2], 0);
        RadarPoint found = ServiceLocator2.getPointStorage().getPointById(app, serverId);
        assertEquals(55.7600, found.latitude, 1e-9);
    }

    @Test
    public void keyedBaseIsStoredShiftedAndReadBackAtItsRealPosition() throws Exception {
        BackendServer backend = startPaidInMoscow();
        backend.points().setBaseKey(7);
        try {
            final long id = backend.seedPoint("RU", 55.7530, 37.6250, 1, 60, 1, 45, 0.5f, 1000, 18, "Со сдвигом");
            update(app, "rules_shift");
            DeviceState.waitTraceStopped("base_update_rules_shift");

            assertEquals(7, (int) new AppPreferences(app).storageKey().get());
            assertNotEquals(55.7530, DeviceState.storedPoints().get(id)[0], 0.01);
            List<RadarPoint> near = ServiceLocator2.getPointStorage().getPointsAround(app, 55.7530, 37.6250, 500);
            RadarPoint point = null;
            for (RadarPoint p : near) {
                point = p.id == id ? p : point;
            }
            assertEquals(55.7530, point.latitude, 1e-6);
            assertEquals(37.6250, point.longitude, 1e-6);
        } finally {
            backend.points().setBaseKey(0);
        }
    }
}
