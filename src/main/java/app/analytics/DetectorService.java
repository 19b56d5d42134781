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
}
