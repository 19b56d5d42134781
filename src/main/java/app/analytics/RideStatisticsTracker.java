/*
 * Contract for collecting one ride's statistics. startRide opens a ride, the log methods record
 * distance, alerts, speeding and economy, and endRide closes the ride and keeps its report for
 * getLastReport.
 */
package app.analytics;

import android.content.Context;

import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

public interface RideStatisticsTracker {

    /**
     * Can be called during a ride; in RideStatistics it returns null when no ride has started.
     */
    RideReport getReport();

    void endRide(Context context);

    void startRide(Context context, PositionInfo position);

    void logEconomy(Context context, Economy economy);

    Clock getStartTime();

    void logAlert(Context context);

    void logDistance(Context context, PositionInfo position);

    void cleanReport();

    void logSpeeding(Context context);

    /**
     * The report of the ride last ended, kept until resetLastReport.
     */
    RideReport getLastReport();

    void resetLastReport();
}
