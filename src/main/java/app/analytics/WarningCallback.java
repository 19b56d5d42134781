package app.analytics;

/**
 * One result per call, given as the chosen SoundMode.
 */
public interface WarningCallback {
    /** Получение результата угрозы. */
    void notifyResult(SoundMode soundMode);
}
