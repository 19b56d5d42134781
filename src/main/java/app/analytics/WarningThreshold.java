package app.analytics;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import main.java.com.usefulsoft.radardetector.server.Server;

/**
 * All state is static and every method is synchronized, so one threshold is shared process-wide
 * and always stays between -3.5 and -2.5.
 */
public class WarningThreshold {
    private static AtomicReference<Float> storedThreshold = new AtomicReference<>(-3.5f);
    private static AtomicLong pointTimestamp = new AtomicLong();
    private static AtomicLong cameraTimestamp = new AtomicLong();

    /** Расчёт предупреждения */
    public static synchronized float calculateThreshold(Context context, PointType pointType, boolean updateLastWarning) {
        long currentTime = Clock.now().getMillis();
        RideDuration cameraDuration = new RideDuration(cameraTimestamp.get(), currentTime);
        RideDuration pointDuration = new RideDuration(pointTimestamp.get(), currentTime);
        float lastThreshold = storedThreshold.get();

        AppPreferences settings = new AppPreferences(context);
        int level = Server.getUserPointChangeLevel(context, new String[]{"", ""}, settings);

        // For a level outside 0..3 both intervals stay 0, so any positive elapsed time takes one
        // of the reset branches.
        int minimumCameraInterval = 0;
        int pointIntervalFar = 0;

        switch (level) {
            case 0:
                minimumCameraInterval = (Integer) settings.cameraIntervalLevel0().get();
                pointIntervalFar = pointType == PointType.Ambush
                        ? (Integer) settings.ambushIntervalLevel0().get()
                        : (Integer) settings.pointIntervalLevel0().get();
                break;
            case 1:
                minimumCameraInterval = (Integer) settings.cameraIntervalLevel1().get();
                pointIntervalFar = pointType == PointType.Ambush
                        ? (Integer) settings.ambushIntervalLevel1().get()
                        : (Integer) settings.pointIntervalLevel1().get();
                break;
            case 2:
                minimumCameraInterval = (Integer) settings.cameraIntervalLevel2().get();
                pointIntervalFar = pointType == PointType.Ambush
                        ? (Integer) settings.ambushIntervalLevel2().get()
                        : (Integer) settings.pointIntervalLevel2().get();
                break;
            case 3:
                minimumCameraInterval = (Integer) settings.cameraIntervalLevel3().get();
                pointIntervalFar = pointType == PointType.Ambush
                        ? (Integer) settings.ambushIntervalLevel3().get()
                        : (Integer) settings.pointIntervalLevel3().get();
                break;
        }

        // Each call inside both intervals lowers the last threshold by 0.25, e.g. -2.75 to -3.0;
        // the clamp below stops it at -3.5.
        float defaultThreshold = lastThreshold - 0.25f;
        // The camera check wins: an old camera time gives -3.5 even when the point gap alone would
        // give -2.5.
        if (cameraDuration.getMinutes() > minimumCameraInterval) {
            defaultThreshold = -3.5f;
        } else if (pointDuration.getMinutes() > pointIntervalFar) {  // прошло много времени
            defaultThreshold = -2.5f;
        }
        float currentThreshold = Math.min(defaultThreshold, -2.5f);
        currentThreshold = Math.max(currentThreshold, -3.5f);

        // Without updateLastWarning the call only previews the value and changes no state.
        if (updateLastWarning) {
            pointTimestamp.set(currentTime);
            storedThreshold.set(currentThreshold);
        }

        return currentThreshold;
    }

    /** Чистит пороги */
    public static synchronized void reset() {
        pointTimestamp.set(0);
        cameraTimestamp.set(0);
        storedThreshold.set(-3.5f);
    }

    /**
     * Moves only the camera time; the stored threshold and point time are kept.
     */
    static synchronized void updateCameraTime() {
        cameraTimestamp.set(Clock.now().getMillis());
    }
}
