package launch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;

import com.smartdriver.antiradar.pro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.java.com.usefulsoft.radardetector.general.RideService;
import main.java.com.usefulsoft.radardetector.main.MainActivity;
import main.java.com.usefulsoft.radardetector.tracking.gui.RideActivity_;

/**
 * The device's media player for the raw voice clips: each clip the app hands to a MediaPlayer (a
 * file descriptor into the resources apk) is named by its raw resource and recorded, and each
 * clip lasts the given time (also in its metadata, which the app reads for the distance shift).
 */
public final class SoundClips {

    /** Names of the clips given to MediaPlayer, in order. */
    public final List<String> clips = Collections.synchronizedList(new ArrayList<String>());
    /** The MediaPlayers the app created, in order. */
    public final List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<MediaPlayer>());

    private SoundClips() {
    }

    /** Starts recording; every clip lasts durationMs. */
    public static SoundClips record(final int durationMs) throws Exception {
        final SoundClips sound = new SoundClips();
        Resources res = RuntimeEnvironment.getApplication().getResources();
        final Map<Long, String> byOffset = new HashMap<>();
        for (Field field : R.raw.class.getFields()) {
            int id = field.getInt(null);
            try (AssetFileDescriptor afd = res.openRawResourceFd(id)) {
                byOffset.put(afd.getStartOffset(), res.getResourceEntryName(id));
                ShadowMediaMetadataRetriever.addMetadata(
                        "android.resource://" + res.getResourcePackageName(id) + "/raw/" + res.getResourceEntryName(id),
                        android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            } catch (Resources.NotFoundException compressed) {
                // not a sound clip (only uncompressed raw files open as a descriptor)
            }
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            String name = byOffset.containsKey(offset) ? byOffset.get(offset) : "fd@" + offset;
            sound.clips.add(name);
            return name;
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound.players.add(player));
        return sound;
    }

    /**
     * Starts a ride from the launcher. The licence check (its stand-in always refuses) stands
     * before it, so this begins at the step the passed check runs: MainActivity.startRide opens the
     * ride screen, which starts the ride service; both run as Android runs them.
     */
    public static ActivityController<RideActivity_> startRide() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch();
        main.startRide();
        Intent toRide = shadowOf(main).getNextStartedActivity();
        ActivityController<RideActivity_> ride = Robolectric.buildActivity(RideActivity_.class, toRide).setup();
        AppLauncher.runStartedService(RideService.class);
        ShadowLooper.idleMainLooper();
        return ride;
    }
}
