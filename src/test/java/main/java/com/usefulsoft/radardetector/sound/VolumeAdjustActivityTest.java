package main.java.com.usefulsoft.radardetector.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.analytics.AppPreferences;
import app.analytics.ServiceLocator2;
import launch.SoundClips;
import main.java.com.usefulsoft.radardetector.tracking.gui.RideActivity_;

/**
 * Job 44: the ride screen (a VolumeAdjustActivity) during a ride, started behind the licence check
 * (see SoundClips.startRide). The volume is checked on the ride screen's first resume.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeAdjustActivityTest {

    private AudioManager audio;

    private ActivityController<RideActivity_> rideAtVolume(int volume) throws Exception {
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        return SoundClips.startRide();
    }

    private AlertDialog lowVolumeWarning(ActivityController<RideActivity_> ride) {
        AlertDialog dialog = ride.get().volumeDialog;
        assertNotNull("no low-volume warning", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void enoughVolumeIsNotWarnedOf() throws Exception {
        ActivityController<RideActivity_> ride = rideAtVolume(5);
        assertNull(ride.get().volumeDialog);
        assertFalse(ServiceLocator2.getPlayer().isVolumeCheckNeeded());
    }

    @Test
    public void lowVolumeIsWarnedOfAndRaisedToHalf() throws Exception {
        ActivityController<RideActivity_> ride = rideAtVolume(1);
        AlertDialog dialog = lowVolumeWarning(ride);
        assertEquals(ShadowDialog.getLatestDialog(), dialog);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(ServiceLocator2.getPlayer().isVolumeCheckNeeded());
    }

    @Test
    public void volumeKeysMoveTheMusicVolumeAndCloseTheWarningOnceLoudEnough() throws Exception {
        ActivityController<RideActivity_> ride = rideAtVolume(1);
        AlertDialog dialog = lowVolumeWarning(ride);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);

        assertTrue(dialog.dispatchKeyEvent(up));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(dialog.isShowing());
        assertTrue(dialog.dispatchKeyEvent(up));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(dialog.isShowing());

        assertTrue(ride.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void neverAgainStopsTheWarning() throws Exception {
        ActivityController<RideActivity_> ride = rideAtVolume(1);
        AlertDialog dialog = lowVolumeWarning(ride);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new AppPreferences(ride.get()).getSoundWarning().get());

        ServiceLocator2.getPlayer().setVolumeCheckNeeded(true); // as the next ride's start asks
        ride.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(ride.get().volumeDialog.isShowing());
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
