/*
 * Settings screen for alert sound: a volume slider, whether sound plays during a call, how sound
 * is routed when Bluetooth audio is in use, and the voice choice. refreshSettings fills the
 * controls from SettingsPreferences only when reloadPending is set, which reload and onPause
 * arrange, so onResume re-reads settings only after the screen was bound or left. Changing the
 * volume or tapping the volume image runs playTestSound, which checks the Bluetooth A2DP and
 * headset profiles and then calls playSound. playSound plays one sound and may chain a second from
 * its completion callback; releasePlayer then frees the MediaPlayer, audio focus and SCO.
 * audioPlayer and afChangeListener are guarded by lock, and playing stops a second test from
 * starting while one runs.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import com.smartdriver.antiradar.pro.R;

import java.io.IOException;

import app.analytics.AnalyticsHelper;
import app.analytics.AppLogger;
import app.analytics.ConfirmListener;
import app.analytics.PointType;
import app.analytics.ServiceLocator2;
import app.analytics.SettingsPreferences;
import app.analytics.VoiceDialog;
import app.analytics.VoiceListener;
import app.analytics.WarningSoundPlayer;
import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.database.gui.FreeUpdateActivity_;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.ClickableItem;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.SubtitledCheckBox;
import main.java.com.usefulsoft.radardetector.sound.CallReceiver;
import android.support.v7.app.AlertDialog;
import app.analytics.BoolPref;
import app.analytics.IntPref;
import android.support.v7.widget.PopupMenu;

public class SettingsSoundActivity extends BaseActivity implements VoiceListener{
    /**
     * Guards audioPlayer and afChangeListener, which the calling thread, MediaPlayer callbacks and
     * the delayed start runnable all touch.
     */
    private final Object lock = new Object();
    SeekBar volumeSeek;
    View voiceDivider;
    /**
     * Set when a test starts and cleared in releasePlayer; while it is set, any new first-sound
     * request is ignored.
     */
    private boolean playing = false;
    private MediaPlayer audioPlayer;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener afChangeListener;
    private ClickableItem voiceItem;

    /**
     * Maps a 0..100 percent to the 0..1 gain MediaPlayer.setVolume takes, e.g. 75 gives 0.75.
     */
    public static float percentToVolume(Integer percent) {
        return percent / 100f;
    }

    /**
     * Reads the stored voice index and returns that entry of the voices array; an index past the
     * end is clamped to the last entry and written back, e.g. with 3 voices a stored 5 becomes 2.
     */
    public static String getVoiceName(Context context, SettingsPreferences settingsPreferences) {
        String[] voices = context.getResources().getStringArray(R.array.voices);

        if (settingsPreferences.getVoice().get() >= voices.length) {
            settingsPreferences.getVoice().set(voices.length - 1);
        }
        return voices[settingsPreferences.getVoice().get()];
    }

    @Override
    public String getScreenName() {
        return "Настройки звука";
    }

    /**
     * Forces the next refreshSettings to run; called once views are bound.
     */
    void reload() {
        reloadPending = true;
        refreshSettings();
    }

    /**
     * first is true for the opening sound of a test, which builds the player and routing; false is
     * the chained second sound, which reuses the player after reset. useSco routes through the
     * Bluetooth SCO voice-call stream, and duck creates a focus listener so audio focus is
     * requested when the player is ready.
     */
    private void playSound(final Context context, final int resId,
                           final Integer volume, final boolean useSco,
                           final boolean duck, boolean first) {
        // Because && binds tighter than ||, this is (playing && first) or (call active and
        // sound-on-call off). A chained call that is refused here still releases the player the
        // first sound holds.
        if (playing && first || CallReceiver.isCallActive() &&
                !(new SettingsPreferences(context).getSoundOnCall().get()) ) {
            if (!first) {
                releasePlayer(useSco);
            }
            return;
        }
        playing = true;

        synchronized (lock) {
            final AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            if (afd == null) {
                AppLogger.logError("SettingsSoundActivity", "can't get AssetFileDescriptor for sound player");
                return;
            }

            AppLogger.debug("SettingsSoundActivity", "play sound, sco = " + useSco + ", duck = " + duck + ", first = " + first);

            try {
                // The first sound creates the player and routing; a chained sound resets the
                // existing player to idle so it can take a new data source.
                if (first) {
                    if (useSco) {
                        // Switches on SCO and in-call mode so output reaches the headset's voice
                        // channel; releasePlayer undoes all three steps.
                        audioManager.setBluetoothScoOn(true);
                        audioManager.startBluetoothSco();
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                    } else if (duck) {
                        // The listener only logs, but its non-null value is what makes onPrepared
                        // request focus and releasePlayer abandon it.
                        afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                            @Override
                            public void onAudioFocusChange(int focusChange) {
                                AppLogger.debug("SettingsSoundActivity", "focus change: " + focusChange);
                            }
                        };
                    }

                    audioPlayer = new MediaPlayer();

                    float mediaVolume = percentToVolume(volume);
                    audioPlayer.setVolume(mediaVolume, mediaVolume);
                    if (useSco) {
                        audioPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    }
                    AppLogger.info("SettingsSoundActivity", "playing sound with id: " + resId + " on player: " + audioPlayer.toString());
                    audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // Returning false for other errors lets MediaPlayer go on to call the
                            // completion listener, which then chains or releases.
                            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                                AppLogger.warn("SettingsSoundActivity", "sound media player server died. Release " +
                                        "sound media player");
                                releasePlayer(useSco);
                                return true;
                            } else {
                                AppLogger.error("SettingsSoundActivity",
                                        "sound media player error: " + what + " with extra: " + extra,
                                        new Exception());
                                return false;
                            }

                        }
                    });
                } else {
                    audioPlayer.reset();
                }

                audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // After the first sound, if alerts may play, chains a camera speed-limit
                        // sound for 60 with the same routing and first set to false; otherwise, or
                        // after the chained sound, it releases everything.
                        Integer alertsMode = ServiceLocator2.getAlerts().getVolumeSetting(context);
                        if (first && ServiceLocator2.getAlerts().canPlayAlert(context, alertsMode)) {
                            int soundRes = WarningSoundPlayer.speedLimitRes(PointType.Camera, 60, alertsMode);
                            playSound(context, soundRes, volume, useSco, duck, false);
                        } else {
                            releasePlayer(useSco);
                        }
                    }
                });

                audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer body) {
                        AppLogger.debug("SettingsSoundActivity", "onPrepared");
                        // The SCO start is posted 2000 ms later for the first sound and at once
                        // for a chained one.
                        if (useSco) {
                            // the first sound waits for the SCO link to come up
                            getHelper().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (lock) {
                                        // The player may have been released during the delay, so
                                        // it is checked again under the lock.
                                        if (audioPlayer != null) {
                                            audioPlayer.start();
                                        }
                                    }
                                }
                            }, first ? 2000 : 0);
                        } else {
                            synchronized (lock) {
                                // Focus is requested only for the first sound; the second argument
                                // is true when the resource is the plain alert.
                                if (afChangeListener != null && first) {
                                    WarningSoundPlayer.requestAudioFocus(audioManager, resId == R.raw.alert, AudioManager.STREAM_MUSIC,
                                            afChangeListener);
                                }
                                audioPlayer.start();
                            }
                        }
                    }
                });


                // prepareAsync below leads to onPrepared, which starts playback.
                audioPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();

                AppLogger.debug("SettingsSoundActivity", "prepare");
                audioPlayer.prepareAsync();
            } catch (final IOException e) {
                AppLogger.error("SettingsSoundActivity", "create beep player failed:", e);
            } catch (IllegalArgumentException e) {
                AppLogger.error("SettingsSoundActivity", "create beep player failed:", e);
            } catch (SecurityException e) {
                AppLogger.error("SettingsSoundActivity", "create beep player failed:", e);
            }
        }
    }

    /**
     * Frees the player and audio focus under the lock. SCO and in-call mode are switched off only
     * when no call is active, so the routing of a live call is left alone.
     */
    private void releasePlayer(boolean useSco) {
        synchronized (lock) {
            if (audioPlayer != null) {
                AppLogger.info("SettingsSoundActivity", "release sound media player");
                audioPlayer.release();
                audioPlayer = null;
            }

            if (afChangeListener != null) {
                AppLogger.debug("SettingsSoundActivity", "abandon focus: result " + audioManager.abandonAudioFocus(afChangeListener));
                afChangeListener = null;
            }

            if (useSco && !CallReceiver.isCallActive()) {
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
        playing = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // audioManager must be set before any playSound or releasePlayer call uses it.
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        AnalyticsHelper.logSoundFormOpened();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the settings stale so the next onResume reloads them, picking up changes made
        // while the screen was hidden.
        reloadPending = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSettings();
    }

    private boolean reloadPending;
    /**
     * Runs only once per reload request. It rebuilds listeners and subtitles from the stored
     * preferences each time.
     */
    private void refreshSettings() {
        if (!reloadPending) {
            return;
        }
        reloadPending = false;

        final Context context = getApplicationContext();
        final SettingsPreferences settings = new SettingsPreferences(context);

        // A maximum of 100 matches the percent scale that percentToVolume expects.
        volumeSeek.setMax(100);
        IntPref volume = settings.getSoundVolume();
        volumeSeek.setProgress(volume.get());
        volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is stored only when the touch ends; the old and new values are logged
                // first, and then a test plays at the new level.
                AnalyticsHelper.logVolumeChange(context, settings.getSoundVolume().get(), seekBar.getProgress());

                settings.getSoundVolume().set(seekBar.getProgress());

                playTestSound();
            }
        });

        final SubtitledCheckBox soundOnCall = (SubtitledCheckBox)findViewById(R.id.soundOnCall);
        soundOnCall.setVisibility(View.VISIBLE);
        voiceDivider.setVisibility(View.VISIBLE);

        final ClickableItem fromPhone = (ClickableItem)findViewById(R.id.fromPhone);
        final ClickableItem fromMedia = (ClickableItem)findViewById(R.id.fromMedia);


        soundOnCall.setChecked(settings.getSoundOnCall().get());
        soundOnCall.setClickObserver(new ConfirmListener() {
            @Override
            public void onConfirmed() {
                settings.getSoundOnCall().set(soundOnCall.getChecked());
            }
        });

        // Subtitle priority: when noA2dp is set, it shows the same-as-media text whatever the duck
        // setting is; otherwise it shows the duck or don't-duck text.
        fromPhone.setSubtitle(getString((Boolean)settings.getNoA2dp().get() ?
                R.string.settingsSoundSameAsFromMedia :
                settings.getDuckMusic().get() ? R.string.settingsSoundDuck : R.string.settingsSoundDontDuck));


        fromMedia.setSubtitle(getString(
                settings.getSoundRadioInterrupt().get() ? R.string.settingsSoundInterruptMusic : R.string.settingsSoundUseSpeakers));

        voiceItem = (ClickableItem)findViewById(R.id.voice);

        // Without speech, the voice item is disabled, shows a premium-only subtitle, and opens the
        // upgrade screen through upgradeObserver when tapped.
        if (ServiceLocator2.getSpeech().isEnabled(context)) {
            voiceItem.setEnabled(true);
            voiceItem.setSubtitle(getVoiceName(context, settings));
            voiceItem.setClickObserver(new ConfirmListener() {
                @Override
                public void onConfirmed() {
                    new VoiceDialog().show(getSupportFragmentManager(), VoiceDialog.class.getName());
                }
            });
        } else {
            voiceItem.setEnabled(false);
            voiceItem.setSubtitle(getString(R.string.settings_premiumOnlySubtitle));
            voiceItem.setClickHandler(upgradeObserver, R.string.settings_toast_buyPremium);
        }
    }

    /**
     * Field initializers run at construction, so this is set before refreshSettings reads it.
     */
    private UpgradeClickObserver upgradeObserver = new UpgradeClickObserver();

    // Plays through A2DP, the Bluetooth headset (SCO) or the phone, depending on what is connected and the settings.
    private void playTestSound() {
        final Context context = getApplicationContext();
        final SettingsPreferences settings = new SettingsPreferences(context);

        final Boolean duckMusic = settings.getDuckMusic().get();
        final Integer volume = settings.getSoundVolume().get();
        final Boolean radioInterrupt = settings.getSoundRadioInterrupt().get();

        // With no adapter, or with Bluetooth off, the sound plays at once on the normal stream
        // with the stored duck setting.
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        int resId;

        Integer alertsMode = ServiceLocator2.getAlerts().getVolumeSetting(context);
        // The sound is the camera alert for the current alerts mode when alerts may play, else the
        // plain alert.
        if (ServiceLocator2.getAlerts().canPlayAlert(context, alertsMode)) {
            resId = WarningSoundPlayer.cameraSoundRes(alertsMode);
        } else {
            resId = R.raw.alert;
        }

        if (adapter != null && adapter.isEnabled()) {
            final int id = resId;
            // getProfileProxy answers asynchronously; the proxy is closed as soon as its connected
            // devices are counted.
            adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
                    boolean a2dpConnected = bluetoothProfile.getConnectedDevices().size() > 0;
                    adapter.closeProfileProxy(BluetoothProfile.A2DP, bluetoothProfile);
                    // A connected A2DP device with noA2dp off plays on the media stream, with
                    // ducking as stored.
                    if (a2dpConnected && !new SettingsPreferences(context).getNoA2dp().get()) {
                        AppLogger.verbose("SettingsSoundActivity", "a2dp");

                        playSound(context, id, volume, false, duckMusic, true);
                    } else {
                        // With radioInterrupt on, the HEADSET profile is queried, and SCO is used
                        // only when a headset is connected and the SDK is above 18; with it off,
                        // the sound plays with neither SCO nor ducking.
                        if (radioInterrupt) {
                            adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                                @Override
                                public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
                                    AppLogger.verbose("SettingsSoundActivity", "headset");
                                    boolean headsetConnected = bluetoothProfile.getConnectedDevices().size() > 0;
                                    adapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothProfile);
                                    playSound(context, id, volume,
                                            android.os.Build.VERSION.SDK_INT > 18 && headsetConnected,
                                            duckMusic, true);
                                }

                                @Override
                                public void onServiceDisconnected(int i) {
                                }
                            }, BluetoothProfile.HEADSET);
                        } else {
                            playSound(context, id, volume, false, false, true);
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(int i) {
                }
            }, BluetoothProfile.A2DP);
        } else {
            playSound(context, resId, volume, false, duckMusic, true);
        }
    }

    /**
     * Opens FreeUpdateActivity_ with this screen's name as the source.
     */
    final class UpgradeClickObserver implements ConfirmListener {
        private UpgradeClickObserver() {
        }

        @Override
        public void onConfirmed() {
            FreeUpdateActivity_.builder(SettingsSoundActivity.this).setFrom(SettingsSoundActivity.this.getScreenName()).start();
        }
    }

    /**
     * Plays a test at the stored volume and logs that volume.
     */
    void volumeImage() {
        playTestSound();

        final Context context = getApplicationContext();
        final SettingsPreferences settings = new SettingsPreferences(context);

        AnalyticsHelper.logVolumeCheck(context, settings.getSoundVolume().get());
    }

    /**
     * Shows the from-media popup. The interruptMusic item stores true and any other item stores
     * false; analytics are sent only when the value changes, and the subtitle always takes the
     * chosen item's title.
     */
    void fromMedia() {
        final ClickableItem fromMedia = (ClickableItem)findViewById(R.id.fromMedia);
        PopupMenu popup = new PopupMenu(this, fromMedia, 0, 0, R.style.MyPopupMenu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                BoolPref pref = new SettingsPreferences(getApplicationContext()).getSoundRadioInterrupt();

                boolean radioInterrupt = menuItem.getItemId() == R.id.interruptMusic;
                if (pref.get() != radioInterrupt) {
                    AnalyticsHelper.sendHfpSetting(radioInterrupt);
                }

                pref.set(radioInterrupt);

                fromMedia.setSubtitle(menuItem.getTitle().toString());

                return true;
            }
        });
        popup.inflate(R.menu.settings_sound_from_media);
        popup.show();
    }

    /**
     * Shows the from-phone popup. Switching on noA2dp needs a confirmation dialog, and because the
     * dialog is asynchronous its handler stores the setting, sends analytics and sets the subtitle
     * itself, after this method has returned.
     */
    void fromPhone() {
        final ClickableItem fromPhone = (ClickableItem)findViewById(R.id.fromPhone);
        PopupMenu popup = new PopupMenu(this, fromPhone, 0, 0, R.style.MyPopupMenu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                final SettingsPreferences settings = new SettingsPreferences(getApplicationContext());
                boolean noA2dp = menuItem.getItemId() == R.id.sameAsFromMedia;
                boolean duckMusic = menuItem.getItemId() == R.id.duck;
                // A one-element array so the dialog's anonymous listener can write to it.
                final boolean[] changed = new boolean[]{false};

                if (settings.getNoA2dp().get() != noA2dp) {
                    if (noA2dp) {
                        final boolean duckCopy = duckMusic;
                        new AlertDialog.Builder(SettingsSoundActivity.this)
                                .setMessage(R.string.settings_sound_noA2dpConfirmDialog)
                                .setNegativeButton(R.string.vote_no, null)
                                .setPositiveButton(R.string.vote_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        settings.getNoA2dp().set(true);
                                        changed[0] = true;

                                        AnalyticsHelper.sendA2dpSetting(duckCopy, true);
                                        fromPhone.setSubtitle(menuItem.getTitle().toString());
                                    }
                                }).show();
                    } else {
                        settings.getNoA2dp().set(false);
                        changed[0] = true;
                    }
                }

                // When noA2dp is picked, the stored duck value is kept. Otherwise duck is stored,
                // e.g. going from duck to the other item sets it false, marks a change, and sends
                // analytics and a new subtitle.
                if (!noA2dp) {
                    if (settings.getDuckMusic().get() != duckMusic) {
                        changed[0] = true;
                    }

                    settings.getDuckMusic().set(duckMusic);
                }

                if (changed[0]) {
                    AnalyticsHelper.sendA2dpSetting(duckMusic, noA2dp);
                    fromPhone.setSubtitle(menuItem.getTitle().toString());
                }

                return true;
            }
        });
        popup.inflate(R.menu.settings_sound_from_phone);
        popup.show();
    }

    @Override
    public void onVoiceSelected(String voice) {
        voiceItem.setSubtitle(voice);
    }
}
