package app.analytics;

/**
 * How warnings sound: through the device (speaker, A2DP or SCO) or not at all.
 */
public enum SoundMode {
    Device,
    Off
}
