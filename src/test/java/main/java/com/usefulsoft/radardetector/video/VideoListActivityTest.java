package main.java.com.usefulsoft.radardetector.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.ActionMode;
import android.widget.ListView;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import app.analytics.AnalyticsClient;
import launch.AppLauncher;
import launch.CameraDevice;
import launch.Screens;

/**
 * Job 40: the recordings list, opened from the settings' file browser row, on recordings laid in
 * the recorder's storage folder: listed newest first, played, shared and deleted through the
 * FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Launcher, Settings, then the file browser row. */
    private VideoListActivity_ openList() throws Exception {
        return Screens.click(Screens.click(AppLauncher.launch(), R.id.settings), R.id.settings_dvr_files_browser);
    }

    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.video_file_date)).getText().toString();
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Selects the rows (the list's multi-select action mode) and taps the action's menu item. */
    private static void act(ListView list, int action, int... positions) {
        ShadowLooper.idleMainLooper();
        for (int position : positions) {
            list.setItemChecked(position, true);
        }
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(action, 0);
        ShadowLooper.idleMainLooper();
    }

    private String read(Uri uri) throws Exception {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return in.available() + " bytes";
        }
    }

    @Test
    public void recordingsAreListedNewestFirstPlayedSharedAndDeleted() throws Exception {
        CameraDevice.install(4096L << 20);
        File folder = CameraDevice.folder();
        File may1 = CameraDevice.lay(folder, "2024_05_01_08_00_00", 1000);
        File may3 = CameraDevice.lay(folder, "2024_05_03_18_45_10", 3000);
        File may2 = CameraDevice.lay(folder, "2024_05_02_09_30_00", 2000);
        new File(folder, "notes.txt").createNewFile();
        VideoListActivity_ screen = openList();
        ListView list = screen.findViewById(R.id.video_list);

        assertEquals(3, list.getAdapter().getCount());
        assertEquals("03.05.2024 18:45", row(list, 0));
        assertEquals("02.05.2024 09:30", row(list, 1));
        assertEquals("01.05.2024 08:00", row(list, 2));

        // a tap plays the recording in a video player, through the FileProvider
        tap(list, 1);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("com.smartdriver.antiradar.pro.fileprovider", play.getData().getAuthority());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("2000 bytes", read(play.getData()));

        // two selected recordings are shared through the chooser, which reports the app picked
        act(list, R.id.actionShare, 0, 2);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList("3000 bytes", "1000 bytes"), Arrays.asList(read(streams.get(0)), read(streams.get(1))));
        int events = AnalyticsClient.getInstance().getEvents().size();
        IntentSender chosen = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        chosen.sendIntent(app, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("org.example.messenger", "org.example.messenger.ShareActivity")), null, null);
        ShadowLooper.idleMainLooper();
        AnalyticsClient.Event shared = AnalyticsClient.getInstance().getEvents().get(events);
        assertEquals("Видео/Список/Нажал Поделиться", shared.type);
        assertEquals(2, shared.properties.getInt("Число файлов"));
        assertEquals("org.example.messenger", shared.properties.getString("Выбрано приложение, package"));

        // two selected recordings are deleted from the storage and the list
        act(list, R.id.actionDelete, 0, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("01.05.2024 08:00", row(list, 0));
        assertFalse(may3.exists());
        assertFalse(may2.exists());
        assertTrue(may1.exists());
    }

    @Test
    public void recordingWithoutAPlayerAppIsExplained() throws Exception {
        CameraDevice.install(4096L << 20);
        CameraDevice.lay(CameraDevice.folder(), "2024_05_01_08_00_00", 1000);
        VideoListActivity_ screen = openList();
        shadowOf(app).checkActivities(true); // no app on this device plays video

        tap(screen.findViewById(R.id.video_list), 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Не найдено приложение для воспроизведения видео",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
