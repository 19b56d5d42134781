package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** A ride's recorder host, not recording: keeps what it is told and the thread that told it. */
    private static final class Recorder implements RecorderHost {
        final List<Boolean> told = new CopyOnWriteArrayList<>();
        volatile Thread teller;
        volatile BroadcastReceiver receiver;

        @Override
        public void setReceiver(BroadcastReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        public void setRecordingActive(Context context, boolean active) {
            teller = Thread.currentThread();
            told.add(active);
        }

        @Override
        public boolean isRecording() {
            return false;
        }

        @Override
        public BroadcastReceiver getReceiver() {
            return receiver;
        }
    }

    private static int requests(BackendServer backend, String suffix) {
        int count = 0;
        for (BackendServer.Request request : backend.requests()) {
            count += request.path.endsWith(suffix) ? 1 : 0;
        }
        return count;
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

    @Test
    public void emptyLocalCacheLeavesTheBaseMarkedOutdated() throws Exception {
        startPaidInMoscow();
        ServiceLocator2.getPointStorage().setOutdated(true);
        Recorder recorder = new Recorder();
        // Fake GPS in the open South Pacific: no country around, so the local cache has no points.
        LocationTracker2.updateBaseIfNeeded(app, -40.0, -130.0, "В поездке", recorder, true, "rules_ocean");
        DeviceState.waitUntil("cache update over", () -> !recorder.told.isEmpty());
        recorder.teller.join(5000);

        assertEquals("told once, of no update", Collections.singletonList(false), recorder.told);
        assertTrue(ServiceLocator2.getPointStorage().isOutdated());
    }

    @Test
    public void networkReturningTwiceDuringAnUpdateDownloadsOnce() throws Exception {
        BackendServer backend = startPaidInMoscow();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppPreferences prefs = new AppPreferences(app);
        prefs.getBaseLatitude().set(0f);
        prefs.getBaseLongitude().set(0f);
        Recorder recorder = new Recorder();
        LocationTracker2.updateBaseIfNeeded(app, LAT, LON, "В поездке", recorder, false, "rules_twice");
        DeviceState.waitUntil("offline update over", () -> !recorder.told.isEmpty());
        final int csv = requests(backend, ".csv");
        final int bases = requests(backend, "/data/RU.csv");

        DeviceState.onWifi();
        Intent networkChange = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The stand-in answers a base under its point store's lock: holding it keeps the download running.
        synchronized (backend.points()) {
            app.sendBroadcast(networkChange);
            DeviceState.waitUntil("download started", () -> requests(backend, ".csv") > csv);
            app.sendBroadcast(networkChange);
            app.sendBroadcast(networkChange);
            ShadowLooper.idleMainLooper();
        }
        DeviceState.waitUntil("online updates over", () -> {
            boolean over = true;
            for (Trace trace : FirebasePerformance.getInstance().getTraces()) {
                over &= !trace.getName().equals("base_update_rules_twice_go_online") || trace.isStopped();
            }
            return over && recorder.told.size() > 1;
        });
        assertEquals("base downloads", bases + 1, requests(backend, "/data/RU.csv"));
    }
}
