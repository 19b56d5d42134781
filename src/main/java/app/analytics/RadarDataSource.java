/*
 * Declares the storage operations the radar code relies on: saving, editing, confirming and
 * deleting points, querying points near a location, importing downloaded points and merge results,
 * and recording rides and ride reports. Most methods take a Context. updatePoint, saveRide,
 * getCurrentRideReport and the isOutdated/setOutdated pair take none, so implementations must hold
 * whatever state these need themselves.
 */
package app.analytics;

import android.content.Context;
import android.location.Location;

import java.util.List;

import main.java.com.usefulsoft.radardetector.server.WarnObject;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

public interface RadarDataSource {

    void savePoint(Context context, PointInfo pointInfo);

    void deletePoint(Context context, Long pointId);

    int countNearbyPoints(Context context, Location location);

    long getLastSyncTime(Context context);

    PointStorage.SyncResult importRadarPoints(Context context, InternetPoints internetPoints);

    boolean updatePoint(RadarPoint point, boolean readonly);

    boolean updatePointType(Context context, long pointId, PointType pointType, int source, boolean readonly);

    RadarPoint getPointById(Context context, long id);

    MergeResult loadMergePoints(Context context);

    List<RadarPoint> getPointsAround(Context context, double latitude, double longitude, int radius);

    boolean confirmPoint(Context context, long pointId);

    boolean removePoint(Context context, long id);

    long deleteExpiredPoints(Context context);

    RideReport getRideReport(Context context);

    void saveRide(PositionInfo startPosition, PositionInfo endPosition, int speedExceeds, int speedingPoints, int MAX_OVERSPEED_POINTS, SubscriptionPlan subscriptionPlan, boolean systemStarted, String foregroundApp, String speedControlCountry, Economy economy);

    boolean isRecordingEnabled(Context context);

    void deleteFirebasePoints(Context context);

    RideReport getCurrentRideReport();

    void saveMergeResult(Context context, MergeResult savedMergeResult, List<WarnObject> warnObjects);

    /**
     * The base waits for an update; its user points are then not trusted at close range.
     */
    boolean isOutdated();

    void setOutdated(boolean outdated);

    /**
     * Subscription tier passed to saveRide. Declaration order fixes each constant's ordinal, from
     * Free at 0 to Pro at 5, so reordering the constants changes their ordinal() values.
     */
    enum SubscriptionPlan {
        Free,
        Trial,
        Month,
        Year,
        Lifetime,
        Pro
    }
}
