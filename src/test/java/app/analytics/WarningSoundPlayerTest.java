package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import launch.DeviceState;
import launch.SoundClips;
import launch.TestPurchase;

/**
 * S3: the warning voice. A ride is started (behind the licence check, see SoundClips.startRide);
 * a warning reaches the player the application created as CameraWarningDisplay hands it on
 * (ServiceLocator2.getAlerts().start). Every clip lasts 1 s. Clock is instrumented so that the
 * app's time is the device clock the main looper advances.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.analytics.Clock")
public class WarningSoundPlayerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Warning warning(PointType type, int limit, int distance, int carSpeed) {
        RadarPoint point = new RadarPoint();
        point.id = 7;
        point.type = type;
        point.speed = limit;
        point.dirType = RadarPoint.DirectionType.Front;
        return new Warning(point, false, 50, distance, 1000, carSpeed, AlertBackground.Default, false);
    }

    private SoundClips ride() throws Exception {
        SoundClips sound = SoundClips.record(1000);
        SoundClips.startRide();
        return sound;
    }

    private static void playOut() {
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    @Test
    public void aWarningSaysTheTypeTheLimitAndTheDistance() throws Exception {
        TestPurchase.store(PurchasePeriod.Lifetime, 0, false); // no purchase is made: the test sets the app to paid
        SoundClips sound = ride();

        ServiceLocator2.getAlerts().start(context, warning(PointType.Camera, 60, 600, 0), true, false);
        ShadowLooper.idleMainLooper();

        ShadowMediaPlayer player = shadowOf(sound.players.get(0));
        assertTrue(player.isReallyPlaying());
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, shadowOf(audio).getLastAudioFocusRequest().durationHint);
        playOut();
        assertEquals(Arrays.asList("alert", "cam_type_1", "na_60", "distance_600"), sound.clips);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertEquals(shadowOf(audio).getLastAudioFocusRequest().listener, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void aFreeUserHearsOnlyTheSignal() throws Exception {
        SoundClips sound = ride();

        ServiceLocator2.getAlerts().start(context, warning(PointType.Camera, 60, 600, 0), true, false);
        playOut();

        assertEquals(Collections.singletonList("alert"), sound.clips);
    }

    @Test
    public void theSecondVoiceAndMilesTakeTheirOwnClips() throws Exception {
        TestPurchase.store(PurchasePeriod.Lifetime, 0, false);
        SettingsPreferences settings = new SettingsPreferences(context);
        settings.getVoice().set(2);
        settings.getUnits().set(1);
        SoundClips sound = ride();

        ServiceLocator2.getAlerts().start(context, warning(PointType.Police, 40, 800, 0), true, false);
        playOut();

        assertEquals(Arrays.asList("alert", "cam_type_2_2", "ogr_40_2", "distance_1_2_mile"), sound.clips);
    }

    @Test
    public void theDistanceSaidIsWhereTheCarWillBeWhenItIsSaid() throws Exception {
        TestPurchase.store(PurchasePeriod.Lifetime, 0, false);
        SoundClips sound = ride();

        // 2.8 s lead + 4 clips of 1 s at 90 km/h: 170 m driven, so 1000 m is announced as 800 m.
        ServiceLocator2.getAlerts().start(context, warning(PointType.Camera, 60, 1000, 90), true, false);
        playOut();

        assertEquals(Arrays.asList("alert", "cam_type_1", "na_60", "distance_800"), sound.clips);
    }

    @Test
    public void aDistanceBeyondTheClipsIsSaidOnceTheCarIsNearer() throws Exception {
        TestPurchase.store(PurchasePeriod.Lifetime, 0, false);
        SoundClips sound = ride();
        AudioState player = ServiceLocator2.getAlerts();

        player.start(context, warning(PointType.Camera, 60, 1500, 0), true, false);
        playOut();
        assertEquals(Arrays.asList("alert", "cam_type_1", "na_60"), sound.clips);

        player.start(context, warning(PointType.Camera, 60, 1000, 0), true, false);
        playOut();
        assertEquals(Arrays.asList("alert", "cam_type_1", "na_60", "distance_1000"), sound.clips);
    }

    @Test
    public void aSlowCarHearsTheWholeWarningAgainNearThePoint() throws Exception {
        TestPurchase.store(PurchasePeriod.Lifetime, 0, false);
        SoundClips sound = ride();
        AudioState player = ServiceLocator2.getAlerts();
        player.start(context, warning(PointType.Camera, 60, 600, 10), true, false);
        playOut();

        player.start(context, warning(PointType.Camera, 60, 120, 10), true, false);
        playOut();
        assertEquals("not before 15 s after the first warning", 4, sound.clips.size());

        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        player.start(context, warning(PointType.Camera, 60, 120, 10), true, false);
        playOut();
        assertEquals(Arrays.asList("alert", "cam_type_1", "distance_100"), sound.clips.subList(4, sound.clips.size()));
    }

    @Test
    public void theBeepRepeatsUntilTheRoadIsFreeThenTheStopSoundPlays() throws Exception {
        SoundClips sound = ride();
        AudioState player = ServiceLocator2.getAlerts();
        Warning fast = warning(PointType.Camera, 60, 300, 90);
        player.start(context, fast, true, true);
        playOut();

        player.start(context, fast, true, true);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("alert", "cam_beep"), sound.clips);
        ShadowMediaPlayer beep = shadowOf(sound.players.get(1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, beep.getState());
        DeviceState.waitUntil("the beep plays again", () -> beep.getState() == ShadowMediaPlayer.State.STARTED);

        player.onFreeRoad(context, false);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("alert", "cam_beep", "cam_stop"), sound.clips);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DeviceState.waitUntil("the beep ends", () -> beep.getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void theStopSoundCutsInBeforeTheRestOfAWarning() throws Exception {
        TestPurchase.store(PurchasePeriod.Lifetime, 0, false);
        SoundClips sound = ride();
        AudioState player = ServiceLocator2.getAlerts();
        player.start(context, warning(PointType.Camera, 60, 600, 0), true, false);
        ShadowLooper.idleMainLooper();

        player.onFreeRoad(context, false);
        playOut();

        assertEquals("cam_stop", sound.clips.get(1));
    }
}
