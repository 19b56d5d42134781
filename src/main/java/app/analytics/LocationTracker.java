/*
 * Contract for a location source that also receives Android location and GPS status callbacks:
 * start begins tracking, listeners get positions and status changes, stop ends it, and the last
 * and starting positions can be read.
 */
package app.analytics;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationListener;

import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;

public interface LocationTracker extends GpsStatus.Listener, LocationListener {

    /**
     * Запуск таймера потери GPS при начале движения
     */
    void startLostTimer();

    void start(Context context);

    void addListener(Context context, TrackingListener listener);

    void removeListener(TrackingListener listener);

    TrackingStatus getStatus();

    void stop(Context context);

    PositionInfo getLastPosition();

    PositionInfo getStartPosition();
}
