package main.java.com.usefulsoft.radardetector.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.analytics.AlertBackground;
import app.analytics.AudioState;
import app.analytics.PointType;
import app.analytics.RadarPoint;
import app.analytics.ServiceLocator2;
import app.analytics.SettingsPreferences;
import app.analytics.SoundMode;
import app.analytics.Warning;
import launch.SoundClips;

/**
 * Job 53: a phone call mutes the warnings of a running ride (started behind the licence check,
 * see SoundClips.startRide) and hanging up restores them. The phone's PHONE_STATE broadcast
 * reaches the receiver the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void phone(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    /** The call state is static (one receiver instance per broadcast): each test hangs up. */
    @After
    public void hangUp() {
        phone(TelephonyManager.EXTRA_STATE_IDLE);
    }

    private void camera(AudioState alerts) {
        RadarPoint point = new RadarPoint();
        point.type = PointType.Camera;
        point.dirType = RadarPoint.DirectionType.Front;
        alerts.start(app, new Warning(point, false, 50, 500, 1000, 0, AlertBackground.Default, false), true, false);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    @Test
    public void aCallMutesTheWarningsAndHangingUpRestoresThem() throws Exception {
        SoundClips sound = SoundClips.record(1000);
        SoundClips.startRide();
        AudioState alerts = ServiceLocator2.getAlerts();

        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK); // answered: the same call
        assertTrue(CallReceiver.isCallActive());
        assertEquals(SoundMode.Off, alerts.getMode());
        camera(alerts);
        assertTrue(sound.clips.isEmpty());

        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(CallReceiver.isCallActive());
        assertEquals(SoundMode.Device, alerts.getMode());
        camera(alerts);
        assertEquals(Collections.singletonList("alert"), sound.clips);
    }

    @Test
    public void soundTheUserTurnedOffStaysOffAfterTheCall() throws Exception {
        SoundClips.startRide();
        AudioState alerts = ServiceLocator2.getAlerts();
        alerts.setMode(app, SoundMode.Off);

        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);

        assertEquals(SoundMode.Off, alerts.getMode());
    }

    @Test
    public void withQuickLaunchTheWarningsGoOnDuringTheCall() throws Exception {
        new SettingsPreferences(app).getQuickLaunch().set("com.example.navigator");
        SoundClips.startRide();

        phone(TelephonyManager.EXTRA_STATE_RINGING);

        assertTrue(CallReceiver.isCallActive());
        assertEquals(SoundMode.Device, ServiceLocator2.getAlerts().getMode());
    }
}
