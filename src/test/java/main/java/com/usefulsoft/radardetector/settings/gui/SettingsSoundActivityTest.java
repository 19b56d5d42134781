package main.java.com.usefulsoft.radardetector.settings.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.analytics.PurchasePeriod;
import app.analytics.SettingsPreferences;
import launch.AppLauncher;
import launch.Screens;
import launch.SoundClips;
import launch.TestPurchase;
import main.java.com.usefulsoft.radardetector.database.gui.FreeUpdateActivity_;

/** Job 39: the sound settings screen, from the launcher's Settings button and its sound row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSoundActivityTest {

    private static SettingsSoundActivity_ openSoundSettings() throws Exception {
        Activity main = AppLauncher.launch();
        Activity settings = Screens.click(main, R.id.settings);
        return Screens.click(settings, R.id.sound);
    }

    private static String subtitle(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.compound_subtitle)).getText().toString();
    }

    @Test
    public void releasingTheVolumeSeekSavesItAndPlaysTheTestSound() throws Exception {
        SoundClips sound = SoundClips.record(500);
        SettingsSoundActivity_ screen = openSoundSettings();
        SeekBar seek = screen.findViewById(R.id.volumeSeek);
        assertEquals(100, seek.getProgress());

        seek.setProgress(40);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        ShadowLooper.idleMainLooper();

        assertEquals(40, (int) new SettingsPreferences(screen).getSoundVolume().get());
        // A free user has no voice: the test sound is the plain signal, at the new volume,
        // ducking the music (navigation guidance focus, may duck).
        assertEquals(Collections.singletonList("alert"), sound.clips);
        ShadowMediaPlayer player = shadowOf(sound.players.get(0));
        assertTrue(player.isReallyPlaying());
        assertEquals(0.4f, player.getLeftVolume(), 0.001f);
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, shadowOf(audio).getLastAudioFocusRequest().durationHint);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertEquals(shadowOf(audio).getLastAudioFocusRequest().listener, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void voiceChoiceIsPremiumOnlySoAFreeUserIsSentToThePremiumScreen() throws Exception {
        SettingsSoundActivity_ screen = openSoundSettings();
        assertEquals("Только в премиум-версии", subtitle(screen, R.id.voice));

        screen.findViewById(R.id.voice).performClick();

        assertEquals("Доступно в премиум-версии", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FreeUpdateActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("Настройки звука", next.getStringExtra("from"));
    }

    @Test
    public void premiumUserChoosesTheVoiceAndTheTestSoundSpeaksIt() throws Exception {
        TestPurchase.store(PurchasePeriod.Lifetime, 0, false); // no purchase is made: the test sets the app to paid
        SoundClips sound = SoundClips.record(500);
        SettingsSoundActivity_ screen = openSoundSettings();
        assertEquals("Мужской голос", subtitle(screen, R.id.voice));

        screen.findViewById(R.id.voice).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();

        assertEquals(2, (int) new SettingsPreferences(screen).getVoice().get());
        assertEquals("Женский голос", subtitle(screen, R.id.voice));
        // The test sound is the camera clip of the chosen voice, then a 60 km/h limit.
        screen.findViewById(R.id.volumeImage).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("cam_type_1_2", "na_60_2"), sound.clips);
    }

    @Test
    public void duringACallTheTestSoundPlaysOnlyWithSoundOnCallChecked() throws Exception {
        SoundClips sound = SoundClips.record(500);
        SettingsSoundActivity_ screen = openSoundSettings();
        Intent phone = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        screen.sendBroadcast(phone.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        ShadowLooper.idleMainLooper();
        try {
            screen.findViewById(R.id.volumeImage).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(sound.clips.isEmpty());

            screen.findViewById(R.id.soundOnCall).performClick();
            assertTrue(new SettingsPreferences(screen).getSoundOnCall().get());
            screen.findViewById(R.id.volumeImage).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(Collections.singletonList("alert"), sound.clips);
        } finally {
            screen.sendBroadcast(phone.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void soundingAsWithoutBluetoothMediaAsksForConfirmation() throws Exception {
        SettingsSoundActivity_ screen = openSoundSettings();
        SettingsPreferences settings = new SettingsPreferences(screen);

        screen.findViewById(R.id.fromPhone).performClick();
        ShadowLooper.idleMainLooper();
        List<View> windows = Screens.windows();
        ListView menu = findList(windows.get(windows.size() - 1));
        menu.performItemClick(null, 2, 2); // "same as from media"
        ShadowLooper.idleMainLooper();

        assertFalse("not before the user agrees", settings.getNoA2dp().get());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.getNoA2dp().get());
        assertEquals(screen.getString(R.string.settingsSoundSameAsFromMedia), subtitle(screen, R.id.fromPhone));
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void aBluetoothHeadsetTakesTheTestSoundOverSco() throws Exception {
        SoundClips sound = SoundClips.record(500);
        SettingsSoundActivity_ screen = openSoundSettings();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("00:11:22:33:44:55"));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);

        screen.findViewById(R.id.volumeImage).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(audio.isBluetoothScoOn());
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        ShadowMediaPlayer player = shadowOf(sound.players.get(0));
        assertEquals(AudioManager.STREAM_VOICE_CALL, player.getTheAudioStreamType());
        assertFalse("the link gets 2 s to come up", player.isReallyPlaying());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(player.isReallyPlaying());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(audio.isBluetoothScoOn());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }
}
