package main.java.com.usefulsoft.radardetector.settings.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.analytics.PurchasePeriod;
import app.analytics.RecorderUtils;
import app.analytics.ServiceLocator2;
import app.analytics.SettingsPreferences;
import app.analytics.StorageSelectionDialog;
import app.analytics.StorageSizeDialog;
import app.analytics.VideoDurationDialog;
import app.analytics.VideoQualityDialog;
import launch.AppLauncher;
import launch.CameraDevice;
import launch.Screens;
import launch.TestPurchase;
import main.java.com.usefulsoft.radardetector.database.gui.FreeUpdateActivity_;

/** Job 35: the dashcam settings of the settings screen, opened from the main screen's Settings button. */
@RunWith(RobolectricTestRunner.class)
public class DvrSettingsTest {

    private static final long MB = 1024L * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsPreferences prefs = new SettingsPreferences(app);

    private static SettingsActivity_ openSettings() throws Exception {
        return Screens.click(AppLauncher.launch(), R.id.settings);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static ListView rows(SettingsActivity_ activity, Class<? extends DialogFragment> type) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
        assertNotNull(type.getSimpleName() + " not shown", fragment);
        return ((AlertDialog) fragment.getDialog()).getListView();
    }

    private static void pick(ListView rows, int position) {
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** A dialog row as drawn: whether its radio button takes a tap, then its visible texts. */
    private static String row(ListView rows, int position) {
        StringBuilder out = new StringBuilder();
        collect(rows.getAdapter().getView(position, null, rows), out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof CompoundButton) {
            out.append(view.isEnabled() ? "[on]" : "[off]");
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(" ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String subtitle(Activity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.compound_subtitle)).getText().toString();
    }

    @Test
    public void recorderSwitchAsksForStorageAccessAndTheChoicesAreStored() throws Exception {
        CameraDevice.install(4096 * MB);
        SettingsActivity_ settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.video).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.video_settings).getVisibility());

        click(settings, R.id.settings_dvr_enabled);
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertFalse(prefs.recorderEnabled().get());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.recorderEnabled().get());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.video_settings).getVisibility());

        click(settings, R.id.settings_dvr_storage_location);
        ListView storages = rows(settings, StorageSelectionDialog.class);
        assertEquals(1, storages.getAdapter().getCount());
        assertEquals("[on] Память телефона 4.0 ГБ свободно", row(storages, 0));
        pick(storages, 0);
        assertEquals(CameraDevice.folder().getPath(), prefs.recorderStorageLocation().get());
        assertEquals("Память телефона: /DCIM/SmartDriver", subtitle(settings, R.id.settings_dvr_storage_location));

        click(settings, R.id.settings_dvr_quality);
        ListView qualities = rows(settings, VideoQualityDialog.class);
        assertEquals(3, qualities.getAdapter().getCount());
        assertEquals("[on] 1080p", row(qualities, 2));
        pick(qualities, 1);
        assertEquals(720, (int) prefs.getVideoQuality().get());
        assertEquals("720p", subtitle(settings, R.id.settings_dvr_quality));

        click(settings, R.id.settings_dvr_duration);
        pick(rows(settings, VideoDurationDialog.class), 2);
        assertEquals(5, (int) prefs.getVideoDurationMinutes().get());
        assertEquals("5 минут", subtitle(settings, R.id.settings_dvr_duration));

        click(settings, R.id.settings_recorder_preview);
        assertFalse(prefs.recorderPreview().get());
        click(settings, R.id.settings_recorder_sound);
        assertFalse(prefs.recorderSound().get());
    }

    /** The recorder turned on earlier, into the shared storage's folder, which the recorder takes at start-up. */
    private void recorderEnabled() {
        prefs.recorderEnabled().set(true);
        prefs.recorderStorageLocation().set(CameraDevice.folder().getPath());
        RecorderUtils.initStorage(app);
    }

    @Test
    public void storageLimitIsPremiumOnly() throws Exception {
        CameraDevice.install(4096 * MB);
        recorderEnabled();
        SettingsActivity_ settings = openSettings();
        assertEquals("Минимум 512 МБ свободного места", subtitle(settings, R.id.settings_dvr_storage_limit));
        click(settings, R.id.settings_dvr_storage_limit);
        assertEquals("Доступно в премиум-версии", ShadowToast.getTextOfLatestToast());
        assertEquals(FreeUpdateActivity_.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        TestPurchase.store(PurchasePeriod.Lifetime, 0, false);
        settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        assertEquals("Не более 1 ГБ", subtitle(settings, R.id.settings_dvr_storage_limit));
        click(settings, R.id.settings_dvr_storage_limit);
        ListView limits = rows(settings, StorageSizeDialog.class);
        assertEquals(5, limits.getAdapter().getCount());
        pick(limits, 3);
        assertEquals(5, (int) prefs.recorderStorageLimit().get());
        assertEquals("Не более 5 ГБ", subtitle(settings, R.id.settings_dvr_storage_limit));
    }

    @Test
    public void choicesWithoutRoomForASegmentAreRefused() throws Exception {
        CameraDevice.install(400 * MB);
        recorderEnabled();
        SettingsActivity_ settings = openSettings();

        click(settings, R.id.settings_dvr_quality);
        ListView qualities = rows(settings, VideoQualityDialog.class);
        assertEquals("[on] 480p", row(qualities, 0));
        assertEquals("[off] 720p Нужно 620 МБ, свободно 400 МБ", row(qualities, 1));
        pick(qualities, 1);
        assertEquals(480, (int) prefs.getVideoQuality().get());

        click(settings, R.id.settings_dvr_duration);
        ListView durations = rows(settings, VideoDurationDialog.class);
        assertEquals("[off] 5 минут Нужно 450 МБ, свободно 400 МБ", row(durations, 2));
        pick(durations, 2);
        assertEquals(2, (int) prefs.getVideoDurationMinutes().get());

        CameraDevice.setFreeSpace(CameraDevice.root(), 250 * MB);
        click(settings, R.id.settings_dvr_storage_location);
        ListView storages = rows(settings, StorageSelectionDialog.class);
        assertEquals("[off] Память телефона 0.2 ГБ свободно Не хватает 50 МБ даже для 480p", row(storages, 0));
        prefs.recorderStorageLocation().set("");
        pick(storages, 0);
        assertEquals("", prefs.recorderStorageLocation().get());
    }

    @Test
    public void withoutA480pProfileTheFirstRowStores720p() throws Exception {
        CameraDevice.install(4096 * MB);
        ShadowCamcorderProfile.reset();
        for (int height : new int[]{720, 1080}) {
            int quality = height == 720 ? CamcorderProfile.QUALITY_720P : CamcorderProfile.QUALITY_1080P;
            ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(0, quality,
                    MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 3000000, 30, height * 16 / 9, height,
                    MediaRecorder.AudioEncoder.AAC, 96000, 48000, 1));
        }
        recorderEnabled();
        SettingsActivity_ settings = openSettings();

        click(settings, R.id.settings_dvr_quality);
        ListView qualities = rows(settings, VideoQualityDialog.class);
        assertEquals("[on] 720p", row(qualities, 0));
        pick(qualities, 0);
        assertEquals(720, (int) prefs.getVideoQuality().get());
    }

    @Test
    public void recorderSwitchIsLockedDuringARide() throws Exception {
        CameraDevice.install(4096 * MB);
        Activity main = AppLauncher.launch();
        // Behind the licence check: a ride started as the ride screen starts it.
        ServiceLocator2.getPlayer().startDetection("Радар", false, null, 0, null);
        SettingsActivity_ settings = Screens.click(main, R.id.settings);

        assertEquals("Сначала включите видеорегистратор", subtitle(settings, R.id.settings_dvr_enabled));
        click(settings, R.id.settings_dvr_enabled);
        assertEquals("Сначала включите видеорегистратор", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(settings).getLastRequestedPermission());
        assertFalse(prefs.recorderEnabled().get());
        assertEquals(View.GONE, settings.findViewById(R.id.video_settings).getVisibility());
    }
}
