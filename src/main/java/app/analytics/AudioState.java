package app.analytics;

import android.content.Context;

/**
 * The warning sound player (WarningSoundPlayer): voice and beep warnings, sound mode and the
 * Bluetooth audio routes. Reached through ServiceLocator2.getAlerts().
 */
public interface AudioState {

    /**
     * Clears the stop flag; players are released when soundsAllowed is set.
     */
    void allowSounds(boolean soundsAllowed);

    void stopAllSounds(boolean cleanNow);

    void setA2dp(Context context, boolean a2dpConnected);

    void setHeadset(Context context, boolean headsetConnected);

    boolean isA2dpEnabled(Context context);

    boolean isScoEnabled(Context context);

    /**
     * The voice setting: 1 selects the plain clips, other values the _2 variants.
     */
    int getVolumeSetting(Context context);

    boolean canPlayAlert(Context context, int detectionType);

    void detectBluetooth(Context context);

    /**
     * Clears the per-warning state.
     */
    void reset();

    void playSoundResource(Context context, int soundResource);

    /**
     * The warning is over; silent leaves out the stop clip.
     */
    void onFreeRoad(Context context, boolean silent);

    /**
     * Announces a warning: alert means the voice warning is wanted, beep the over-speed beep.
     */
    void start(Context context, Warning warning, boolean alert, boolean beep);

    void setMode(Context context, SoundMode mode);

    SoundMode getMode();

    /**
     * Whether warning zones are pushed out by the distance driven while a voice warning plays.
     */
    boolean isDistanceShiftEnabled(Context context);
}
