package main.java.com.usefulsoft.radardetector.tracking.gui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.smartdriver.antiradar.pro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.analytics.ServiceLocator2;
import backend.BackendServer;
import backend.PointStore;
import launch.AppLauncher;
import launch.DeviceState;
import launch.SoundClips;
import main.java.com.usefulsoft.radardetector.general.RideService;
import main.java.com.usefulsoft.radardetector.main.MainActivity;

/**
 * A ride as the program runs it, for the ride tests (run them with {@code @Config(qualifiers =
 * "ru-rRU")}: a Russian device, so that the main
 * screen loads the bundled base res/raw/cams_ru).
 * The start button's licence check (MainActivity.isProPurchased) always refuses here: the ride
 * begins behind it, with the intent MainActivity.startRide sends once the check has passed.
 */
public final class Ride {

    /** The first camera of res/raw/cams_ru (60 km/h, facing east); res/raw/track_moscow passes it. */
    public static final long CAMERA = 101;

    /** When the last ride started (backend calls from earlier tests came before it). */
    public static long startMillis;

    public final Application app = RuntimeEnvironment.getApplication();
    public final Activity main;
    public final ActivityController<RideActivity_> screen;
    public ServiceController<RideService> service;
    /** The clips the warning sound player played. */
    public SoundClips sound;
    private final List<String[]> track = new ArrayList<>();
    /** Degrees added to the track's latitude (a parallel road, away from the base's cameras). */
    public double shift;

    private Ride(Activity main, ActivityController<RideActivity_> screen) throws Exception {
        this.main = main;
        this.screen = screen;
        BufferedReader reader = new BufferedReader(new InputStreamReader(app.getResources().openRawResource(R.raw.track_moscow)));
        reader.readLine();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            track.add(line.split(","));
        }
        reader.close();
    }

    /** Launches the app, waits for the base and taps Start behind the licence check. */
    public static Ride start() throws Exception {
        startMillis = System.currentTimeMillis();
        SoundClips sound = SoundClips.record(100);
        MainActivity main = (MainActivity) AppLauncher.launch();
        DeviceState.waitUntil("the base", () -> ServiceLocator2.getPointStorage().getPointById(main, CAMERA) != null);
        // Behind the licence check: the start button runs this once isProPurchased() has passed.
        main.startRide();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Ride ride = new Ride(main, Robolectric.buildActivity(RideActivity_.class, intent).setup());
        ride.sound = sound;
        ride.startService();
        return ride;
    }

    /** Runs the service the last startDetection asked for, as the system does. */
    public void startService() {
        service = AppLauncher.runStartedService(RideService.class);
        ShadowLooper.idleMainLooper();
    }

    /** Stops the service after the app asked for it (stopService), as the system does. */
    public void stopService() {
        Intent stopped = shadowOf(app).getNextStoppedService();
        if (stopped == null || !stopped.getComponent().getClassName().equals(RideService.class.getName())) {
            throw new AssertionError("the ride service was not stopped: " + stopped);
        }
        service.destroy();
        ShadowLooper.idleMainLooper();
    }

    /** GPS fixes of res/raw/track_moscow, lines from (inclusive) to (exclusive), through LocationManager. */
    public void drive(int from, int to) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String[] fields : track.subList(from, to)) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(fields[0]) + shift);
            location.setLongitude(Double.parseDouble(fields[1]));
            location.setSpeed(Float.parseFloat(fields[3]));
            location.setBearing(Float.parseFloat(fields[5]));
            location.setAccuracy(Float.parseFloat(fields[6]));
            location.setTime(Long.parseLong(fields[7]));
            location.setElapsedRealtimeNanos(Long.parseLong(fields[7]) * 1000000L);
            shadowOf(manager).simulateLocation(location);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The track's position at a line, with the shift. */
    public double[] at(int line) {
        return new double[]{Double.parseDouble(track.get(line)[0]) + shift, Double.parseDouble(track.get(line)[1])};
    }

    /**
     * Another driver reports an ambush facing east (as the car drives) through the points API of
     * the backend stand-in; it is then in the live feed. Returns its id.
     */
    public static long reportAmbush(double[] position) throws Exception {
        return report("Ambush", 0, position);
    }

    /** Another driver reports a point of the type and limit facing east, as {@link #reportAmbush}. */
    public static long report(String type, int speedLimit, double[] position) throws Exception {
        BackendServer backend = AppLauncher.backend();
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + "/_ah/api/points/v1/add").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(String.format(Locale.ENGLISH, "{\"point_location\":{\"lat\":%f,\"lon\":%f},"
                + "\"point_type\":\"%s\",\"point_speed_limit\":%d,\"point_direction\":90,\"point_distance\":1000,\"point_angle\":18}",
                position[0], position[1], type, speedLimit).getBytes("UTF-8"));
        if (connection.getResponseCode() / 100 != 2) {
            throw new AssertionError("add refused: " + connection.getResponseCode());
        }
        List<PointStore.Point> points = backend.points().mobilePoints();
        return points.get(points.size() - 1).id;
    }

    public RideActivity_ screen() {
        return screen.get();
    }

    /** Taps a view of the ride screen. */
    public void click(int id) {
        screen().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    public boolean shown(int id) {
        return screen().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The app's notification of the id, or null. */
    public Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The merge item about the point that reached the backend stand-in after the first {@code before} merges. */
    public static JsonObject mergedChange(int before, long pointId) throws Exception {
        BackendServer backend = AppLauncher.backend();
        JsonObject[] found = new JsonObject[1];
        DeviceState.waitUntil("the point change at the server", () -> {
            List<PointStore.MergeCall> merges = backend.merges();
            for (PointStore.MergeCall merge : merges.subList(before, merges.size())) {
                for (JsonObject item : merge.items) {
                    if (item.get("cid").getAsLong() == pointId) {
                        found[0] = item;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The newest points-API call of the kind (about the point, unless -1) at the backend stand-in. */
    public static PointStore.PointEvent pointsEvent(String kind, long pointId) throws Exception {
        PointStore.PointEvent[] found = new PointStore.PointEvent[1];
        DeviceState.waitUntil("the points API call " + kind, () -> {
            for (PointStore.PointEvent event : AppLauncher.backend().points().events()) {
                if (event.kind.equals(kind) && (pointId == -1 || event.pointId == pointId)
                        && event.timeMillis >= startMillis) {
                    found[0] = event;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
