package main.java.com.usefulsoft.radardetector.tracking.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.analytics.NotEnoughSpaceDialog;
import app.analytics.PurchasePeriod;
import app.analytics.RecorderUtils;
import app.analytics.SettingsPreferences;
import app.analytics.ServiceLocator2;
import launch.AppLauncher;
import launch.CameraDevice;
import launch.DeviceState;
import launch.TestPurchase;
import main.java.com.usefulsoft.radardetector.general.RideService;
import main.java.com.usefulsoft.radardetector.main.MainActivity;

/**
 * Job 13: the dashcam switch of the ride screen records MP4 segments through the camera
 * (camera2 into the GL renderer) and a MediaRecorder, into the chosen storage folder, pruning the
 * oldest recordings past the storage limit. Robolectric's camera and MediaRecorder shadows stand
 * for the device; the test plays the encoder: it fills the file and reports the segment's maximum
 * duration reached. The ride is started behind the licence check (its stand-in refuses the Start
 * button), with the intent MainActivity.startRide sends once the check has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class RideRecorderTest {

    private static final long MB = 1024L * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @After
    public void stopRecorder() {
        if (ServiceLocator2.getCamera() != null) {
            ServiceLocator2.getCamera().stopRecording2(app, null);
        }
    }

    private RideActivity_ startRide() throws Exception {
        DeviceState.locateAt(55.75, 37.60);
        main = (MainActivity) AppLauncher.launch();
        main.startRide();
        Intent intent = shadowOf(main).getNextStartedActivity();
        RideActivity_ ride = Robolectric.buildActivity(RideActivity_.class, intent).setup().get();
        AppLauncher.runStartedService(RideService.class);
        return ride;
    }

    private static void toggle(RideActivity_ ride) {
        ride.findViewById(R.id.recordingSwitchButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the renderer records through a MediaRecorder other than the given one. */
    private static MediaRecorder awaitRecording(MediaRecorder previous) throws Exception {
        DeviceState.waitUntil("recording", () -> {
            MediaRecorder recorder = CameraDevice.recorder();
            return recorder != null && recorder != previous
                    && shadowOf(recorder).getState() == ShadowMediaRecorder.STATE_RECORDING;
        });
        return CameraDevice.recorder();
    }

    /** The storage folder chosen in the settings, as their storage dialog stores it. */
    private File chooseStorage() {
        File folder = CameraDevice.folder();
        new SettingsPreferences(app).recorderStorageLocation().set(folder.getPath());
        return folder;
    }

    @Test
    public void recorderSwitchRecordsSegmentsIntoTheChosenStorageAndStops() throws Exception {
        CameraDevice.install(4096 * MB);
        File folder = chooseStorage();
        File oldest = CameraDevice.lay(folder, "2024_05_01_08_00_00", 300 * MB);
        File older = CameraDevice.lay(folder, "2024_05_01_08_02_00", 300 * MB);
        RideActivity_ ride = startRide();

        toggle(ride);
        MediaRecorder first = awaitRecording(null);
        ShadowMediaRecorder encoder = shadowOf(first);
        File segment = new File(encoder.getOutputPath());
        assertEquals(folder, segment.getParentFile());
        assertTrue(segment.getName(), segment.getName().matches("recorded_\\d{4}(_\\d\\d){5}\\.mp4"));
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, encoder.getOutputFormat());
        assertEquals(MediaRecorder.VideoEncoder.H264, encoder.getVideoEncoder());
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, encoder.getAudioSource());
        assertEquals(2 * 60 * 1000, encoder.getMaxDuration()); // the default segment of 2 minutes
        assertEquals(480, encoder.getVideoWidth()); // 480p, the device upright
        assertEquals(640, encoder.getVideoHeight());
        // an unpaid user's recordings stay under 512 MB with the next one: the oldest went
        assertFalse(oldest.exists());
        assertTrue(older.exists());
        assertEquals(View.VISIBLE, ride.findViewById(R.id.recordingMark).getVisibility());
        assertTrue(new SettingsPreferences(app).getRecordVideo().get());

        // the encoder writes the segment; once the next second has come it reports the maximum duration
        try (FileOutputStream out = new FileOutputStream(segment)) {
            out.write(new byte[4096]);
        }
        String started = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        DeviceState.waitUntil("the next second", () -> !new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()).equals(started));
        encoder.getInfoListener().onInfo(first, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        MediaRecorder second = awaitRecording(first);
        File next = new File(shadowOf(second).getOutputPath());
        assertEquals(folder, next.getParentFile());
        assertNotEquals(segment, next);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, encoder.getState());
        assertTrue(segment.exists() && older.exists());
        Intent scan = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertEquals(Uri.fromFile(segment), scan.getData());

        toggle(ride);
        DeviceState.waitUntil("the recorder released", () -> shadowOf(second).getState() == ShadowMediaRecorder.STATE_RELEASED);
        assertFalse(ServiceLocator2.getCamera().isRecording());
        assertEquals(null, ServiceLocator2.getCamera().getRenderer());
        assertEquals(View.GONE, ride.findViewById(R.id.recordingMark).getVisibility());
        assertFalse(new SettingsPreferences(app).getRecordVideo().get());
    }

    @Test
    public void premiumUserKeepsRecordingsUpToTheChosenLimit() throws Exception {
        TestPurchase.store(PurchasePeriod.Lifetime, 0, false);
        CameraDevice.install(4096 * MB);
        File folder = chooseStorage();
        File[] kept = new File[4];
        for (int i = 0; i < kept.length; i++) {
            kept[i] = CameraDevice.lay(folder, "2024_05_01_08_0" + i + "_00", 300 * MB);
        }
        RideActivity_ ride = startRide();

        toggle(ride);
        awaitRecording(null);
        // the 1 GB limit (the default) holds three of them with the next recording; an unpaid user keeps one
        assertFalse(kept[0].exists());
        assertTrue(kept[1].exists() && kept[2].exists() && kept[3].exists());
    }

    @Test
    public void storageWithoutRoomForASegmentTurnsTheRecorderOff() throws Exception {
        CameraDevice.install(250 * MB); // 480p for 2 minutes needs 100 MB and 200 MB to spare
        chooseStorage();
        RideActivity_ ride = startRide();

        toggle(ride);
        assertEquals("Видеорегистратор недоступен на этом устройстве", ShadowToast.getTextOfLatestToast());
        assertFalse(ServiceLocator2.getCamera().isRecording());
        assertEquals(null, ServiceLocator2.getCamera().getRenderer());
        assertFalse(new SettingsPreferences(app).getRecordVideo().get());
        assertFalse(((Checkable) ride.findViewById(R.id.recordingSwitchButton)).isChecked());

        // Behind the licence check, the Start button tells the shortfall the same way (MainActivity.onStartClicked).
        boolean[] dismissed = {false};
        new NotEnoughSpaceDialog(() -> dismissed[0] = true).show(main.getSupportFragmentManager(), NotEnoughSpaceDialog.class.getName());
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Для видеозаписи не хватает 50 МБ свободного места",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dismissed[0]);
    }

    @Test
    public void recordingsMadeUnderAnArabicLocaleAreStillListed() throws Exception {
        CameraDevice.install(4096 * MB);
        chooseStorage();
        RideActivity_ ride = startRide();
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.forLanguageTag("ar-EG")); // formats numbers in Arabic-Indic digits
            toggle(ride);
            File segment = new File(shadowOf(awaitRecording(null)).getOutputPath());
            try (FileOutputStream out = new FileOutputStream(segment)) {
                out.write(new byte[4096]);
            }
            assertTrue(segment.getName(), RecorderUtils.recordingPattern.matcher(segment.getName()).matches());
            assertTrue(RecorderUtils.listAllRecordings(app).contains(segment));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
