package main.java.com.usefulsoft.radardetector.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import app.analytics.AlertBackground;
import app.analytics.AudioState;
import app.analytics.PointType;
import app.analytics.RadarPoint;
import app.analytics.ServiceLocator2;
import app.analytics.SettingsPreferences;
import app.analytics.Warning;
import launch.AppLauncher;
import launch.SoundClips;

/**
 * Job 54: the A2DP and headset connection broadcasts reach the receivers the manifest declares,
 * which pass them to the warning player while a ride runs (started behind the licence check, see
 * SoundClips.startRide).
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothListenersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    private void connection(String action, int state) {
        app.sendBroadcast(new Intent(action).putExtra(BluetoothProfile.EXTRA_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aHeadsetTakesTheWarningOverScoUntilA2dpConnects() throws Exception {
        SoundClips sound = SoundClips.record(1000);
        shadowOf(audio).setIsBluetoothScoAvailableOffCall(true);
        SoundClips.startRide();
        AudioState alerts = ServiceLocator2.getAlerts();

        connection(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, BluetoothProfile.STATE_CONNECTED);
        assertTrue(alerts.isScoEnabled(app));
        RadarPoint point = new RadarPoint();
        point.type = PointType.Camera;
        point.dirType = RadarPoint.DirectionType.Front;
        alerts.start(app, new Warning(point, false, 50, 500, 1000, 0, AlertBackground.Default, false), true, false);
        ShadowLooper.idleMainLooper();

        assertTrue(audio.isBluetoothScoOn());
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        ShadowMediaPlayer player = shadowOf(sound.players.get(0));
        assertEquals(AudioManager.STREAM_VOICE_CALL, player.getTheAudioStreamType());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertFalse(audio.isBluetoothScoOn());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());

        connection(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, BluetoothProfile.STATE_CONNECTED);
        assertTrue(alerts.isA2dpEnabled(app));
        assertFalse(alerts.isScoEnabled(app));
    }

    @Test
    public void a2dpIsIgnoredWhenTheUserChoseToSoundAsWithoutIt() throws Exception {
        new SettingsPreferences(app).getNoA2dp().set(true);
        SoundClips.startRide();

        connection(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED, BluetoothProfile.STATE_CONNECTED);

        assertFalse(ServiceLocator2.getAlerts().isA2dpEnabled(app));
    }

    @Test
    public void withoutARideConnectionsAreNotFollowed() throws Exception {
        shadowOf(audio).setIsBluetoothScoAvailableOffCall(true);
        AppLauncher.launch();

        connection(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, BluetoothProfile.STATE_CONNECTED);

        assertFalse(ServiceLocator2.getAlerts().isScoEnabled(app));
    }
}
