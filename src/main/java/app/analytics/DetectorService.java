package app.analytics;

/**
 * Implemented by the application context; ServiceLocator2.getPlayer casts it.
 */
public interface DetectorService {

    void registerListener(String methodName, RecorderControl.RecordingCallback callback);
    void startDetection(String message, boolean showMicButton, String info, int duration, RecorderControl.RecordingCallback callback);
    void setSettings(AppScreen screen);
    void setActive(boolean active);
    boolean isMuted();
    boolean isRunning();

    /**
     * The detector is active: its service runs, so sound routes and volume keys are handled.
     */
    boolean isActive();

    /**
     * Stops the ride; the callback is told once the recording (if any) is closed.
     */
    void stop(String from, RecorderControl.RecordingCallback callback);

    boolean isVolumeCheckNeeded();

    void setVolumeCheckNeeded(boolean volumeCheckNeeded);

    void reportProblem(String message, boolean sendReport, Throwable error, String info, String screen);
}
