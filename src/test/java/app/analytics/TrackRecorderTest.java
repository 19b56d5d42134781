package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import backend.BackendServer;
import backend.TrackStore;
import launch.AppLauncher;
import launch.DeviceState;
import launch.SoundClips;
import main.java.com.usefulsoft.radardetector.server.user.User;
import main.java.com.usefulsoft.radardetector.tracking.Coordinate;

/**
 * The ride's GPS track (TrackRecorder): recorded to files/track.txt as a JSON array, zipped every
 * 3600 points and uploaded to the tracks API of the backend stand-in. Nothing in the app turns
 * track upload on (the settings tracksEnabled and trackUploadKey are written by no code): the
 * tests set them as the backend's settings would. Rides are test rides (TestRide: behind the
 * licence check).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU", instrumentedPackages = TestRide.CLOCK)
public class TrackRecorderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @After
    public void tracksUp() {
        if (backend != null) {
            backend.setTracksDown(false);
        }
    }

    @Test
    public void rideTrackIsZippedAtItsHourAndUploadedToTheTracksApi() throws Exception {
        trackUploadOn();
        // A track begun on earlier rides: 3590 points in files/track.txt, as the recorder leaves it.
        StringBuilder earlier = new StringBuilder("[");
        for (int i = 0; i < 3590; i++) {
            earlier.append(i == 0 ? "" : ",").append(new Gson().toJson(new Coordinate(55.70, 37.50, 16.7f, 90, 5, i, i)));
        }
        Files.write(new File(app.getFilesDir(), "track.txt").toPath(), earlier.toString().getBytes(StandardCharsets.UTF_8));
        new AppPreferences(app).trackPointCount().set(3590L);
        int before = backend.tracks().size();

        TestRide ride = TestRide.start(-3000);
        ride.drive(30, 60);
        DeviceState.waitUntil("the track upload", () -> backend.tracks().size() > before);

        TrackStore.TrackUpload upload = backend.tracks().get(before);
        String deviceId = User.getDeviceId(app);
        assertTrue(upload.fileName, upload.fileName.matches("and_\\d+_" + deviceId + "\\.zip"));
        assertEquals("2", upload.subId());
        assertEquals(deviceId, upload.deviceId());
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.zip));
        assertEquals("track.txt", zip.getNextEntry().getName());
        JsonArray track = JsonParser.parseReader(new InputStreamReader(zip, StandardCharsets.UTF_8)).getAsJsonArray();
        assertEquals(3600, track.size());
        JsonObject last = track.get(3599).getAsJsonObject();
        assertEquals(TestRide.CAMERA_LAT, last.get("latitude").getAsDouble(), 1e-6);
        assertEquals(16.67, last.get("speed").getAsDouble(), 0.01);
        DeviceState.waitUntil("the uploaded zip deleted", () -> zips().length == 0);

        // The rest of the ride begins the next track, written out when the ride ends.
        ride.stop();
        long points = new AppPreferences(app).trackPointCount().get();
        assertTrue(points > 10);
        String rest = new String(Files.readAllBytes(new File(app.getFilesDir(), "track.txt").toPath()), StandardCharsets.UTF_8);
        assertEquals(points, JsonParser.parseString(rest + "]").getAsJsonArray().size());
    }

    @Test
    public void failedUploadKeepsTheZipForALaterStart() throws Exception {
        trackUploadOn();
        File zip = new File(app.getFilesDir(), "track_1700000000.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("track.txt"));
            out.write("[{\"latitude\":55.75,\"longitude\":37.61}]".getBytes(StandardCharsets.UTF_8));
        }
        backend.setTracksDown(true);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock, that the app's clock runs on
        AppLauncher.launch();
        AppPreferences prefs = new AppPreferences(app);
        DeviceState.waitUntil("the next try scheduled", () -> prefs.trackUploadTime().get() != 0);
        assertTrue(zip.exists());

        backend.setTracksDown(false);
        int before = backend.tracks().size();
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        AppLauncher.launch(); // a minute later, the app is opened again
        DeviceState.waitUntil("the track upload", () -> backend.tracks().size() > before && !zip.exists());
    }

    private void trackUploadOn() throws Exception {
        backend = AppLauncher.backend();
        AppPreferences prefs = new AppPreferences(app);
        prefs.tracksEnabled().set(true);
        prefs.trackUploadKey().set("track-key");
    }

    private File[] zips() {
        return app.getFilesDir().listFiles((dir, name) -> name.matches("^track_.*.zip$"));
    }
}
