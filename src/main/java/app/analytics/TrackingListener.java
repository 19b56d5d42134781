/*
 * Receives each position pushed by a tracker and each change of its tracking status.
 */
package app.analytics;

import android.content.Context;

import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;

public interface TrackingListener {
    void onPositionChanged(Context context, PositionInfo position);
    void onTrackingStatusChanged(Context context, TrackingStatus status);
}
