package main.java.com.usefulsoft.radardetector.tracking.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.smartdriver.antiradar.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.DataHub;
import app.analytics.AppPreferences;
import app.analytics.PointType;
import app.analytics.ServiceLocator2;
import app.analytics.StringUtils2;
import app.analytics.WarningThreshold;
import backend.BackendServer;
import backend.PointStore;
import launch.AppLauncher;
import launch.DeviceState;
import main.java.com.usefulsoft.radardetector.general.DetectorApplication;
import main.java.com.usefulsoft.radardetector.general.RideService;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;

/**
 * Jobs 17 and 18: the add-point screen adds a point or edits one during a ride. The ride is
 * started behind the licence check (its stand-in refuses the Start button): the test starts the
 * detection as the ride screen does, runs the RideService it asks for and drives north through
 * Moscow with GPS fixes. Nothing in the tree opens AddPointActivity_ to add (the ride screen's
 * quick add stores the point itself), so it is opened with the extras its builder writes; the
 * edit is opened with the intent of RideActivity.onEditClick.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPointActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private ServiceController<RideService> ride;
    /** Each ride drives along its own meridian, so the shared stand-in tells the tests' points apart. */
    private static double longitude = 37.60;
    private double latitude = 55.7500;

    @After
    public void endRide() {
        if (ride != null) {
            ride.destroy();
        }
        DataHub.pollIntervalMillis = 10000;
        if (backend != null) {
            backend.setPointsDown(false);
        }
    }

    @Test
    public void addedPointIsStoredAndSentToTheMergeServerAndThePointsApi() throws Exception {
        startRide(true);
        int merges = backend.merges().size();
        Activity screen = addDangerPoint();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Danger", shadowOf(screen).getResultIntent().getStringExtra("typeName"));
        final PositionInfo at = ServiceLocator2.getDetector().getLastPosition();
        DeviceState.waitUntil("add on the points API", () -> mobilePointAt(at) != null);

        // Stored among the user's operations, synced by the merge under the server's id.
        long[] add = userOperation(1);
        assertEquals(6, add[1]);
        assertEquals(70, add[2]);
        assertEquals(1, add[3]);
        PointStore.MergeCall merge = backend.merges().get(merges);
        JsonObject item = merge.items.get(0);
        assertEquals(6, item.get("type").getAsInt());
        assertEquals(at.getLatitude(), item.getAsJsonObject("location").getAsJsonArray("coordinates").get(1).getAsDouble(), 1e-4);
        assertEquals(merge.answer.get(0).getAsJsonObject().get("cid").getAsLong(), add[0]);
        PointStore.Point mobile = mobilePointAt(at);
        assertEquals(70, mobile.speed);
        // The live feed brings the points API's point back into the local base.
        DeviceState.waitUntil("live point", () -> DeviceState.storedPoints().containsKey(mobile.id));
        assertEquals(2.0, DeviceState.storedPoints().get(mobile.id)[2], 0);
    }

    @Test
    public void editedPointGetsItsNewTypeLocallyAndOnBothServers() throws Exception {
        startRide(true);
        addDangerPoint();
        final PositionInfo at = ServiceLocator2.getDetector().getLastPosition();
        DeviceState.waitUntil("add on the points API", () -> mobilePointAt(at) != null);
        final long id = mobilePointAt(at).id;
        DeviceState.waitUntil("live point", () -> DeviceState.storedPoints().containsKey(id));
        int merges = backend.merges().size();

        // The live ambush, warned during the ride, is edited with the intent of RideActivity.onEditClick: now a danger.
        Intent edit = new Intent(app, AddPointActivity_.class).putExtra("edit", true).putExtra("id", id)
                .putExtra("type", PointType.Ambush).putExtra("speedLimit", 70).putExtra("position", at);
        Activity screen = Robolectric.buildActivity(AddPointActivity_.class, edit).setup().get();
        screen.findViewById(R.id.danger).performClick();
        screen.findViewById(R.id.done).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        DeviceState.waitUntil("edit on the points API", () -> backend.points().mobilePoint(id).type == 6);
        DeviceState.waitUntil("merge", () -> backend.merges().size() > merges);
        JsonObject item = backend.merges().get(merges).items.get(0);
        assertEquals(id, item.get("cid").getAsLong());
        assertEquals(6, item.get("type").getAsInt());
        assertEquals(6, userOperation(2)[1]);
        assertEquals(PointType.Danger, ServiceLocator2.getPointStorage().getPointById(app, id).type);
    }

    @Test
    public void addWithoutAPositionIsRefused() throws Exception {
        // The ride has no fix yet, so the screen gets no position.
        startRide(false);
        long since = System.currentTimeMillis();
        assertNull(ServiceLocator2.getDetector().getLastPosition());
        Intent intent = AddPointActivity_.builder(app).withType(PointType.Danger).withSpeedLimit(60).get();
        Activity screen = Robolectric.buildActivity(AddPointActivity_.class, intent).setup().get();
        screen.findViewById(R.id.done).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull("nothing is stored", userOperation(1));
        for (BackendServer.Request request : backend.requests()) {
            assertFalse(request.path, request.timeMillis >= since
                    && (request.path.endsWith("/merge") || request.path.contains("/points/v1/")));
        }
    }

    @Test
    public void failedSendToThePointsApiIsQueuedAndResentWhenTheNetworkReturns() throws Exception {
        startRide(true);
        backend.setPointsDown(true);
        final Intent networkChange = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        final int listening = shadowOf(app).getReceiversForIntent(networkChange).size();
        addDangerPoint();
        final PositionInfo at = ServiceLocator2.getDetector().getLastPosition();
        // Queued: a receiver now waits for the network to change.
        DeviceState.waitUntil("queued add", () -> shadowOf(app).getReceiversForIntent(networkChange).size() > listening);
        assertTrue(countAdds() > 0);
        assertNull(mobilePointAt(at));

        backend.setPointsDown(false);
        app.sendBroadcast(networkChange);
        DeviceState.waitUntil("resent add", () -> mobilePointAt(at) != null);
        DeviceState.waitUntil("queue empty", () -> shadowOf(app).getReceiversForIntent(networkChange).size() == listening);
    }

    /** Opens the add screen at the last position, picks "danger", raises the limit one step and taps done. */
    private Activity addDangerPoint() {
        PositionInfo position = ServiceLocator2.getDetector().getLastPosition();
        Intent intent = AddPointActivity_.builder(app).withPosition(position).get();
        Activity screen = Robolectric.buildActivity(AddPointActivity_.class, intent).setup().get();
        screen.findViewById(R.id.showMore).performClick();
        screen.findViewById(R.id.danger).performClick();
        screen.findViewById(R.id.speedHigherTap).performClick();
        screen.findViewById(R.id.done).performClick();
        assertTrue(screen.isFinishing());
        return screen;
    }

    /** Launcher, remote settings, then the ride service; with {@code drive}, GPS fixes until the trip starts. */
    private void startRide(boolean drive) throws Exception {
        backend = AppLauncher.backend();
        // A new process: the rank of added points (lowered for each add within a minute) lives in
        // static fields, which other tests of this JVM have moved.
        WarningThreshold.reset();
        DataHub.pollIntervalMillis = 200;
        longitude += 0.002;
        DeviceState.locateAt(latitude, longitude);
        AppLauncher.launch();
        final AppPreferences prefs = new AppPreferences(app);
        DeviceState.waitUntil("remote settings", () -> !StringUtils2.isBlank(prefs.changeUrl().get()));
        ((DetectorApplication) app).startDetection("Тест", false, null, 0, null);
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service.getComponent() == null || !service.getComponent().getClassName().equals(RideService.class.getName()));
        ride = Robolectric.buildService(RideService.class, service).create().startCommand(0, 1);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; drive && !ServiceLocator2.getTracker().isDriving(); i++) {
            assertTrue("the trip starts", i < 10);
            // One fix a second, about 100 m further north, at 54 km/h.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude += 0.001);
            fix.setLongitude(longitude);
            fix.setAccuracy(5);
            fix.setSpeed(15);
            fix.setBearing(0);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
        }
    }

    private PointStore.Point mobilePointAt(PositionInfo position) {
        for (PointStore.Point point : backend.points().mobilePoints()) {
            if (Math.abs(point.latitude - position.getLatitude()) < 1e-6 && Math.abs(point.longitude - position.getLongitude()) < 1e-6) {
                return point;
            }
        }
        return null;
    }

    private int countAdds() {
        int adds = 0;
        for (BackendServer.Request request : backend.requests()) {
            adds += request.path.endsWith("/points/v1/add") ? 1 : 0;
        }
        return adds;
    }

    /** The newest user operation of the type (1 add, 2 edit): {id, type, speed, synced}, or null. */
    private long[] userOperation(int operationType) {
        String path = app.getDatabasePath("radar_points.db").getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT id, type, speed_limit, operation_synced FROM user_points"
                + " WHERE operation_type = ? ORDER BY operation_id DESC", new String[]{String.valueOf(operationType)})) {
            return c.moveToFirst() ? new long[]{c.getLong(0), c.getLong(1), c.getLong(2), c.getLong(3)} : null;
        } finally {
            db.close();
        }
    }
}
