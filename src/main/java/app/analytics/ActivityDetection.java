package app.analytics;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * Activity detection: requested updates are broadcast through the caller's PendingIntent with
 * the detected activity type and its confidence as extras.
 */
public class ActivityDetection {

    public static final String EXTRA_ACTIVITY_TYPE = "activity_type";
    public static final String EXTRA_CONFIDENCE = "confidence";

    /** Detected activity types. */
    public static final int IN_VEHICLE = 0;
    public static final int ON_BICYCLE = 1;
    public static final int ON_FOOT = 2;
    public static final int STILL = 3;
    public static final int UNKNOWN = 4;

    /**
     * The API an ApiClient is built with.
     */
    public static final Object API = new Object();

    public static final Updates updates = new Updates();

    public static class Updates {
        private ApiClient client;
        private PendingIntent pendingIntent;
        private int intervalMs;

        public synchronized void requestActivityUpdates(ApiClient client, int intervalMs, PendingIntent pendingIntent) {
            this.client = client;
            this.intervalMs = intervalMs;
            this.pendingIntent = pendingIntent;
        }

        public synchronized void removeActivityUpdates(ApiClient client, PendingIntent pendingIntent) {
            if (pendingIntent != null && pendingIntent.equals(this.pendingIntent)) {
                this.client = null;
                this.pendingIntent = null;
            }
        }

        public synchronized int getIntervalMs() {
            return intervalMs;
        }

        public synchronized boolean isRequested() {
            return pendingIntent != null;
        }

        /**
         * Reports a detected activity to the requester; false when no updates are requested.
         */
        public synchronized boolean onActivityDetected(int activityType, int confidence) {
            if (pendingIntent == null || client == null) {
                return false;
            }
            Intent fillIn = new Intent()
                    .putExtra(EXTRA_ACTIVITY_TYPE, activityType)
                    .putExtra(EXTRA_CONFIDENCE, confidence);
            try {
                pendingIntent.send(client.getContext(), 0, fillIn);
                return true;
            } catch (PendingIntent.CanceledException e) {
                AppLogger.error("ActivityDetection", "updates cancelled", e);
                pendingIntent = null;
                return false;
            }
        }
    }
}
