/*
 * Plays spoken and beeping driver warnings through Android MediaPlayer, choosing raw clips by
 * warning type, voice setting, speed limit and a distance shifted forward by the time the clips
 * take to play. Voice clips go through a queue. The first clip of a run creates a sound player,
 * each completion reuses that player for the next queued clip, and the player is released when the
 * queue drains. A separate beep player replays one clip through a single-thread executor until a
 * stop is requested. Bluetooth flags decide between SCO on the voice-call stream and the default
 * stream with optional focus ducking. A mode value and a stop flag mute playback, and four lock
 * objects plus the instance monitor guard the shared state.
 */
package app.analytics;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.smartdriver.antiradar.pro.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import main.java.com.usefulsoft.radardetector.settings.gui.PointTypesActivity;
import main.java.com.usefulsoft.radardetector.sound.CallReceiver;

/**
 * The synchronized public methods reset, playSoundResource, onFreeRoad and start run their warning
 * logic under the instance monitor. Media callbacks and the beep executor reach the same state
 * through the smaller lock objects instead.
 */
public class WarningSoundPlayer implements AudioState {
    private static final String TAG = "Sound";
    /**
     * a2dpConnected already folds in the no-A2DP setting. scoEnabled is true only when A2DP is not
     * in use, a headset is connected and SCO is available off call. isScoEnabled further gates it
     * on a setting.
     */
    private boolean headsetConnected, a2dpConnected, scoEnabled;
    private AudioManager audioManager;
    /**
     * Holds resource ids that wait for the current clip to finish. Zero is never stored because
     * enqueueSound drops it. The queue is cleared when it reaches 20 entries and whenever the
     * sound player is released.
     */
    private LinkedList<Integer> soundQueue;
    /**
     * Created for the first clip of a run, reused through reset for every queued clip, and set to
     * null by releaseSoundPlayer.
     */
    private MediaPlayer soundPlayer;
    /**
     * Both focus listeners only log. They are kept so abandonAudioFocus can be called with the
     * same object when the player is released.
     */
    private AudioManager.OnAudioFocusChangeListener soundFocusListener;
    private AudioManager.OnAudioFocusChangeListener beepFocusListener;
    /**
     * A single instance is submitted to the executor after every beep pass.
     */
    private BeepStopTask beepStopTask;
    private MediaPlayer beepPlayer;
    /**
     * soundPlaying is set by startSound and cleared only in releaseSoundPlayer, so it stays true
     * for a whole queued run, not just one clip. soundsStopped is the mute flag read by isMuted.
     * BeepStopTask polls beepStopRequested between passes.
     */
    private boolean warningActive, soundPlaying, soundsStopped, beepStopRequested, beepPlaying;
    /**
     * Set in the beep player's onPrepared; startBeepPlayer refuses to start while it is false.
     */
    private boolean beepPrepared;
    /**
     * Runs beep-stop tasks one at a time on their own thread, so the one-second wait never blocks
     * a media callback.
     */
    private ExecutorService executor;
    /**
     * Posts the start of SCO-routed clips after a delay.
     */
    private DelayedTaskPoster delayedRunner;
    /**
     * Hash of the warning last announced. start treats a different hash as a new warning, and 0
     * marks none.
     */
    private int lastAlertId;
    /**
     * Clock time in milliseconds when a repeat announcement becomes due; 0 means no repeat is
     * scheduled.
     */
    private long secondWarningTime;
    /**
     * Set when the shifted distance was 1050 or more, so no distance clip fitted. A later start
     * call for the same warning may then announce the far distance instead.
     */
    private boolean postponedDistance;
    private SoundMode mode;
    /**
     * queueLock guards soundQueue and the choice between starting and enqueuing. soundLock guards
     * soundPlayer, beepLock guards the beep fields, and modeLock serializes a mode change with its
     * listener calls and cleanup. releaseSoundPlayer takes soundLock inside queueLock.
     */
    private final Object queueLock, beepLock, soundLock, modeLock;
    /**
     * Every new mode is sent to these listeners by setModeInternal, which locks the list itself
     * while it iterates.
     */
    private final List<WarningCallback> modeListeners;

    /**
     * Starts in Device mode with an empty queue and no Bluetooth routing. Only the audio service
     * is taken from this context, so later calls pass their own context for settings and
     * resources.
     */
    public WarningSoundPlayer(Context context) {
        queueLock = new Object();
        beepLock = new Object();
        soundLock = new Object();
        modeLock = new Object();
        soundQueue = new LinkedList<>();
        executor = Executors.newSingleThreadExecutor();
        beepStopTask = new BeepStopTask();
        mode = SoundMode.Device;
        modeListeners = new ArrayList<>();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.delayedRunner = new DelayedTaskPoster();
    }

    @Override
    public void allowSounds(boolean soundsAllowed) {
        AppLogger.verbose(TAG, "allowSounds");
        soundsStopped = false;
        if (soundsAllowed) {
            cleanAll();
        }
    }

    /**
     * The sound player is released first, then the beep loop is told to stop so a pending
     * BeepStopTask releases instead of replaying, and then the beep player is released. Because
     * the sound player is already null by then, the beep release always resets the audio manager.
     */
    private void cleanAll() {
        AppLogger.verbose(TAG, "clean");
        releaseSoundPlayer();
        requestBeepStop();
        releaseBeepPlayer();
    }

    @Override
    public void stopAllSounds(boolean cleanNow) {
        AppLogger.verbose(TAG, "stopAllSounds");
        soundsStopped = true;
        if (cleanNow) {
            cleanAll();
        }
    }

    @Override
    public void setA2dp(Context context, boolean a2dpConnected) {
        AppLogger.verbose(TAG, "setA2dp");
        this.a2dpConnected = a2dpConnected && !((Boolean) new SettingsPreferences(context).getNoA2dp().get());
        AppLogger.verbose(TAG, "set a2dp " + a2dpConnected);
        // This asks the platform whether SCO can be used outside a phone call; a false result is
        // only logged and keeps scoEnabled false.
        boolean voiceAllowed = audioManager.isBluetoothScoAvailableOffCall();
        if (!voiceAllowed) {
            AppLogger.warn(TAG, "bluetooth sco not available off call");
        }
        this.scoEnabled = !this.a2dpConnected && this.headsetConnected && voiceAllowed;
        AppLogger.verbose(TAG, "set sco " + this.scoEnabled);
        // Re-entering Device mode notifies the listeners and releases both players, so the next
        // clip is built with the new routing. This is skipped in Off mode, and during a call
        // unless the sound-on-call setting allows it.
        if (getMode() != SoundMode.Off && !isCallActive(context)) {
            setModeInternal(SoundMode.Device);
        }
    }

    @Override
    public void setHeadset(Context context, boolean headsetConnected) {
        AppLogger.verbose(TAG, "setHeadset");
        this.headsetConnected = headsetConnected;
        AppLogger.verbose(TAG, "set headset " + headsetConnected);
        if (Build.VERSION.SDK_INT > 18 && !this.a2dpConnected) {
            boolean voiceAllowed = audioManager.isBluetoothScoAvailableOffCall();
            if (!voiceAllowed) {
                AppLogger.warn(TAG, "bluetooth sco not available off call");
            }
            // Unlike setA2dp, this needs no A2DP check here because the branch already requires
            // A2DP to be off.
            this.scoEnabled = headsetConnected && voiceAllowed;
            AppLogger.verbose(TAG, "set sco " + headsetConnected);
            if (getMode() != SoundMode.Off && !isCallActive(context)) {
                setModeInternal(SoundMode.Device);
            }
        }
    }

    @Override
    public boolean isA2dpEnabled(Context context) {
        return this.a2dpConnected && !((Boolean) new SettingsPreferences(context).getNoA2dp().get());
    }

    @Override
    public boolean isScoEnabled(Context context) {
        return this.scoEnabled && ((Boolean) new SettingsPreferences(context).getSoundRadioInterrupt().get());
    }

    @Override
    public int getVolumeSetting(Context context) {
        return (Integer) new SettingsPreferences(context).getVoice().get();
    }

    /**
     * Voice warnings take time to play, so the zone is shifted while sound is on.
     */
    @Override
    public boolean isDistanceShiftEnabled(Context context) {
        return !isMuted();
    }

    @Override
    public boolean canPlayAlert(Context context, int detectionType) {
        return detectionType != 0 && ServiceLocator2.getSpeech().isEnabled(context);
    }

    @Override
    public void detectBluetooth(final Context context) {
        final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null && btAdapter.isEnabled()) {
            final long startTime = Clock.now().getMillis();
            // With the no-A2DP setting on, no A2DP query is made, and the stored A2DP flag keeps
            // its previous value.
            if (!((Boolean) new SettingsPreferences(context).getNoA2dp().get())) {
                btAdapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                    public void onServiceDisconnected(int profile) {
                    }

                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        AppLogger.verbose(WarningSoundPlayer.TAG, "a2dp detect, duration = " + (Clock.now().getMillis() - startTime));
                        // Any connected device on the profile counts as connected.
                        ServiceLocator2.getAlerts().setA2dp(context, proxy.getConnectedDevices().size() > 0);
                    }
                }, 2);
            }
            btAdapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                public void onServiceDisconnected(int profile) {
                }

                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    AppLogger.verbose(WarningSoundPlayer.TAG, "headset detect, duration = " + (Clock.now().getMillis() - startTime));
                    ServiceLocator2.getAlerts().setHeadset(context, proxy.getConnectedDevices().size() > 0);
                }
            }, 1);
            // Returning here means the disconnected reports below are sent only when the adapter
            // is missing or turned off.
            return;
        }
        ServiceLocator2.getAlerts().setHeadset(context, false);
        ServiceLocator2.getAlerts().setA2dp(context, false);
    }

    @Override
    public synchronized void reset() {
        this.warningActive = false;
        requestBeepStop();
        this.lastAlertId = 0;
        this.secondWarningTime = 0;
        this.postponedDistance = false;
    }

    @Override
    public synchronized void playSoundResource(Context context, int soundResource) {
        if (!isMuted()) {
            // Logs the resource entry name for the id; an id that is not a resource would make
            // getResourceEntryName throw before anything is queued.
            AppLogger.verbose(TAG, context.getResources().getResourceEntryName(soundResource));
            synchronized (this.queueLock) {
                if (this.soundPlaying) {
                    this.soundQueue.clear();
                    enqueueSound(context, soundResource, false);
                    AppLogger.verbose(TAG, "queue is not empty, add sound to queue instead");
                } else {
                    AppLogger.verbose(TAG, "no sound playing, play directly");
                    startSound(context, soundResource);
                }
            }
        }
    }

    /**
     * Maps each warning type to its announcement clip in the variant chosen by the voice setting.
     * Types not listed give 0, which enqueueSound ignores.
     */
    private static int warningTypeRes(Warning warning, int volume) {
        switch (warning.getType()) {
            case Camera:
                return cameraSoundRes(volume);
            case Police:
                return policeSoundRes(volume);
            case Crosswalk:
                return crosswalkSoundRes(volume);
            case PairBegin:
                return pairBeginSoundRes(volume);
            case PairEnd:
                return pairEndSoundRes(volume);
            case StopLine:
                return stopLineSoundRes(volume);
            case Ambush:
                return ambushSoundRes(volume);
            case Danger:
                return dangerSoundRes(volume);
            case RoadWorks:
                return roadWorksSoundRes(volume);
            case BadRoad:
                return badRoadSoundRes(volume);
            case Accident:
                return accidentSoundRes(volume);
            case Surveillance:
                return surveillanceSoundRes(volume);
            case Tunnel:
                return tunnelSoundRes(volume);
            case PublicTransport:
                return publicTransportSoundRes(volume);
            case RoadSide:
                return roadSideSoundRes(volume);
            case Paid:
                return paidSoundRes(volume);
            case Line:
                return lineSoundRes(volume);
            case Fake:
                return fakeSoundRes(volume);
            case AllRules:
                return allRulesSoundRes(volume);
            default:
                return 0;
        }
    }

    /**
     * The only public chooser; volume 1 gives the first variant and any other value the second.
     */
    public static int cameraSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_1 : R.raw.cam_type_1_2;
    }

    private static int policeSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_2 : R.raw.cam_type_2_2;
    }

    private static int crosswalkSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_7 : R.raw.cam_type_7_2;
    }

    private static int pairBeginSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_41 : R.raw.cam_type_41_2;
    }

    private static int pairEndSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_42 : R.raw.cam_type_42_2;
    }

    private static int stopLineSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_3 : R.raw.cam_type_3_2;
    }

    private static int ambushSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_5 : R.raw.cam_type_5_2;
    }

    private static int dangerSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_6 : R.raw.cam_type_6_2;
    }

    private static int roadWorksSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_61 : R.raw.cam_type_61_2;
    }

    private static int badRoadSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_62 : R.raw.cam_type_62_2;
    }

    private static int accidentSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_63 : R.raw.cam_type_63_2;
    }

    private static int surveillanceSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_15 : R.raw.cam_type_15_2;
    }

    private static int tunnelSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_14 : R.raw.cam_type_14_2;
    }

    private static int publicTransportSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_11 : R.raw.cam_type_11_2;
    }

    private static int roadSideSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_12 : R.raw.cam_type_12_2;
    }

    private static int paidSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_1 : R.raw.cam_type_17_2;
    }

    private static int lineSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_13 : R.raw.cam_type_13_2;
    }

    private static int fakeSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_16 : R.raw.cam_type_16_2;
    }

    private static int allRulesSoundRes(int volume) {
        return volume == 1 ? R.raw.cam_type_1 : R.raw.cam_type_10_2;
    }

    /**
     * withCameraType receives the SCO flag from onFreeRoad. With SCO it returns the voiced stop
     * clip in the voice-setting variant; without SCO it returns one plain clip for every voice
     * setting.
     */
    private int stopSoundRes(int volume, boolean withCameraType) {
        return withCameraType ? volume == 1 ? R.raw.cam_stop_voice : R.raw.cam_stop_voice_2 : R.raw.cam_stop;
    }

    /**
     * Queued after a warning whose point direction is Back.
     */
    private int rearModeSoundRes(int volume) {
        return volume == 1 ? R.raw.rear_mode : R.raw.rear_mode_2;
    }

    /**
     * Only exact hundreds from 100 to 1000 have clips, and any other value gives 0.
     * distanceToSoundRes rounds to these steps first.
     */
    private int distanceSoundRes(int distance, int volume) {
        switch (distance) {
            case 100:
                return volume == 1 ? R.raw.distance_100 : R.raw.distance_100_2;
            case 200:
                return volume == 1 ? R.raw.distance_200 : R.raw.distance_200_2;
            case 300:
                return volume == 1 ? R.raw.distance_300 : R.raw.distance_300_2;
            case 400:
                return volume == 1 ? R.raw.distance_400 : R.raw.distance_400_2;
            case 500:
                return volume == 1 ? R.raw.distance_500 : R.raw.distance_500_2;
            case 600:
                return volume == 1 ? R.raw.distance_600 : R.raw.distance_600_2;
            case 700:
                return volume == 1 ? R.raw.distance_700 : R.raw.distance_700_2;
            case 800:
                return volume == 1 ? R.raw.distance_800 : R.raw.distance_800_2;
            case 900:
                return volume == 1 ? R.raw.distance_900 : R.raw.distance_900_2;
            case 1000:
                return volume == 1 ? R.raw.distance_1000 : R.raw.distance_1000_2;
            default:
                return 0;
        }
    }

    // Picks the announcement for a distance in meters, rounded in metric or imperial steps
    private int distanceToSoundRes(Context context, int distance, int volume) {
        int soundResource = 0;
        // Below 50 m no clip is chosen in either unit.
        if (distance >= 50) {
            // Metric rounds to the nearest hundred metres with halves going up: 449 gives 400, 450
            // gives 500, and 1050 or more gives 0.
            if (AppUtils.isOptionDisabled(context)) {
                if (distance < 150) {
                    soundResource = distanceSoundRes(100, volume);
                } else if (distance < 250) {
                    soundResource = distanceSoundRes(200, volume);
                } else if (distance < 350) {
                    soundResource = distanceSoundRes(300, volume);
                } else if (distance < 450) {
                    soundResource = distanceSoundRes(400, volume);
                } else if (distance < 550) {
                    soundResource = distanceSoundRes(500, volume);
                } else if (distance < 650) {
                    soundResource = distanceSoundRes(600, volume);
                } else if (distance < 750) {
                    soundResource = distanceSoundRes(700, volume);
                } else if (distance < 850) {
                    soundResource = distanceSoundRes(800, volume);
                } else if (distance < 950) {
                    soundResource = distanceSoundRes(900, volume);
                } else if (distance < 1050) {
                    soundResource = distanceSoundRes(1000, volume);
                }
            } else if (distance < 141) {
                soundResource = R.raw.distance_300_feet;
            } else if (distance < 233) {
                soundResource = R.raw.distance_600_feet;
            } else if (distance < 355) {
                soundResource = R.raw.distance_1000_feet;
            } else if (distance < 452) {
                soundResource = R.raw.distance_1_4_mile;
            } else if (distance < 855) {
                soundResource = R.raw.distance_1_2_mile;
            } else if (distance < 1257) {
                soundResource = R.raw.distance_3_4_mile;
            }
        }
        return soundResource;
    }

    /**
     * Camera and Ambush points use the na_ clips, and every other type uses the ogr_ clips. Only
     * 20 to 110 in tens, 120 and 130 have a separate clip for voice settings other than 1; the odd
     * fives and 5 to 15 use one clip for both. Limits without a case, such as 0, 115 or 125, give
     * 0, so no limit is announced. Example: Camera, 60, voice 2 gives na_60_2.
     */
    public static int speedLimitRes(PointType type, int limit, int volume) {
        boolean target = type == PointType.Ambush || type == PointType.Camera;
        switch (limit) {
            case 5:
                return target ? R.raw.na_5 : R.raw.ogr_5;
            case 10:
                return target ? R.raw.na_10 : R.raw.ogr_10;
            case 15:
                return target ? R.raw.na_15 : R.raw.ogr_15;
            case 20:
                if (target) {
                    return volume == 1 ? R.raw.na_20 : R.raw.na_20_2;
                } else {
                    return volume == 1 ? R.raw.ogr_20 : R.raw.ogr_20_2;
                }
            case 25:
                return target ? R.raw.na_25 : R.raw.ogr_25;
            case 30:
                if (target) {
                    return volume == 1 ? R.raw.na_30 : R.raw.na_30_2;
                } else {
                    return volume == 1 ? R.raw.ogr_30 : R.raw.ogr_30_2;
                }
            case 35:
                return target ? R.raw.na_35 : R.raw.ogr_35;
            case 40:
                if (target) {
                    return volume == 1 ? R.raw.na_40 : R.raw.na_40_2;
                } else {
                    return volume == 1 ? R.raw.ogr_40 : R.raw.ogr_40_2;
                }
            case 45:
                return target ? R.raw.na_45 : R.raw.ogr_45;
            case 50:
                if (target) {
                    return volume == 1 ? R.raw.na_50 : R.raw.na_50_2;
                } else {
                    return volume == 1 ? R.raw.ogr_50 : R.raw.ogr_50_2;
                }
            case 55:
                return target ? R.raw.na_55 : R.raw.ogr_55;
            case 60:
                if (target) {
                    return volume == 1 ? R.raw.na_60 : R.raw.na_60_2;
                } else {
                    return volume == 1 ? R.raw.ogr_60 : R.raw.ogr_60_2;
                }
            case 65:
                return target ? R.raw.na_65 : R.raw.ogr_65;
            case 70:
                if (target) {
                    return volume == 1 ? R.raw.na_70 : R.raw.na_70_2;
                } else {
                    return volume == 1 ? R.raw.ogr_70 : R.raw.ogr_70_2;
                }
            case 75:
                return target ? R.raw.na_75 : R.raw.ogr_75;
            case 80:
                if (target) {
                    return volume == 1 ? R.raw.na_80 : R.raw.na_80_2;
                } else {
                    return volume == 1 ? R.raw.ogr_80 : R.raw.ogr_80_2;
                }
            case 85:
                return target ? R.raw.na_85 : R.raw.ogr_85;
            case 90:
                if (target) {
                    return volume == 1 ? R.raw.na_90 : R.raw.na_90_2;
                } else {
                    return volume == 1 ? R.raw.ogr_90 : R.raw.ogr_90_2;
                }
            case 95:
                return target ? R.raw.na_95 : R.raw.ogr_95;
            case 100:
                if (target) {
                    return volume == 1 ? R.raw.na_100 : R.raw.na_100_2;
                } else {
                    return volume == 1 ? R.raw.ogr_100 : R.raw.ogr_100_2;
                }
            case 105:
                return target ? R.raw.na_105 : R.raw.ogr_105;
            case 110:
                if (target) {
                    return volume == 1 ? R.raw.na_110 : R.raw.na_110_2;
                } else {
                    return volume == 1 ? R.raw.ogr_110 : R.raw.ogr_110_2;
                }
            case 120:
                if (target) {
                    return volume == 1 ? R.raw.na_120 : R.raw.na_120_2;
                } else {
                    return volume == 1 ? R.raw.ogr_120 : R.raw.ogr_120_2;
                }
            case 130:
                if (target) {
                    return volume == 1 ? R.raw.na_130 : R.raw.na_130_2;
                } else {
                    return volume == 1 ? R.raw.ogr_130 : R.raw.ogr_130_2;
                }
            case 135:
                return target ? R.raw.na_135 : R.raw.ogr_135;
            default:
                return 0;
        }
    }

    /**
     * Called from onCompletion and for skipped zero ids. An empty queue ends the run by releasing
     * the player, which also clears soundPlaying. focusRequested is passed on as firstPlay, so it
     * is true only when the run has not built its player yet.
     */
    private void playNextSound(Context context, boolean sco, boolean focusRequested) {
        synchronized (this.queueLock) {
            if (this.soundQueue.isEmpty()) {
                releaseSoundPlayer();
            } else {
                AppLogger.verbose(TAG, "queue is not empty, launch next sound");
                playSound(context, this.soundQueue.removeFirst().intValue(), sco, focusRequested);
            }
        }
    }

    /**
     * With firstPlay a new player is built and routed. Later clips reuse it after reset and keep
     * the routing, completion and error listeners from the first clip. Every clip is prepared
     * asynchronously and started from onPrepared.
     */
    private void playSound(final Context context, final int soundResource, final boolean sco, final boolean firstPlay) {
        final int i = soundResource;
        synchronized (this.soundLock) {
            // When muted, nothing is played or released here.
            if (isMuted()) {
                AppLogger.verbose(TAG, "force stop sounds");
                return;
            } else if (i == 0) {
                AppLogger.verbose(TAG, "sound resource = 0");
                playNextSound(context, sco, firstPlay);
                return;
            } else {
                final AssetFileDescriptor sound = context.getResources().openRawResourceFd(i);
                // Returns without advancing the queue.
                if (sound == null) {
                    AppLogger.logError(TAG, "can't get AssetFileDescriptor for sound player");
                    return;
                }
                try {
                    if (firstPlay) {
                        this.soundPlayer = new MediaPlayer();
                        // SCO is switched on, with audio manager mode 2 (in call), only if it is
                        // not already on. When SCO is already on and a beep is playing, the beep
                        // is stopped and released before this clip starts.
                        if (sco) {
                            AppLogger.verbose(TAG, "turn sco on");
                            if (!this.audioManager.isBluetoothScoOn()) {
                                this.audioManager.setBluetoothScoOn(true);
                                this.audioManager.startBluetoothSco();
                                this.audioManager.setMode(2);
                            } else if (this.beepPlaying) {
                                requestBeepStop();
                                releaseBeepPlayer();
                            }
                            // Stream 0 is the voice-call stream, which is the one carried over
                            // SCO.
                            this.soundPlayer.setAudioStreamType(0);
                        } else {
                            // Without SCO the volume comes from the setting, and focus is
                            // requested later in onPrepared using this listener.
                            setPlayerVolume(context, this.soundPlayer, getMode());
                            this.soundFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                                public void onAudioFocusChange(int focusChange) {
                                    AppLogger.verbose(WarningSoundPlayer.TAG, "focus change: " + focusChange);
                                }
                            };
                        }
                        // Each finished clip hands over to the next queued clip with firstPlay
                        // false. When muted, the run stops here and keeps its player.
                        this.soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                AppLogger.verbose(WarningSoundPlayer.TAG, "onCompletion");
                                if (!WarningSoundPlayer.this.isMuted()) {
                                    WarningSoundPlayer.this.playNextSound(context, sco, false);
                                }
                            }
                        });
                        // Error 100 is MediaPlayer's server-died code; the player is released and
                        // the error is reported as handled. Other errors are logged and return
                        // false, after which MediaPlayer calls the completion listener, so the
                        // queue still advances.
                        this.soundPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
                                if (i == 100) {
                                    AppLogger.warn(WarningSoundPlayer.TAG, "sound media player server died. Release sound media player");
                                    WarningSoundPlayer.this.releaseSoundPlayer();
                                    return true;
                                }
                                AppLogger.logError(WarningSoundPlayer.TAG, "sound media player error: " + i + " with extra: " + i2);
                                return false;
                            }
                        });
                    } else {
                        // Returns the reused player to the idle state so a new data source can be
                        // set.
                        this.soundPlayer.reset();
                    }
                    // The prepared listener is replaced for every clip because it captures this
                    // clip's id and firstPlay.
                    this.soundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            AppLogger.verbose(WarningSoundPlayer.TAG, "onPrepared");
                            if (sco) {
                                // Over SCO the start is posted with a 2000 ms delay for the first
                                // clip of a run and no delay for later clips.
                                WarningSoundPlayer.this.delayedRunner.postDelayed(new Runnable() {
                                    public void run() {
                                        AppLogger.verbose(WarningSoundPlayer.TAG, "postDelayed");
                                        synchronized (WarningSoundPlayer.this.soundLock) {
                                            // The player may have been released or muted during
                                            // the delay, so both are rechecked under soundLock
                                            // before starting.
                                            if (!(WarningSoundPlayer.this.isMuted() || WarningSoundPlayer.this.soundPlayer == null)) {
                                                WarningSoundPlayer.this.soundPlayer.start();
                                            }
                                        }
                                    }
                                }, firstPlay ? 2000L : 0L);
                                return;
                            }
                            synchronized (WarningSoundPlayer.this.soundLock) {
                                if (WarningSoundPlayer.this.soundPlayer != null) {
                                    // Focus is requested only for the first clip of a run and only
                                    // with the duck-music setting. The alert tone asks with alert
                                    // true, so it gets the non-music content type.
                                    if (firstPlay && ((Boolean) new SettingsPreferences(context).getDuckMusic().get()).booleanValue()) {
                                        WarningSoundPlayer.requestAudioFocus(WarningSoundPlayer.this.audioManager, i == R.raw.alert, 3, WarningSoundPlayer.this.soundFocusListener);
                                    }
                                    WarningSoundPlayer.this.soundPlayer.start();
                                }
                            }
                        }
                    });
                    this.soundPlayer.setDataSource(sound.getFileDescriptor(), sound.getStartOffset(), sound.getLength());
                    // MediaPlayer lets the caller close the descriptor as soon as setDataSource
                    // returns.
                    sound.close();
                    AppLogger.verbose(TAG, "playing sound: sco = " + sco + ", first = " + firstPlay);
                    this.soundPlayer.prepareAsync();
                } catch (IOException | IllegalArgumentException | SecurityException e) {
                    AppLogger.error(TAG, "create sound player failed", e);
                    releaseSoundPlayer();
                }
            }
        }
    }

    private void setPlayerVolume(Context context, MediaPlayer player, SoundMode soundMode) {
        // Stream 0 is voice call and stream 3 is music; these levels and their maximums are only
        // logged.
        int callSoundVolume = this.audioManager.getStreamVolume(0);
        int callSoundMaxVolume = this.audioManager.getStreamMaxVolume(0);
        int musicSoundVolume = this.audioManager.getStreamVolume(3);
        int musicSoundMaxVolume = this.audioManager.getStreamMaxVolume(3);
        float volume = getVolumeFactor(context);
        // Both channels get the same factor from the sound-volume setting.
        player.setVolume(volume, volume);
        AppLogger.verbose(TAG, String.format(Locale.ENGLISH, "speakers = %s (%s), call = %d (%d), music = %d (%d), volume = %s", new Object[]{Boolean.valueOf(false), this.audioManager.isSpeakerphoneOn() ? "on" : "off", Integer.valueOf(callSoundVolume), Integer.valueOf(callSoundMaxVolume), Integer.valueOf(musicSoundVolume), Integer.valueOf(musicSoundMaxVolume), Float.valueOf(volume)}));
    }

    private float getVolumeFactor(Context context) {
        // The setting is a percentage, so 75 gives 0.75 as MediaPlayer's linear volume scalar.
        return ((float) ((Integer) new SettingsPreferences(context).getSoundVolume().get()).intValue()) / 100.0f;
    }

    /**
     * Asks for transient focus that lets other apps duck, gain value 3. On API 26 and up an
     * AudioFocusRequest is built with usage 12, navigation guidance. Content type 1 is used for
     * non-alert clips on the music stream and 4 otherwise. Older levels use the stream-based call.
     */
    public static void requestAudioFocus(AudioManager audioManager, boolean alert, int stream, AudioManager.OnAudioFocusChangeListener listener) {
        boolean music = stream == 3 && !alert;
        int result;
        if (Build.VERSION.SDK_INT >= 26) {
            result = audioManager.requestAudioFocus(new AudioFocusRequest.Builder(3).setOnAudioFocusChangeListener(listener).setAudioAttributes(new AudioAttributes.Builder().setUsage(12).setContentType(music ? 1 : 4).build()).setWillPauseWhenDucked(false).build());
        } else {
            result = audioManager.requestAudioFocus(listener, stream, 3);
        }
        // A result of 0 means the request failed. It is only logged, and playback goes ahead
        // either way.
        if (result == 0) {
            AppLogger.logError(TAG, "request audio focus failed");
        }
        AppLogger.debug(TAG, "requestAudioFocus: result " + result);
    }

    private void requestBeepStop() {
        // Only sets a flag. The beep finishes its current pass, and BeepStopTask releases the
        // player after its one-second wait.
        synchronized (this.beepLock) {
            this.beepStopRequested = true;
        }
    }

    private void releaseBeepPlayer() {
        // Releases the beep player and abandons the beep focus. The audio manager is reset only if
        // the sound player is also gone, so SCO and call mode stay up while a clip still uses
        // them. Clearing beepPlaying lets the next startBeepAlert prepare a new player.
        synchronized (this.beepLock) {
            if (this.beepPlayer != null) {
                AppLogger.verbose(TAG, "release BEEP media player");
                this.beepPlayer.release();
                this.beepPlayer = null;
            }
            if (this.beepFocusListener != null) {
                AppLogger.verbose(TAG, "abandon BEEP focus: result " + this.audioManager.abandonAudioFocus(this.beepFocusListener));
                this.beepFocusListener = null;
            }
            if (this.soundPlayer == null) {
                cleanAudioManager();
            }
            this.beepPlaying = false;
        }
    }

    private void releaseSoundPlayer() {
        // The queue is emptied before the player is released, so a completion already in flight
        // finds nothing to play next.
        synchronized (this.queueLock) {
            this.soundQueue.clear();
            AppLogger.verbose(TAG, "queue clean");
            synchronized (this.soundLock) {
                if (this.soundPlayer != null) {
                    AppLogger.verbose(TAG, "release sound media player");
                    this.soundPlayer.release();
                    this.soundPlayer = null;
                }
                if (this.soundFocusListener != null) {
                    AppLogger.verbose(TAG, "abandon focus: result " + this.audioManager.abandonAudioFocus(this.soundFocusListener));
                    this.soundFocusListener = null;
                }
                // The audio manager is reset only when no beep player remains, mirroring
                // releaseBeepPlayer.
                if (this.beepPlayer == null) {
                    cleanAudioManager();
                }
            }
        }
        // Cleared last, so a start or playSoundResource after this call plays directly instead of
        // enqueuing.
        this.soundPlaying = false;
    }

    @Override
    public synchronized void onFreeRoad(Context context, boolean silent) {
        if (!isMuted()) {
            if (this.warningActive) {
                if (!silent) {
                    int volume = getVolumeSetting(context);
                    boolean scoEnabled = isScoEnabled(context);
                    AppLogger.verbose(TAG, "free road");
                    int soundResource = stopSoundRes(volume, scoEnabled);
                    synchronized (this.queueLock) {
                        if (!this.soundPlaying) {
                            Log.i(TAG, "no sound playing, play stop sound directly");
                            startSound(context, soundResource);
                        } else {
                            // remove(Object) drops only the first match, so the loop repeats until
                            // no copy is left.
                            while (this.soundQueue.contains(Integer.valueOf(soundResource))) {
                                this.soundQueue.remove(Integer.valueOf(soundResource));
                            }
                            enqueueSound(context, soundResource, true);
                        }
                    }
                }
                this.warningActive = false;
                requestBeepStop();
                this.lastAlertId = 0;
                this.secondWarningTime = 0;
                this.postponedDistance = false;
                return;
            }
            requestBeepStop();
            this.lastAlertId = 0;
            this.secondWarningTime = 0;
            this.postponedDistance = false;
        }
    }

    private void startSound(Context context, int soundResource) {
        // Marks the run as playing before the player exists, so callers checking under queueLock
        // enqueue instead of starting a second run. The player is built with the current SCO
        // decision.
        this.soundPlaying = true;
        playSound(context, soundResource, isScoEnabled(context), true);
    }

    @Override
    public synchronized void start(final Context context, Warning warning, boolean alert, boolean beep) {
        if (getMode() != SoundMode.Off) {
            int alertId = warning.hash;
            int volume = getVolumeSetting(context);
            // The typed announcement needs a nonzero voice setting, speech enabled and this
            // warning type switched on in the point-type settings; otherwise only the plain alert
            // tone is used.
            boolean alertAllowed = canPlayAlert(context, volume);
            if (alertAllowed && ((Boolean) PointTypesActivity.getSetting(context, warning.getType()).get()).booleanValue()) {
                alertAllowed = true;
            } else {
                alertAllowed = false;
            }
            long currentTime = Clock.now().getMillis();
            synchronized (this.queueLock) {
                // A different hash means a new warning, so any postponed distance from the
                // previous one is dropped.
                if (alertId != this.lastAlertId) {
                    this.lastAlertId = alertId;
                    this.postponedDistance = false;
                    if (alert) {
                        int soundResource;
                        if (alertAllowed) {
                            soundResource = warningTypeRes(warning, volume);
                        } else {
                            soundResource = R.raw.alert;
                        }
                        // 2.8 s is a fixed base added to the clip durations when estimating when
                        // the announcement ends.
                        double delay = 2.8d;
                        AppLogger.verbose(TAG, "alert");
                        boolean wasPlaying = this.soundPlaying;
                        double same;
                        // When idle, a typed announcement starts with the alert tone and then
                        // queues the type clip. Without permission, the plain alert tone is
                        // started alone. The ride statistics count only warnings that start a run.
                        if (!wasPlaying) {
                            AppLogger.verbose(TAG, "no sound playing, play warning directly");
                            if (alertAllowed) {
                                startSound(context, R.raw.alert);
                                enqueueSound(context, soundResource, false);
                                same = delay + (soundDuration(context, R.raw.alert) + soundDuration(context, soundResource));
                            } else {
                                startSound(context, soundResource);
                                same = delay + soundDuration(context, soundResource);
                            }
                            ServiceLocator2.getRideStatistics().logAlert(context);
                        } else {
                            // A new warning replaces whatever was queued, and the current clip
                            // still finishes first. delay grows by the alert tone only when that
                            // tone is queued.
                            this.soundQueue.clear();
                            if (alertAllowed) {
                                enqueueSound(context, R.raw.alert, false);
                                delay += soundDuration(context, R.raw.alert);
                            }
                            enqueueSound(context, soundResource, false);
                            same = delay + soundDuration(context, soundResource);
                            AppLogger.verbose(TAG, "queue is not empty, add sound to queue instead");
                        }
                        // The speed limit, distance, repeat time and rear clip are scheduled only
                        // for typed announcements. With the plain alert tone the warning gets no
                        // repeat time.
                        if (alertAllowed) {
                            int speedLimitRes = speedLimitRes(warning.getType(), warning.point.speed, volume);
                            if (speedLimitRes != 0) {
                                enqueueSound(context, speedLimitRes, false);
                                same += soundDuration(context, speedLimitRes);
                                AppLogger.verbose(TAG, "speed limit " + warning.point.speed);
                            }
                            // Adds 4 s when this call started the run and SCO is on.
                            delay = adjustDelay(context, same, wasPlaying);
                            AppLogger.verbose(TAG, warning.getType().name());
                            // Speed is divided by 3.6 as km/h to m/s, so shift is the metres
                            // driven while the clips play. For example, 72 km/h with delay 6.3 s
                            // gives 72 * 6.3 / 3.6 = 126 m, and a warning at 700 m becomes 574 m,
                            // which is announced as the 600 clip in metric.
                            int shift = (int) (((double) warning.speed) * delay / 3.6d);
                            soundResource = distanceToSoundRes(context, warning.distance - shift, volume);
                            // The first pass ignores the distance clip's own length, so the clip's
                            // duration is added and the distance is chosen again. Continuing the
                            // example, a 1.2 s clip gives delay 7.5 s, shift 150 m and 550 m,
                            // still the 600 clip. delay keeps the longer value.
                            if (soundResource != 0) {
                                same = delay + soundDuration(context, soundResource);
                                shift = (int) (((double) warning.speed) * same / 3.6d);
                                soundResource = distanceToSoundRes(context, warning.distance - shift, volume);
                                delay = same;
                            }
                            Log.v(TAG, String.format("distance = %1$d, shifted distance = %2$d, shift = %3$d, delay = %4$.2f", new Object[]{Integer.valueOf(warning.distance), Integer.valueOf(warning.distance - shift), Integer.valueOf(shift), Double.valueOf(delay)}));
                            if (soundResource != 0) {
                                enqueueSound(context, soundResource, false);
                                AppLogger.verbose(TAG, "distance " + warning.distance);
                            } else {
                                // No clip means the shifted distance was under 50 m or beyond the
                                // largest step. Only 1050 or more marks a postponed distance, in
                                // imperial units too.
                                if (warning.distance - shift >= 1050) {
                                    this.postponedDistance = true;
                                }
                            }
                            // The repeat becomes due after the clips end plus 60 s when the raw
                            // distance is under 250 m, and plus 15 s otherwise. Example: delay 7.5
                            // s at 700 m gives now + 7500 + 15000 ms.
                            this.secondWarningTime = (currentTime + ((long) (1000.0d * delay))) + (warning.distance < 250 ? 60000 : 15000);
                            AppLogger.verbose(TAG, "Second warning time: " + this.secondWarningTime);
                            // Only the Back direction adds the rear clip on the first
                            // announcement.
                            if (warning.point.dirType == RadarPoint.DirectionType.Back) {
                                enqueueSound(context, rearModeSoundRes(volume), false);
                                AppLogger.verbose(TAG, "rear mode");
                            }
                        }
                    }
                    // Set even when alert is false, so onFreeRoad later plays the stop clip.
                    this.warningActive = true;
                } else {
                    if (alertAllowed) {
                        // For the same warning, a 2 s base plus the SCO allowance sets how far
                        // ahead the shifted distance looks.
                        double delay = adjustDelay(context, 2.0d, this.soundPlaying);
                        int distance = warning.distance;
                        int shift = (int) (((double) warning.speed) * delay / 3.6d);
                        AppLogger.verbose(TAG, "second warning time delay = " + (currentTime - this.secondWarningTime) + ", distance = " + (distance - shift) + ", delay = " + delay + ", shift = " + shift);
                        boolean metric = AppUtils.isOptionDisabled(context);
                        // A postponed distance plays once the car is close enough but still beyond
                        // 850 m metric or 1100 m imperial, and only when nothing is playing. In
                        // metric, a shifted 960 gives the 1000 clip and 900 gives the 900 clip.
                        if (this.postponedDistance && !this.soundPlaying && distance - shift > (metric ? 850 : 1100)) {
                            this.postponedDistance = false;
                            AppLogger.verbose(TAG, "play postponed distance");
                            int soundResource;
                            if (metric) {
                                if (distance - shift > 950) {
                                    soundResource = distanceSoundRes(1000, volume);
                                } else {
                                    soundResource = distanceSoundRes(900, volume);
                                }
                            } else {
                                soundResource = R.raw.distance_3_4_mile;
                            }
                            // The next repeat waits 15 s after this clip ends.
                            this.secondWarningTime = (currentTime + 15000) + ((long) (soundDuration(context, soundResource) * 1000.0d));
                            startSound(context, soundResource);
                        } else if (!this.beepPlaying && !this.soundPlaying && this.secondWarningTime != 0 && currentTime >= this.secondWarningTime) {
                            // Below speed 20, the full announcement repeats only when the shifted
                            // distance is strictly between 100 and 150 m. At 20 or more, only a
                            // distance clip repeats, strictly between 250 and 350 m.
                            if (warning.speed < 20) {
                                if (distance - shift > 100 && distance - shift < 150) {
                                    AppLogger.verbose(TAG, "second warning full");
                                    this.secondWarningTime = 0;
                                    startSound(context, R.raw.alert);
                                    // queueLock is already held by this thread, so re-entering it
                                    // here only groups the enqueues. Zero ids from any chooser are
                                    // skipped by enqueueSound.
                                    synchronized (this.queueLock) {
                                        enqueueSound(context, warningTypeRes(warning, volume), false);
                                        AppLogger.verbose(TAG, warning.getType().name());
                                        // For Back or FrontAndBack points the limit, distance and
                                        // rear clip are always repeated.
                                        if (warning.point.dirType == RadarPoint.DirectionType.Back || warning.point.dirType == RadarPoint.DirectionType.FrontAndBack) {
                                            AppLogger.verbose(TAG, "speed limit " + warning.point.speed);
                                            AppLogger.verbose(TAG, "rear mode");
                                            enqueueSound(context, speedLimitRes(warning.getType(), warning.point.speed, volume), false);
                                            enqueueSound(context, distanceToSoundRes(context, distance - shift, volume), false);
                                            enqueueSound(context, rearModeSoundRes(volume), false);
                                        } else {
                                            // Otherwise the limit is repeated only when it is up
                                            // to 40 in metric or 25 in imperial units.
                                            if (warning.point.speed <= (metric ? 40 : 25)) {
                                                enqueueSound(context, speedLimitRes(warning.getType(), warning.point.speed, volume), false);
                                            }
                                            enqueueSound(context, distanceToSoundRes(context, distance - shift, volume), false);
                                        }
                                    }
                                }
                            } else if (distance - shift > 250 && distance - shift < 350) {
                                this.secondWarningTime = 0;
                                // The imperial counterpart of 300 m is the distance_1000_feet
                                // clip.
                                startSound(context, metric ? distanceSoundRes(300, volume) : R.raw.distance_1000_feet);
                            }
                        }
                    }
                    // The beep runs only on repeated calls for the same warning, when beep is
                    // requested, allowed for the point, nothing is queued and the mode is not Off.
                    // In every other case a running beep is told to stop.
                    if (beep && WarningGenerator.isAllowed(context, warning.point.dirType, warning.point.type) && this.soundQueue.size() == 0 && this.mode != SoundMode.Off) {
                        startBeepAlert(context);
                    } else {
                        requestBeepStop();
                    }
                }
            }
        }
    }

    /**
     * Runs on the executor after each beep pass. It waits one second, then replays the prepared
     * beep unless a stop was requested, in which case it releases the beep player. An interrupt
     * only shortens the wait, and when muted it returns without replaying.
     */
    class BeepStopTask implements Runnable {
        private BeepStopTask() {
        }

        public void run() {
            AppLogger.verbose(WarningSoundPlayer.TAG, "on BEEP run");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            if (WarningSoundPlayer.this.isMuted()) {
                AppLogger.verbose(WarningSoundPlayer.TAG, "BEEP force stop run sounds");
                return;
            }
            synchronized (WarningSoundPlayer.this.beepLock) {
                // The flag is read under beepLock, the same lock requestBeepStop and
                // startBeepAlert use.
                if (!WarningSoundPlayer.this.beepStopRequested) {
                    WarningSoundPlayer.this.startBeepPlayer();
                } else {
                    AppLogger.verbose(WarningSoundPlayer.TAG, "actual stop BEEP");
                    WarningSoundPlayer.this.releaseBeepPlayer();
                }
            }
        }
    }

    private void startBeepPlayer() {
        // Replays the same prepared player. MediaPlayer allows start again after playback
        // completes without preparing anew.
        if (this.beepPrepared) {
            synchronized (this.beepLock) {
                AppLogger.verbose(TAG, "BEEP");
                this.beepPlayer.start();
            }
            return;
        }
        AppLogger.logError(TAG, "Try to start BEEP player before prepare complete");
    }

    @Override
    public void setMode(Context context, SoundMode newMode) {
        AppLogger.verbose(TAG, "setMode");
        SoundMode oldMode = getMode();
        setModeInternal(newMode);
        if (newMode == SoundMode.Off) {
            stopAllSounds(false);
        } else if (oldMode == SoundMode.Off) {
            allowSounds(false);
        }
    }

    @Override
    public SoundMode getMode() {
        return this.mode;
    }

    private void setModeInternal(SoundMode newMode) {
        // Listeners are called while modeLock is held, then both players are released. Every mode
        // change, including one to the same mode, stops current playback.
        synchronized (this.modeLock) {
            this.mode = newMode;
            synchronized (this.modeListeners) {
                for (WarningCallback callback : this.modeListeners) {
                    callback.notifyResult(newMode);
                }
            }
            cleanAll();
        }
        AppLogger.info(TAG, "mode = " + newMode.name());
    }

    private boolean isMuted() {
        // Muted when sounds were stopped or the mode is Off; every playback path checks this.
        return this.soundsStopped || getMode() == SoundMode.Off;
    }

    private void startBeepAlert(Context context) {
        // Clears any pending stop first, so a loop that is already running continues. Only a beep
        // that is not yet playing gets prepared.
        synchronized (this.beepLock) {
            this.beepStopRequested = false;
            if (isMuted()) {
                AppLogger.verbose(TAG, "BEEP force stop sounds");
                return;
            } else if (this.beepPlaying) {
                AppLogger.verbose(TAG, "BEEP already playing");
            } else {
                this.beepPlaying = true;
                AppLogger.verbose(TAG, "starting BEEP");
                prepareBeepPlayer(context, isScoEnabled(context));
            }
        }
    }

    private void prepareBeepPlayer(final Context context, final boolean sco) {
        // A non-null player means the beep is already built, so nothing is done. Volume is set
        // from the setting here and, without SCO, again through setPlayerVolume. SCO routing
        // mirrors playSound, on stream 0.
        synchronized (this.beepLock) {
            if (this.beepPlayer == null) {
                try {
                    final AssetFileDescriptor beep = context.getResources().openRawResourceFd(R.raw.cam_beep);
                    if (beep == null) {
                        AppLogger.logError(TAG, "Can't get AssetFileDescriptor for BEEP player");
                        return;
                    }
                    this.beepPlayer = new MediaPlayer();
                    float volume = getVolumeFactor(context);
                    this.beepPlayer.setVolume(volume, volume);
                    if (sco) {
                        AppLogger.verbose(TAG, "BEEP turn sco on");
                        if (!this.audioManager.isBluetoothScoOn()) {
                            this.audioManager.setBluetoothScoOn(true);
                            this.audioManager.startBluetoothSco();
                            this.audioManager.setMode(2);
                        }
                        this.beepPlayer.setAudioStreamType(0);
                    } else {
                        this.beepFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                            public void onAudioFocusChange(int focusChange) {
                                AppLogger.verbose(WarningSoundPlayer.TAG, "BEEP focus change: " + focusChange);
                            }
                        };
                        setPlayerVolume(context, this.beepPlayer, getMode());
                    }
                    this.beepPlayer.setDataSource(beep.getFileDescriptor(), beep.getStartOffset(), beep.getLength());
                    beep.close();
                    // Each completed pass submits BeepStopTask rather than looping, so the
                    // one-second gap and the stop check happen between passes.
                    this.beepPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // Submitting the same task object repeatedly is fine because the
                            // executor runs them one after another.
                            WarningSoundPlayer.this.executor.submit(WarningSoundPlayer.this.beepStopTask);
                        }
                    });
                    this.beepPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
                            // Error 100 is the server-died code, handled the same way as for the
                            // sound player.
                            if (i == 100) {
                                AppLogger.warn(WarningSoundPlayer.TAG, "BEEP media player server died. Release beep media player");
                                WarningSoundPlayer.this.releaseBeepPlayer();
                                return true;
                            }
                            AppLogger.logError(WarningSoundPlayer.TAG, "BEEP media player error: " + i + " with extra: " + i2);
                            return false;
                        }
                    });
                    this.beepPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            AppLogger.verbose(WarningSoundPlayer.TAG, "on BEEP prepared");
                            // Beep focus is requested with alert true on stream 0, only without
                            // SCO and with the duck-music setting.
                            if (!sco && ((Boolean) new SettingsPreferences(context).getDuckMusic().get()).booleanValue()) {
                                WarningSoundPlayer.requestAudioFocus(WarningSoundPlayer.this.audioManager, true, 0, WarningSoundPlayer.this.beepFocusListener);
                            }
                            WarningSoundPlayer.this.beepPrepared = true;
                            // The player starts from here on the first pass. Later passes go
                            // through BeepStopTask and startBeepPlayer.
                            WarningSoundPlayer.this.beepPlayer.start();
                        }
                    });
                    this.beepPlayer.prepareAsync();
                } catch (IOException | IllegalArgumentException | SecurityException e) {
                    Log.e(TAG, "create BEEP player failed:", e);
                    releaseBeepPlayer();
                }
            }
        }
    }

    private boolean isCallActive(Context context) {
        // A call blocks routing changes only when the sound-on-call setting is off.
        return CallReceiver.isCallActive() && !((Boolean) new SettingsPreferences(context).getSoundOnCall().get()).booleanValue();
    }

    private void cleanAudioManager() {
        AppLogger.verbose(TAG, String.format(Locale.ENGLISH, "clean audio manager: sco = %s, speaker = %s, mode = %d", new Object[]{Boolean.valueOf(this.audioManager.isBluetoothScoOn()), Boolean.valueOf(this.audioManager.isSpeakerphoneOn()), Integer.valueOf(this.audioManager.getMode())}));
        // Mode 0 is the normal audio mode. SCO and speakerphone are turned off as well, but
        // nothing is touched while a call is active.
        if (!CallReceiver.isCallActive()) {
            this.audioManager.setMode(0);
            this.audioManager.setBluetoothScoOn(false);
            this.audioManager.stopBluetoothSco();
            this.audioManager.setSpeakerphoneOn(false);
        }
    }

    private void enqueueSound(Context context, int soundResource, boolean headSound) {
        // Zero ids are dropped. headSound puts the id at the front so it plays right after the
        // current clip.
        if (soundResource != 0) {
            if (headSound) {
                this.soundQueue.addFirst(Integer.valueOf(soundResource));
            } else {
                this.soundQueue.add(Integer.valueOf(soundResource));
            }
            // When the queue reaches 20 entries, its content is reported to analytics and the
            // whole queue is cleared, including the id just added.
            if (this.soundQueue.size() >= 20) {
                AnalyticsHelper.logSoundQueueFull(context, this.soundQueue);
                this.soundQueue.clear();
                AppLogger.warn(TAG, "sound queue overflow");
            }
        }
    }

    private double soundDuration(Context context, int soundResource) {
        // Reads the clip length from its android.resource URI with MediaMetadataRetriever. Key 9
        // is the duration in milliseconds, so 1500 becomes 1.5 s. Id 0 or a blank value gives 0.
        // This runs synchronously for every clip that start times.
        try {
            double result = 0.0d;
            if (soundResource != 0) {
                Resources res = context.getResources();
                Uri uri = Uri.parse("android.resource://" + res.getResourcePackageName(soundResource) + '/' + res.getResourceTypeName(soundResource) + '/' + res.getResourceEntryName(soundResource));
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                metaRetriever.setDataSource(context, uri);
                String duration = metaRetriever.extractMetadata(9);
                metaRetriever.release();
                String logString = String.format(Locale.ENGLISH, "%1$s have duration %2$s", new Object[]{uri.toString(), duration});
                if (StringUtils2.isBlank(duration)) {
                    AppLogger.logError(TAG, "Null sound resource duration metadata: " + logString);
                } else {
                    AppLogger.verbose(TAG, logString);
                    result = Double.parseDouble(duration) / 1000.0d;
                }
            }
            return result;
        } catch (Throwable thrown) {
            // Any exception, checked or not, is rethrown unchanged to the caller of soundDuration.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    private double adjustDelay(Context context, double delay, boolean sound) {
        // Adds 4 s only when nothing was playing and SCO is enabled; for example, 6.3 becomes
        // 10.3.
        return !sound && isScoEnabled(context) ? delay + 4.0d : delay;
    }
}
