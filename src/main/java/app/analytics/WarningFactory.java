package app.analytics;

import android.content.Context;

/**
 * Builds a Warning for a point from distance and car speed.
 */
public interface WarningFactory {
    Warning createWarning(Context context, RadarPoint point, int distance, int speed, boolean repeat);
}
