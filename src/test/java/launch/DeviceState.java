package launch;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the device around the app holds: its position, the radar base on disk, and waits for threads. */
public final class DeviceState {

    private DeviceState() {
    }

    /** Location permission granted and a GPS fix at the position, as the last known location. */
    public static void locateAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The active network is a connected Wi-Fi, so unmetered (Robolectric's default is metered mobile). */
    public static void onWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Waits up to 15 s for the condition, running the main looper between checks. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The newest Firebase Performance trace of the name (the stand-in keeps them all), or null. */
    public static Trace trace(String name) {
        Trace found = null;
        for (Trace trace : FirebasePerformance.getInstance().getTraces()) {
            found = trace.getName().equals(name) ? trace : found;
        }
        return found;
    }

    /** Waits until the newest trace of the name has stopped: the work it measures is over. */
    public static void waitTraceStopped(String name) throws Exception {
        waitUntil(name, () -> trace(name) != null && trace(name).isStopped());
    }

    /** The rows of the points table of radar_points.db as stored: id → {latitude, longitude, source}. */
    public static Map<Long, double[]> storedPoints() {
        Map<Long, double[]> rows = new LinkedHashMap<>();
        String path = RuntimeEnvironment.getApplication().getDatabasePath("radar_points.db").getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT id, latitude, longitude, source FROM points", null)) {
            while (c.moveToNext()) {
                rows.put(c.getLong(0), new double[]{c.getDouble(1), c.getDouble(2), c.getInt(3)});
            }
        } finally {
            db.close();
        }
        return rows;
    }
}
