/*
 * Keeps radar points, a log of the user's point operations and finished rides in SQLite through
 * PointsDatabaseHelper, and serves them as a RadarDataSource. Each points row carries a source:
 * source 0 rows are treated as stored with coordinates shifted by a term built from the
 * storage-key preference and are unshifted on read, source 1 marks user-touched rows, and source 2
 * marks rows written by savePoint, which survive importRadarPoints. User actions go both to points
 * and to the user_points log. After an import, deleteExpiredPoints and mergeUserOperations replay
 * that log onto the refreshed table, while loadMergePoints and saveMergeResult turn unsynced log
 * rows into server operations and mark them synced. Every database access holds one static lock
 * and opens and closes its own handle.
 */
package app.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import main.java.com.usefulsoft.radardetector.server.AddPoint;
import main.java.com.usefulsoft.radardetector.server.EditPoint;
import main.java.com.usefulsoft.radardetector.server.MergePoint;
import main.java.com.usefulsoft.radardetector.server.RatePoint;
import main.java.com.usefulsoft.radardetector.server.Server;
import main.java.com.usefulsoft.radardetector.server.WarnObject;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

/**
 * Instances share only the static lock; each holds its own helper and outdated flag, so work from
 * several instances is still serialized.
 */
public class PointStorage implements RadarDataSource {
    /**
     * Static, so it serializes database work across all PointStorage instances; each method that
     * touches the database holds it from opening the handle to closing it, so one call never has
     * its handle closed by another.
     */
    private static final Object lock = new Object();
    private final PointsDatabaseHelper dbHelper;

    /**
     * Volatile so a value set by setOutdated on one thread is seen by isOutdated on another;
     * nothing else in this class reads or changes it.
     */
    private volatile boolean outdated;

    public PointStorage(Context context) {
        dbHelper = new PointsDatabaseHelper(context);
    }

    @Override
    public boolean isOutdated() {
        return outdated;
    }

    @Override
    public void setOutdated(boolean outdated) {
        this.outdated = outdated;
    }

    /**
     * Inverse of unshiftCoordinate. With an offsetFactor of 0.0005 and a direction of 40, the value
     * moves by 0.0005 * 400 = 0.2.
     */
    static double shiftCoordinate(double latlon, int direction, double offsetFactor) {
        // The added term depends on the row's direction, so points at one place facing different
        // ways are stored at different shifted spots; directionExpression builds the same term in
        // SQL so a bounding box can be shifted per row.
        return latlon + offsetFactor * ((double) direction + 360);
    }

    /**
     * Exactly undoes shiftCoordinate for the same direction and offsetFactor. readPointAtOffset
     * uses it to turn stored source-0 coordinates back into plain ones.
     */
    static double unshiftCoordinate(double latlon, int direction, double offsetFactor) {
        return latlon - offsetFactor * ((double) direction + 360);
    }

    // coordinate offset derived from the storage key
    static double computeOffsetFactor(Integer priorityCode) {
        // -1 is the value callers treat as no key; getPointsAround, getPointById and
        // mergeUserOperations check for it first, so this throw is reached only by a caller that
        // skips that check.
        if (priorityCode == -1)
            throw new IllegalStateException("storage key = -1");

        // Since the sine and cosine each lie in [-1, 1], the factor's size never exceeds 0.2 /
        // 180, and it may be negative, in which case the shift moves coordinates down rather than
        // up.
        return Math.sin(priorityCode) * Math.cos(priorityCode * priorityCode * 3) / 180 * 0.2;
    }

    /**
     * Used for Add, Delete and Confirm entries, which pass an empty comment instead of the text
     * describePoint builds for edits.
     */
    private long saveUserOperation(RadarPoint point,
                                          boolean needSync, PointsDatabaseHelper.OperationType type) {
        return insertUserOperation(point, needSync, type, "");
    }

    /**
     * Appends one row to the user_points log holding the point's columns, its id, the operation
     * type and a timestamp, and returns SQLiteDatabase.insert's row id, which is -1 when the
     * insert fails; every caller treats -1 as failure. No source column is written, which matches
     * readJoinedPoint treating log rows as source 1.
     */
    private long insertUserOperation(RadarPoint point,
                                            boolean needSync, PointsDatabaseHelper.OperationType type, String comment) {
        ContentValues values = toContentValues(point);
        values.put("id", point.id);
        // Stored as the enum ordinal, so the order of OperationType constants is part of the
        // stored data: loadMergePoints, mergeUserOperations, hasPendingOperations and
        // deleteExpiredPoints all compare against ordinals.
        values.put("operation_type", type.ordinal());
        // This stores wall-clock milliseconds. deleteExpiredPoints compares a value read back from this
        // table against a cutoff of now minus 12 hours.
        values.put("operation_timestamp", Clock.now().getMillis());

        // Only updatePointType passes a description; readEditPoint later reads this column back
        // and prefixes it with Edit.
        if (!StringUtils2.isBlank(comment))
            values.put("operation_log", comment);
        // loadMergePoints collects only ids that have an unsynced row with this flag set, so false
        // here keeps the entry local.
        values.put("operation_need_sync", needSync);

        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                long rowId = db.insert("user_points", null, values);
                AppLogger.verbose("Storage", String.format(Locale.ENGLISH,
                        "user operation %s on point %d", type.name(), point.id));
                return rowId;
            } finally {
                db.close();
            }
        }
    }

    /**
     * Shared by insertUserOperation, updatePoint and mergeUserOperations; it writes neither id nor
     * source, so each caller adds those itself.
     */
    private static ContentValues toContentValues(RadarPoint from) {
        ContentValues values = new ContentValues();
        values.put("direction", from.direction);
        values.put("direction_type", from.dirType.ordinal());

        values.put("latitude", from.latitude);
        values.put("longitude", from.longitude);

        values.put("speed_limit", from.speed);
        values.put("type", from.type.getCode());
        // rank is kept as rank times 1000 and divided back by 1000 in readPointAtOffset and
        // readAddPoint: a rank of 0.5 is written as 500 and read back as 0.5.
        values.put("rank", from.rank * 1000);

        values.put("distance", from.distance);
        values.put("angle", from.angle);

        return values;
    }

    /**
     * Yields SQL text such as + 0.000500 * (direction + 360), which, placed after a bound, adds to
     * it the shift shiftCoordinate would give a row with that direction; with a factor of 0.0005
     * and a row direction of 40, a bound of 55.0 becomes 55.2.
     */
    private String directionExpression(double offsetFactor) {
        return String.format(Locale.ENGLISH, "+ %f * (%s + 360)", offsetFactor, "direction");
    }

    /**
     * Indices 0 and 2 are used as the latitude range and 1 and 3 as the longitude range; the
     * expression follows each of the four bounds, so each row is tested against a box moved by its
     * own direction.
     */
    private String boundsWhereClause(double[] boundaries, String directionExpression) {
        return String.format(Locale.ENGLISH,
                "%1$s BETWEEN %2$f %3$s AND %4$f %3$s AND %5$s BETWEEN %6$f %3$s AND %7$f %3$s",
                "latitude", boundaries[0], directionExpression, boundaries[2],
                "longitude", boundaries[1], boundaries[3]);
    }

    /**
     * These are the temporary point types. Duplicate removal in getPointsAround and the 12-hour
     * expiry in deleteExpiredPoints apply only to them.
     */
    public static boolean isHazardType(PointType type) {
        return (type == PointType.Ambush || type == PointType.Danger || type == PointType.RoadWorks ||
                type == PointType.BadRoad || type == PointType.Accident);
    }

    /**
     * Builds the type name and speed limit text that updatePointType stores as the Edit entry's
     * log; a camera with limit 60 gives camera 60, and a type missing from the switch, such as
     * Crosswalk, gives an empty name followed by a space and the speed.
     */
    private String describePoint(RadarPoint point) {
        String name = "";

        switch (point.type) {
            case Camera:
                name = "camera";
                break;
            case RoadSide:
            case Line:
                name = "line";
                break;
            case StopLine:
                name = "stop_line";
                break;
            case Pair:
                name = "pair";
                break;
            case PairBegin:
                name = "pair_begin";
                break;
            case PairEnd:
                name = "pair_end";
                break;
            case Police:
                name = "post";
                break;
            case Ambush:
                name = "zasada";
                break;
            case Danger:
                name = "danger";
                break;
            case RoadWorks:
                name = "road_works";
                break;
            case BadRoad:
                name = "bad_road";
                break;
            case Accident:
                name = "accident";
                break;
        }
        return name + " " + point.speed;
    }

    /**
     * Used for rows of the points table queried with all columns, where id sits at index 0 and
     * source at index 10.
     */
    private static RadarPoint readPoint(Cursor cursor, double offsetFactor) {
        return readPointAtOffset(cursor, 0, offsetFactor);
    }

    /**
     * The column order is fixed: id, latitude, longitude, speed_limit, type, direction_type,
     * direction, rank, distance, angle, source, starting at offset.
     */
    private static RadarPoint readPointAtOffset(Cursor cursor, int offset, double offsetFactor) {
        long id = cursor.getLong(offset);
        double latitude = cursor.getDouble(offset + 1);
        double longitude = cursor.getDouble(offset + 2);
        int speed = cursor.getInt(offset + 3);
        int type = cursor.getInt(offset + 4);
        int directionType = cursor.getInt(offset + 5);
        int direction = cursor.getInt(offset + 6);
        float rank = (float) cursor.getInt(offset + 7) / 1000;
        int distance = cursor.getInt(offset + 8);
        int angle = cursor.getInt(offset + 9);
        // At offset 6 there is no source column, so the row counts as source 1 and its
        // coordinates are never unshifted.
        int source = offset == 6 ? 1 : cursor.getInt(offset + 10);

        // Only rows with source 0 are stored shifted. Unshifting any other row would move it
        // away from its true position.
        if (source == 0 && offsetFactor != 0) {
            latitude = unshiftCoordinate(latitude, direction, offsetFactor);
            longitude = unshiftCoordinate(longitude, direction, offsetFactor);
        }
        return new RadarPoint(id, latitude, longitude, type, speed, directionType, direction, rank, distance, angle, source);
    }

    /**
     * Reads a user_points row, whose point columns begin after the operation columns at index 6.
     * offsetFactor has no effect here because source is forced to 1.
     */
    private static RadarPoint readJoinedPoint(Cursor cursor, double offsetFactor) {
        return readPointAtOffset(cursor, 6, offsetFactor);
    }

    @Override
    public int countNearbyPoints(Context context, Location location) {
        // The base's points within the 8 km that the ride and RadarView take around the car; none
        // around without a location.
        return location == null ? 0 : getPointsAround(context, location.getLatitude(), location.getLongitude(), 8000).size();
    }

    @Override
    public List<RadarPoint> getPointsAround(Context context, double latitude, double longitude, int radius) {
        // Stopped in the outermost finally, so it ends on every return, including the early empty
        // one, and on exceptions.
        Trace trace = FirebasePerformance.startTrace("base_nearest_points");
        try {
            synchronized (lock) {

                SQLiteDatabase db = dbHelper.getReadableDatabase();

                try {
                    long time = System.currentTimeMillis();

                    double[] boundaries = new double[4];
                    GeoUtils.computeBoundingBox(latitude, longitude, boundaries, radius);

                    Integer priorityCode = (Integer) new AppPreferences(context).storageKey().get();
                    double offsetFactor;

                    // computeOffsetFactor would throw for -1, so the method returns an empty list
                    // without querying; the finally blocks still close db and stop the trace.
                    if (priorityCode != -1) {
                        offsetFactor = computeOffsetFactor(priorityCode);
                    } else
                        return new ArrayList<>();

                    String directionExpression = directionExpression(offsetFactor);
                    // Plain box for source 1 and 2 rows, whose coordinates are stored unshifted.
                    String commonWhere = String.format(Locale.ENGLISH, "%s BETWEEN %f AND %f AND %s BETWEEN %f AND %f",
                            "latitude", boundaries[0], boundaries[2],
                            "longitude", boundaries[1], boundaries[3]);

                    // Shifted box for source 0 rows: latitude BETWEEN minLat + f * (direction +
                    // 360) AND maxLat + f * (direction + 360), and the same for longitude.
                    String selectWhere2 = boundsWhereClause(boundaries, directionExpression);

                    AppPreferences prefs = new AppPreferences(context);
                    // Crosswalk rows get their own OR branch only when a crosswalk key is set and
                    // crosswalks are enabled; the loop below also drops crosswalks when the
                    // setting is off.
                    if ((prefs.crosswalkKey().get() != -1) && prefs.getCrosswalkEnabled().get()) {
                        String crossWalkExpr = directionExpression(offsetFactor);
                        String crosswalkWhere = String.format(Locale.ENGLISH, " OR (%s = %d AND %s)",
                                "type", PointType.Crosswalk.getCode(),
                                boundsWhereClause(boundaries, crossWalkExpr));

                        selectWhere2 = "(" + selectWhere2 + ")" + crosswalkWhere;
                        // The outer parentheses keep the added OR inside the source 0 branch of
                        // the query below; without them AND would bind first and the crosswalk
                        // branch would match crosswalk rows of any source.
                        selectWhere2 = "(" + selectWhere2 + ")";
                    }

                    // Selects all columns, so readPoint's fixed column order applies; the filter
                    // reads (source = 0 AND shifted box AND rank > -40) OR ((source = 1 OR source
                    // = 2) AND plain box).
                    Cursor cursor = db.query("points", null, String.format(Locale.ENGLISH,
                            "(%1$s = %2$d AND %3$s AND %4$s > %5$d) OR ((%1$s = %6$d OR %1$s = %7$d) AND %8$s)",
                            "source", 0, selectWhere2, "rank", -40, 1, 2, commonWhere),
                            null, null, null, null);

                    AppLogger.verbose("Storage", "getNearestPoints query costs " + (System.currentTimeMillis() - time));
                    try {
                        long timeFill = System.currentTimeMillis();
                        List<RadarPoint> result = new ArrayList<>();
                        List<RadarPoint> pointsToRemove = new ArrayList<>();
                        // An empty cursor returns the empty list and skips the duplicate pass.
                        if (cursor.moveToFirst()) {
                            do {
                                // Index 4 is the type column in readPointAtOffset's layout.
                                PointType type = PointType.fromCode(cursor.getInt(4));
                                if ((type == PointType.Danger && !prefs.getDangerEnabled().get()) ||
                                        (type == PointType.RoadWorks && !prefs.getRoadWorksEnabled().get()) ||
                                        (type == PointType.BadRoad && !prefs.getBadRoadEnabled().get()) ||
                                        (type == PointType.Accident && !prefs.getAccidentEnabled().get()) ||
                                        (type == PointType.Crosswalk && !prefs.getCrosswalkEnabled().get())
                                ) {
                                    // In a do-while, continue goes to the while test, so
                                    // cursor.moveToNext() still runs and the loop moves past the
                                    // skipped row.
                                    continue;
                                }
                                result.add(readPoint(cursor, offsetFactor));
                            } while (cursor.moveToNext());

                            AppLogger.debug("Storage", "getNearestPoints decrypted points added: " + result.size() + ", costs " + (System.currentTimeMillis() - timeFill));
                            //проверим существование аналогичных объектов от проекта
                            final double minDist = 100.0;
                            final int maxAngle = 22;
                            final double minFirebaseDist = 300;
                            //пользовательские объекты и объекты из фаербейз пихаем в отдельный массив
                            List<RadarPoint> fbArr = new ArrayList<>();
                            // Only source 1 and 2 points are taken as rp1 below, so two source 0
                            // points are never compared with each other.
                            for (RadarPoint rp1 : result) {
                                if (rp1.source != 1 && rp1.source != 2)
                                    continue;
                                fbArr.add(rp1);
                            }
                            //теперь проходимся по ним и проверим на аналоги
                            for (RadarPoint rp1 : fbArr) {
                                // rp2 runs over every kept point, including rp1 itself, but that
                                // pair always has equal sources and is skipped by the next two
                                // checks.
                                for (RadarPoint rp2 : result) {
                                    //пропускаем сравнение фаербейза с фаербейзом и своей базы со своей
                                    if ((rp1.source == 1) && (rp2.source == 1)) continue;
                                    if ((rp1.source == 2) && (rp2.source == 2)) continue;
                                    double distance = Math.abs(GeoUtils.distanceMeters(rp1.latitude, rp1.longitude, rp2.latitude, rp2.longitude));
                                    int deltaDir = Math.abs(rp2.direction - rp1.direction);
                                    // A source 2 hazard point marks for removal a source 0 or 1
                                    // point of the same type within 300 m whose direction differs
                                    // by under 22 degrees.
                                    if ((rp1.source == 2) && (rp1.type == rp2.type) && isHazardType(rp2.type) && (distance < minFirebaseDist) && (deltaDir < maxAngle)) {
                                        pointsToRemove.add(rp2);
                                        AppLogger.verbose("Storage", String.format(Locale.ENGLISH,
                                                "Firebase ambush %d and ambush %d have distance = %f, direction diff = %d", rp1.id, rp2.id, distance, deltaDir));
                                    }
                                    // Any cross-source pair within 100 m and under 22 degrees
                                    // drops one point: rp1 when both share a hazard type and rp2
                                    // is source 2, otherwise rp2. A source 1 camera and a source 0
                                    // camera 50 m apart with directions 90 and 100 drop the source
                                    // 0 one; a source 1 and a source 2 ambush 80 m apart drop the
                                    // source 1 one, which the reverse pairing also marks.
                                    if ((distance < minDist) && (deltaDir < maxAngle)) {
                                        pointsToRemove.add((rp1.type == rp2.type) && isHazardType(rp2.type) && (rp2.source == 2) ? rp1 : rp2);
                                        AppLogger.verbose("Storage", String.format(Locale.ENGLISH,
                                                "User or firebase point %d and point %d have distance = %f, direction diff = %d", rp1.id, rp2.id, distance, deltaDir));
                                    }
                                }
                            }
                            // Removal waits until both loops finish, since changing result while
                            // iterating it would throw ConcurrentModificationException; a point
                            // can be listed several times, and each List.remove drops at most one
                            // matching element.
                            for (RadarPoint p : pointsToRemove) {
                                result.remove(p);
                                AppLogger.verbose("Storage", String.format(Locale.ENGLISH, "Remove point %d from nearest as duplicate", p.id));
                            }
                            AppLogger.verbose("Storage", "getNearestPoints array fill costs " + (System.currentTimeMillis() - timeFill));
                        }
                        return result;
                    } finally {
                        cursor.close();

                    }
                } finally {
                    db.close();

                }
            }
        } finally {
            trace.stop();
        }
    }

    @Override
    public RideReport getCurrentRideReport() {
        synchronized (lock) {

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            try {

                Cursor cursor = db.rawQuery("SELECT * FROM rides ORDER BY id DESC LIMIT 1; ", null);

                try {
                    if (cursor.moveToFirst()) {

                        // Index 8 is read as distance in meters, 9 and 10 as alerts and speed
                        // exceeds, 11 as the economy amount, 15 as country, 16 and 17 as economy
                        // counter and points, and 18 as the economy ban time, so these reads
                        // depend on the rides table's column order.
                        int distanceInMeters = cursor.getInt(8);
                        RideDuration rideDuration = new RideDuration(cursor.getLong(1), cursor.getLong(2));

                        // Average speed is meters times 3.6 over seconds: 30000 m over 30 minutes,
                        // 1800 s, gives 60 km/h.
                        long durationInSeconds = rideDuration.getMinutes() * 60;
                        int averageSpeedInKmh = (int) ((distanceInMeters * 3.6f) / durationInSeconds);
                        String country = cursor.getString(15);

                        // A blank country falls back to ru before the currency lookup.
                        if (StringUtils2.isBlank(country))
                            country = "ru";

                        Currency currency = CountryUtils.getCurrency(country);

                        Economy economy = new Economy(
                                currency,
                                cursor.getInt(11),
                                cursor.getInt(17),
                                new RideDuration(cursor.getLong(18)),
                                cursor.getInt(16));

                        return new RideReport(averageSpeedInKmh, distanceInMeters, rideDuration,
                                cursor.getInt(9), cursor.getInt(10), country, economy);
                    }
                } finally {
                    cursor.close();
                }
            } finally {
                db.close();
            }

            return null;
        }
    }

    @Override
    public SyncResult importRadarPoints(Context context, InternetPoints internetPoints) {
        SyncResult syncResult = new SyncResult();
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.beginTransaction();

                // Rows of every source except 2 go, so user-made and user-edited rows disappear
                // here and come back only through mergeUserOperations below.
                int deleted = db.delete("points", "source" + " != 2", null);
                AppLogger.debug("Storage", "deleted " + deleted + " points");
                for (RadarPoint point : internetPoints.points) {
                    // Points with an id of zero or less are skipped and counted nowhere.
                    if (point.id <= 0) {
                        continue;
                    }
                    // Rows are written without a source column, so they take the table's default,
                    // and coordinates are stored as received, with no shift applied here.
                    ContentValues values = new ContentValues();
                    values.put("id", point.id);
                    values.put("direction", point.direction);
                    values.put("direction_type", point.dirType.ordinal());
                    values.put("latitude", point.latitude);
                    values.put("longitude", point.longitude);
                    values.put("speed_limit", point.speed);
                    values.put("type", point.type.getCode());
                    values.put("rank", point.rank * 1000);
                    values.put("distance", point.distance);
                    values.put("angle", point.angle);

                    // A failed insert returns -1, counts as failed and doesn't abort the
                    // transaction.
                    long id = db.insert("points", null, values);
                    if (id == -1)
                        syncResult.failedCount++;
                    else
                        syncResult.insertedCount++;
                }

                //время записи точек в базу, по нему считается длительность синхронизации
                db.setTransactionSuccessful();
                AppPreferences prefs = new AppPreferences(context);
                long actualTimestamp = Clock.now().getMillis();
                long lastsyncbegin = (long) prefs.pointsBaseDate().get();
                // lastSync runs from the pointsBaseDate preference to now; a stored value of zero
                // or less gives RideDuration.ZERO.
                syncResult.lastSync = lastsyncbegin > 0 ?
                        new RideDuration(lastsyncbegin, actualTimestamp) : RideDuration.ZERO;

                // These writes come after setTransactionSuccessful, so if they or the log call
                // throw, the catch flags an error but endTransaction still commits the new points.
                prefs.edit()
                        .baseVersion().put(internetPoints.build)
                        .baseTimestamp().put(internetPoints.baseDate)
                        .baseLatitude().put((float) internetPoints.latitude)
                        .baseLongitude().put((float) internetPoints.longitude)
                        .baseRadius().put(internetPoints.radius).apply();

                AppLogger.debug("Storage", String.format(Locale.ENGLISH,
                        "base timestamp %s, latitude %.4f, longitude %.4f",
                        new Clock(internetPoints.baseDate).toString(),
                        internetPoints.latitude, internetPoints.longitude));
            } catch (Exception e) {
                // Any exception lands here, records the failure time in syncErrorTime and flags
                // the result; the insert counts gathered so far are kept.
                AppLogger.error("Storage", "addInternetPoints insert exception", e);
                new AppPreferences(context).syncErrorTime().set(Clock.now().getMillis());
                syncResult.hasError = true;
            } finally {
                db.endTransaction();
                db.close();
            }
        }

        // Both run after the lock is released and even when the import failed; expiry goes first
        // so that old temporary entries it removes from user_points aren't replayed by
        // mergeUserOperations.
        syncResult.deletedCount = deleteExpiredPoints(context);
        syncResult.mergedCount = mergeUserOperations(context);

        AppLogger.debug("Storage", String.format(Locale.ENGLISH, "addInternetPoints %d inserts: success %d, failed %d",
                internetPoints.points.size(), syncResult.insertedCount, syncResult.failedCount));
        return syncResult;
    }

    @Override
    public MergeResult loadMergePoints(Context context) {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            try {
                int maxOperationId = 0;
                ArrayList<Integer> mergeIds = new ArrayList<>();
                Cursor cursor = db.rawQuery(String.format(Locale.ENGLISH,
                        "select distinct id from %s where %s=0 and %s=1",
                        "user_points", "operation_synced", "operation_need_sync"), null);
                try {
                    List<MergePoint> mergePoints = new ArrayList<>(cursor.getCount());
                    AppLogger.debug("Storage", String.format(Locale.ENGLISH, "%d points not synced", cursor.getCount()));

                    if (cursor.moveToFirst()) {
                        String deviceId = Server.getDeviceId(context);
                        do {
                            int id = cursor.getInt(0);

                            // This inner query filters only on operation_synced, so it also reads
                            // rows of that id whose need-sync flag is off; group by operation_type
                            // leaves one row per type.
                            String sql = String.format(Locale.ENGLISH, "select * from %s where %s=0 and %s=%d group by %s order by %s desc",
                                    "user_points", "operation_synced", "id", id, "operation_type", "operation_id");
                            AppLogger.verbose("Storage", sql);
                            Cursor c = db.rawQuery(sql, null);

                            try {
                                if (c.moveToFirst()) {
                                    // Column 1 is the operation type and column 0 the operation
                                    // id; only each id's first row feeds maxOperationId.
                                    int lastOperationType = c.getInt(1);
                                    int operationId = c.getInt(0);
                                    maxOperationId = Math.max(maxOperationId, operationId);

                                    // A Delete on the first row wins over any other operation
                                    // types the id has.
                                    if (lastOperationType != PointsDatabaseHelper.OperationType.Delete.ordinal()) {
                                        AddPoint addPoint = null;
                                        EditPoint editPoint = null;
                                        RatePoint pointConfirm = null;
                                        do {
                                            int operationType = c.getInt(1);
                                            if (operationType == PointsDatabaseHelper.OperationType.Add.ordinal()) {
                                                addPoint = readAddPoint(c, deviceId);
                                                AppLogger.verbose("Storage", String.format(Locale.ENGLISH, "point %d add operation", id));

                                            } else if (operationType == PointsDatabaseHelper.OperationType.Edit.ordinal()) {
                                                editPoint = readEditPoint(c, deviceId);
                                                AppLogger.verbose("Storage", String.format(Locale.ENGLISH, "point %d edit operation, type = %d",
                                                        id, editPoint.type.getCode()));

                                            } else if (operationType == PointsDatabaseHelper.OperationType.Confirm.ordinal()) {
                                                pointConfirm = readRatePoint(c, deviceId);
                                                AppLogger.verbose("Storage", String.format(Locale.ENGLISH, "point %d confirm operation", id));

                                            }
                                        } while (c.moveToNext());

                                        // With an Add present, the edit's speed and type are
                                        // folded into the one AddPoint, and any Confirm read for
                                        // the id is not sent.
                                        if (addPoint != null) {
                                            if (editPoint != null) {
                                                addPoint.speed = editPoint.speed;
                                                addPoint.type = editPoint.type;
                                            }

                                            // Points whose rank fails Server.canSendToServer are
                                            // left out, and their ids stay off mergeIds; additions
                                            // that pass are always sent with speed 0.
                                            if (Server.canSendToServer(addPoint.rank)) {
                                                addPoint.speed = 0;

                                                //map to supported types
                                                switch (addPoint.type) {
                                                    case Camera:
                                                    case Ambush:
                                                    case Danger:
                                                    case RoadWorks:
                                                    case BadRoad:
                                                    case Accident:
                                                    case Crosswalk:
                                                    break;
                                                    // Types outside the listed set are sent as Camera
                                                    // with a name that records the original type.
                                                    default:
                                                        addPoint.name = "Assumed as type " + addPoint.type;
                                                        addPoint.type = PointType.Camera;
                                                }

                                                mergePoints.add(addPoint);
                                                mergeIds.add(id);

                                                AppLogger.verbose("Storage", String.format(Locale.ENGLISH,
                                                        "point %d added, type = %d", id, addPoint.type.getCode()));

                                            } else {
                                                AppLogger.verbose("Storage", String.format(Locale.ENGLISH,
                                                        "point %d not added, rank %f <= -3", id, addPoint.rank));

                                            }

                                        } else {
                                            // Without an Add, edits and confirms are sent only for
                                            // ids above zero; ids created by updatePoint are
                                            // negative, so a point still under a local id sends
                                            // nothing here.
                                            if (editPoint != null && editPoint.cid > 0) {
                                                editPoint.name = "Assumed as type " + editPoint.type.getCode();
                                                mergePoints.add(editPoint);
                                                AppLogger.verbose("Storage", String.format(Locale.ENGLISH, "point %d edited", id));

                                            }

                                            if (pointConfirm != null && pointConfirm.cid > 0) {
                                                mergePoints.add(pointConfirm);
                                                AppLogger.verbose("Storage", String.format(Locale.ENGLISH, "point %d rated", id));
                                            }
                                        }
                                    } else {
                                        // A Delete is sent as a rating of -0.5 from readRatePoint,
                                        // again only for ids above zero.
                                        RatePoint deletePoint = readRatePoint(c, deviceId);
                                        AppLogger.verbose("Storage", String.format(Locale.ENGLISH,
                                                "point %d delete operation", id));

                                        if (deletePoint.cid > 0) {
                                            mergePoints.add(deletePoint);
                                            AppLogger.verbose("Storage", String.format(Locale.ENGLISH, "point %d deleted", id));

                                        }
                                    }
                                }
                            } finally {
                                c.close();
                            }
                        } while (cursor.moveToNext());
                    }
                    AppLogger.debug("Storage", String.format(Locale.ENGLISH, "%d operations for sync", mergePoints.size()));

                    // mergeIds only receives ids from additions that were sent.
                    return new MergeResult(mergePoints, maxOperationId, mergeIds);
                } finally {
                    cursor.close();
                }
            } finally {
                db.close();
            }
        }
    }

    @Override
    public RadarPoint getPointById(Context context, long id) {
        synchronized (lock) {

            SQLiteDatabase db = dbHelper.getReadableDatabase();

            try {

                Cursor cursor = db.query("points", null, "id" + "=" + id,
                        null, null, null, null, null);

                try {
                    AppPreferences prefs = new AppPreferences(context);
                    Integer priorityCode = (Integer)prefs.storageKey().get();

                    if (cursor.moveToFirst()) {
                        if (priorityCode != -1) {
                            double offsetFactor = computeOffsetFactor(priorityCode);
                            RadarPoint point = readPoint(cursor, offsetFactor);
                            return point;
                        }
                    }
                } finally {
                    cursor.close();
                }
            } finally {
                db.close();
            }
        }
        return null;
    }

    @Override
    public void deletePoint(Context context, Long id) {
        if (id == null) {
            return;
        }
        synchronized (lock) {

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {

                int rowsAffected = db.delete("points", "id" + "=" + id, null);

                AppLogger.verbose("Storage", String.format(Locale.ENGLISH, "removeFirebasePoint %d, rows deleted = %d",
                        id, rowsAffected));
                ServiceLocator2.getTracker().setActive(false);
            } finally {
                db.close();
            }
        }
    }

    @Override
    public void saveMergeResult(Context context, MergeResult mergeResult, List<WarnObject> warnObjects) {
        if (mergeResult.getTimestamp() == 0 && mergeResult.getMergePoints().size() == 0) {
            return;
        }

        // Builds a comma-separated list of distinct cids.
        String ids = "";
        for (MergePoint item : mergeResult.getMergePoints()) {
            // Wrapping both sides in commas keeps a partial match from counting: with ids 12,3, a
            // cid of 2 tests ,12,3, for ,2, and is added.
            if (!("," + ids).contains("," + item.cid + ",")) {
                ids += item.cid + ",";
            }
        }
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }

        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {

                ContentValues values = new ContentValues();
                values.put("operation_synced", 1);
                // Rows of those ids with a larger operation_id stay unsynced, so loadMergePoints
                // picks them up next time.
                String whereClause = String.format(Locale.ENGLISH, "%s in (%s) and %s <= %d",
                        "id", ids, "operation_id", mergeResult.getTimestamp());

                int rowsAffected = db.update("user_points", values, whereClause, null);

                AppLogger.verbose("Storage", "setPointsSynced " + whereClause + " affect " + rowsAffected + " rows");
                // The id rewrite runs only when both URL preferences are non-blank and parse to
                // the same host.
                AppPreferences prefs = new AppPreferences(context);
                //если url не поменялся - можем менять id
                //если url поменялся - не меняем
                boolean isBaseUrlsAndChangeUrlHaveSameDomain =
                        !StringUtils2.isBlank(prefs.baseUrl().get()) &&
                                !StringUtils2.isBlank(prefs.changeUrl().get()) &&
                                Uri.parse(prefs.baseUrl().get()).getHost().equals(Uri.parse(prefs.changeUrl().get()).getHost());
                AppLogger.debug("Storage", "isBaseUrlsAndChangeUrlHaveSameDomain = " + isBaseUrlsAndChangeUrlHaveSameDomain);


                // warnObjects is read by index alongside getMergePoints, so entry i must answer
                // merge point i and the list can't be longer; null entries are skipped.
                if (isBaseUrlsAndChangeUrlHaveSameDomain && mergeResult.getIds().size() != 0 && warnObjects != null) {
                    for (int i = 0; i < warnObjects.size(); i++) {
                        if (warnObjects.get(i) == null)
                            continue;
                        WarnObject warnObject = warnObjects.get(i);
                        ContentValues values2 = new ContentValues();
                        values2.put("id", warnObject.cid);

                        MergePoint mergePoint = mergeResult.getMergePoints().get(i);
                        String whereClause2 = String.format(Locale.ENGLISH, "%s = %d", "id", mergePoint.cid);
                        // Both tables are rewritten so later lookups and mergeUserOperations
                        // replays find the point under its new id; a constraint failure is logged
                        // and only that pair is skipped.
                        try {
                            int affectedGeneral = db.update("points", values2, whereClause2, null);
                            if (affectedGeneral != -1)
                                AppLogger.verbose("Storage", "update general point id from " + mergePoint.cid + " to " + warnObject.cid);

                            int affectedUser = db.update("user_points", values2, whereClause2, null);
                            if (affectedUser != -1)
                                AppLogger.verbose("Storage", "update user point id from " + mergePoint.cid + " to " + warnObject.cid);
                        } catch (SQLiteConstraintException e) {
                            AppLogger.error("Storage", "update point id from " + mergePoint.cid + " to " + warnObject.cid, e);
                        }

                    }
                }
            } finally {
                db.close();
            }
        }
    }

    @Override
    public void savePoint(Context context, PointInfo point) {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String whereClause = "id" + "=" + point.id;

            Cursor cursor = db.rawQuery(String.format(Locale.ENGLISH, "select * from %s where %s and %s = %d",
                    "user_points", whereClause, "operation_type", PointsDatabaseHelper.OperationType.Delete.ordinal()), null);
            try {
                if (cursor.moveToFirst()) {
                    AppLogger.debug("Storage", "addFirebasePoint user delete point " + point.id + " before");
                    db.close();
                    return;
                }
            } finally {
                cursor.close();
            }

            cursor = db.query("points", null, whereClause, null, null, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    AppLogger.debug("Storage", "addFirebasePoint " + point.id + " already exists");
                    db.close();
                    return;
                }
            } finally {
                cursor.close();
            }

            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("id", point.id);
                values.put("direction", point.direction);
                values.put("direction_type", point.dirType.ordinal());
                values.put("latitude", point.latitude);
                values.put("longitude", point.longitude);
                values.put("speed_limit", point.speed);
                values.put("type", point.type);
                values.put("rank", point.rank * 1000);
                values.put("distance", point.distance);
                values.put("angle", point.angle);
                // Rows written here are source 2, which importRadarPoints keeps and deleteFirebasePoints
                // removes.
                values.put("source", 2);

                db.insert("points", null, values);
                db.setTransactionSuccessful();
                ServiceLocator2.getTracker().setActive(false);

            } finally {
                db.endTransaction();
                db.close();
            }

            AppLogger.debug("Storage", "addFirebasePoint " + point.id + " added");
        }
    }

    @Override
    public void saveRide(
            PositionInfo startPoint, PositionInfo endPoint,
            int distance, int alerts, int speedExceeds,
            SubscriptionPlan userStatus, boolean recorderEnabled,
            String foregroundApplication, String country, Economy economy) {
        AppLogger.debug("Storage", "saveRide");
        synchronized (lock) {

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("start_datetime", startPoint.getSysStamp());
            values.put("end_datetime", endPoint.getSysStamp());
            // The offset is taken for the current time, not the ride's start.
            values.put("user_gmt", GmtOffsets.getDefault().offsetAt(Clock.now().getMillis()));

            values.put("start_lat", startPoint.getLatitude());
            values.put("start_lon", startPoint.getLongitude());
            values.put("end_lat", endPoint.getLatitude());
            values.put("end_lon", endPoint.getLongitude());

            values.put("distance", distance);
            values.put("alerts", alerts);
            values.put("speed_exceeds", speedExceeds);
            values.put("economy", economy.getAmount());

            values.put("user_status", userStatus.ordinal());
            values.put("recorder_enabled", recorderEnabled);
            values.put("foreground_app", foregroundApplication);
            values.put("country", country);
            values.put("economy_counter", economy.getCount());
            values.put("economy_points", economy.getPoints());
            values.put("economy_ban_time", economy.getDistance().getMillis());

            try {
                db.insert("rides", null, values);
            } finally {
                db.close();
            }
        }
    }

    @Override
    public boolean updatePointType(Context context, long id, PointType newType, int newSpeed, boolean isIsUserPoint) {
        RadarPoint point = getPointById(context, id);
        String pointTypeOld = describePoint(point);

        point.type = newType;
        point.speed = newSpeed;

        // needSync is the caller's isIsUserPoint flag.
        long cid = insertUserOperation(point, isIsUserPoint, PointsDatabaseHelper.OperationType.Edit, pointTypeOld);

        boolean success = cid != -1;
        if (success) {
            ContentValues values = new ContentValues();
            values.put("speed_limit", newSpeed);
            values.put("type", newType.getCode());
            // point.type already equals newType here, so the row keeps source 2 exactly when it
            // was source 2 and newType is a hazard type; otherwise it becomes source 1.
            if (!(point.source == 2 && point.type == newType && isHazardType(newType)))
                values.put("source", 1);
            synchronized (lock) {

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                try {

                    int rowsAffected = db.update("points", values, "id" + "=" + id, null);
                    success = rowsAffected == 1;
                    AppLogger.verbose("Storage", String.format(Locale.ENGLISH,
                            "userEditPoint, id = %d, rows updated = %d, type = %d",
                            id, rowsAffected, newType.getCode()));
                } finally {
                    db.close();
                }
            }
        }
        return success;
    }

    @Override
    public boolean updatePoint(RadarPoint point, boolean needSync) {
        long lastId = -2;
        int rowCount = 0;
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {

                Cursor cursor = db.rawQuery(String.format(Locale.ENGLISH, "select min(%s) from %s",
                        "id", "user_points"), null);

                try {
                    if (cursor.moveToFirst()) {
                        // The new id is one below the smallest id in user_points when that is -1
                        // or less, so -5 gives -6; otherwise it stays -2. importRadarPoints only
                        // inserts ids above zero, so these ids stay apart from imported ones.
                        int minId = cursor.getInt(0);
                        if (minId <= -1) {
                            lastId = minId;
                            lastId--;
                        }
                    }
                } finally {
                    cursor.close();
                }

                ContentValues values = toContentValues(point);

                // lastId starts at -2 and only decreases, so this always holds and the id is
                // always set.
                if (lastId < 0) {
                    values.put("id", lastId);
                }
                values.put("source", 1);
                long rowId = db.insert("points", null, values);
                if (rowId != -1) {
                    rowCount++;
                }

            } finally {
                db.close();
            }
        }

        String description = String.format(Locale.ENGLISH,
                "userAddPoint, id=%d, direction=%d, dirType = %d, lat=%.4f, lon=%.4f, limit=%d, type=%d, rank=%.1f, distance=%d, angle=%d",
                lastId, point.direction, point.dirType.ordinal(), point.latitude, point.longitude,
                point.speed, point.type.getCode(), point.rank, point.distance, point.angle);

        if (rowCount != 0) {
            AppLogger.verbose("Storage", description);
        } else {
            AppLogger.logError("Storage", "insert failed: " + description);
        }

        point.id = lastId;
        // point.id is overwritten even when the insert failed, and short-circuiting then skips the
        // log entry.
        return rowCount != 0 && saveUserOperation(point, needSync, PointsDatabaseHelper.OperationType.Add) != -1;
    }

    @Override
    public boolean isRecordingEnabled(Context context) {
        // No location is handed in here, so there is nothing around to count.
        return countNearbyPoints(context, null) > 0;
    }

    //user removed point
    @Override
    public boolean removePoint(Context context, long id) {
        AppLogger.verbose("Storage", String.format(Locale.ENGLISH, "userRemovePoint %d", id));

        boolean success;
        RadarPoint pi = getPointById(context, id);
        if (pi != null) {
            // The Delete entry needs sync when the point isn't the user's own, or when the user
            // point still has an Add or Edit entry flagged for sync.
            success = saveUserOperation(pi, !pi.isUserPoint() || hasPendingOperations(id),
                    PointsDatabaseHelper.OperationType.Delete) != -1;

            if (success) {
                synchronized (lock) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    try {

                        // Success then also requires exactly one points row removed.
                        int rowsAffected = db.delete("points", "id" + "=" + id, null);
                        success = rowsAffected == 1;
                        AppLogger.verbose("Storage", String.format(Locale.ENGLISH,
                                "userRemovePoint, id = %d, rows deleted = %d", id, rowsAffected));
                    } finally {
                        db.close();
                    }
                }
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Replays the whole user_points log onto points after an import, one id at a time, and returns
     * the number of rows inserted, updated or deleted. For each id it reads one row per operation
     * type in operation_id order: an Add rebuilds the point unless a Delete exists, a Delete alone
     * removes it, an Edit alone changes type and speed, and a Confirm alone only sets source 1.
     * Without a storage key it changes nothing and returns 0.
     */
    private long mergeUserOperations(Context context) {
        synchronized (lock) {
            long amount = 0;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                Cursor cursor = db.rawQuery(String.format(Locale.ENGLISH,
                        "select distinct id from %s", "user_points"), null);
                try {
                    if (cursor.moveToFirst()) {
                        String deviceId = Server.getDeviceId(context);

                        AppPreferences prefs = new AppPreferences(context);
                        int position = prefs.storageKey().get();
                        double offsetFactor;
                        if (position != -1) {
                            offsetFactor = computeOffsetFactor(position);
                        } else
                            return amount;

                            do {
                                long id = cursor.getLong(0);

                                String sql = String.format(Locale.ENGLISH, "select * from %s where %s=%d group by %s order by %s",
                                        "user_points", "id", id, "operation_type", "operation_id");
                                AppLogger.verbose("Storage", sql);
                                Cursor c = db.rawQuery(sql, null);


                                try {
                                    // The id came from this same table under the same lock, so the
                                    // inner cursor always has a first row.
                                    c.moveToFirst();
                                    RadarPoint point = null;
                                    EditPoint editPoint = null;
                                    boolean isDelete = false;
                                    boolean isConfirm = false;
                                    do {
                                        int operationType = c.getInt(1);
                                        if (operationType == PointsDatabaseHelper.OperationType.Add.ordinal()) {
                                            // The log row is read through readJoinedPoint, so its
                                            // coordinates are taken as stored, without unshifting.
                                            point = readJoinedPoint(c, offsetFactor);
                                            AppLogger.verbose("Storage", String.format(Locale.ENGLISH, "point %d add operation", id));
                                        } else if (operationType == PointsDatabaseHelper.OperationType.Edit.ordinal()) {
                                            editPoint = readEditPoint(c, deviceId);
                                            AppLogger.verbose("Storage", String.format(Locale.ENGLISH,
                                                    "point %d edit operation, type = %d", id, editPoint.type.getCode()));
                                        } else if (operationType == PointsDatabaseHelper.OperationType.Delete.ordinal()) {
                                            isDelete = true;
                                            AppLogger.verbose("Storage", String.format(Locale.ENGLISH, "point %d delete operation", id));
                                        } else if (operationType == PointsDatabaseHelper.OperationType.Confirm.ordinal()) {
                                            isConfirm = true;
                                            AppLogger.verbose("Storage", String.format(Locale.ENGLISH, "point %d confirm operation", id));
                                        }
                                    } while (c.moveToNext());


                                    if (point != null) {
                                        if (!isDelete) {
                                            if (editPoint != null) {
                                                point.speed = editPoint.speed;
                                                point.type = editPoint.type;
                                            }

                                            ContentValues values = toContentValues(point);
                                            values.put("id", id);
                                            values.put("source", 1);

                                            //try update
                                            int affected = -1;
                                            // Non-negative ids are updated in place first: for id
                                            // 42 still present after the import one row changes
                                            // and the loop moves on, while if the import removed
                                            // it zero rows change and the insert below recreates
                                            // it. Negative ids leave affected at -1 and go
                                            // straight to the insert.
                                            if (id >= 0) {
                                                affected = db.update("points", values, "id" + "=" + id, null);
                                                if (affected != 0) {
                                                    AppLogger.debug("Storage", String.format(Locale.ENGLISH, "point %d updated", id));
                                                }
                                                amount += affected;
                                            }

                                            //no insert needed when the update succeeded
                                            if (id >= -1 && affected == 1) {
                                                // Inside the do-while this jumps to
                                                // cursor.moveToNext(), and the enclosing finally
                                                // closes c first.
                                                continue;
                                            }

                                            //insert if update is failed

                                            long rowId = db.insert("points", null, values);
                                            if (rowId != -1) {
                                                amount++;
                                                AppLogger.debug("Storage", String.format(Locale.ENGLISH,
                                                        "user point %d added by insert, type = %d",
                                                        id, point.type.getCode()));
                                            }

                                        }
                                    } else {
                                        // Without an Add, any Delete removes the row, whatever
                                        // other types the id has.
                                        if (isDelete) {
                                            int affected = db.delete("points",
                                                    String.format(Locale.ENGLISH, "%s=%d", "id", id), null);
                                            amount += affected;
                                            if (affected != 0) {
                                                AppLogger.debug("Storage", String.format(Locale.ENGLISH, "point %d deleted", id));
                                            }
                                            continue;
                                        }

                                        // An Edit without a Delete applies its type and speed, and
                                        // a Confirm for the same id then adds nothing because of
                                        // the continue.
                                        if (editPoint != null) {
                                            ContentValues values = new ContentValues();
                                            values.put("type", editPoint.type.getCode());
                                            values.put("speed_limit", editPoint.speed);
                                            values.put("source", 1);

                                            int rowCount = db.update("points", values, String.format(Locale.ENGLISH,
                                                    "%s=%d", "id", id), null);
                                            amount += rowCount;

                                            if (rowCount != 0) {
                                                AppLogger.debug("Storage", String.format(Locale.ENGLISH, "point %d edited", id));
                                            }
                                            continue;
                                        }

                                        // A confirm only marks the row as source 1 here. The rank
                                        // reset is done by confirmPoint on the device.
                                        if (isConfirm) {
                                            ContentValues values = new ContentValues();
                                            values.put("source", 1);

                                            int rowCount = db.update("points", values, String.format(Locale.ENGLISH,
                                                    "%s=%d", "id", id), null);
                                            amount += rowCount;

                                            if (rowCount != 0) {
                                                AppLogger.debug("Storage", String.format(Locale.ENGLISH, "point %d confirmed", id));
                                            }
                                        }
                                    }
                                } finally {
                                    c.close();
                                }
                            } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            } finally {
                db.close();
            }

            AppLogger.debug("Storage", String.format(Locale.ENGLISH, "%d user points merged", amount));
            return amount;
        }
    }

    /**
     * True when the id has an Add or Edit entry flagged for sync, whether or not it has already
     * been synced.
     */
    private boolean hasPendingOperations(long id) {
        synchronized (lock) {

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            try {

                String sql = String.format(Locale.ENGLISH,
                        "select * from %s where %s=1 and %s=%d and (%s=%d or %s=%d)",
                        "user_points", "operation_need_sync", "id", id,
                        "operation_type", PointsDatabaseHelper.OperationType.Add.ordinal(),
                        "operation_type", PointsDatabaseHelper.OperationType.Edit.ordinal());

                AppLogger.verbose("Storage", sql);
                Cursor cursor = db.rawQuery(sql, null);
                try {
                    return cursor.moveToFirst();
                } finally {
                    cursor.close();
                }
            } finally {
                db.close();
            }
        }
    }

    /**
     * Reads user_points columns by position: 6 id, 7 and 8 latitude and longitude, 9 speed, 10
     * type, 11 direction type, 12 direction, 13 rank times 1000. Coordinates go to AddPoint as
     * floats, longitude first.
     */
    private AddPoint readAddPoint(Cursor cursor, String deviceId) {
        int type = cursor.getInt(10);
        int speed = cursor.getInt(9);
        int id = cursor.getInt(6);
        float rank = (float) cursor.getInt(13) / 1000;
        int direction = cursor.getInt(12);
        double latitude = cursor.getDouble(7);
        double longitude = cursor.getDouble(8);
        int directionType = cursor.getInt(11);

        return new AddPoint(id, Server.getPointName(PointType.fromCode(type)), speed, type, direction, directionType, rank, "New", deviceId,
                (float) longitude, (float) latitude);
    }

    /**
     * Confirm becomes a +0.5 rating and Delete -0.5; any other type logs an error and rates 0,
     * which the sign test below labels with a minus.
     */
    private RatePoint readRatePoint(Cursor cursor, String deviceId) {
        int id = cursor.getInt(6);
        int operationType = cursor.getInt(1);
        float rankValue;

        if (operationType == PointsDatabaseHelper.OperationType.Confirm.ordinal()) {
            rankValue = 0.5f;
        } else if (operationType == PointsDatabaseHelper.OperationType.Delete.ordinal()) {
            rankValue = -0.5f;
        } else {
            AppLogger.logError("Storage", "unexpected type " + operationType);
            rankValue = 0;
        }

        // The state text uses the current time, not the operation's stored timestamp.
        String plusOrMinus = rankValue > 0 ? "+" : "-";
        String state = String.format(Locale.ENGLISH, "Rate%s %s",
                plusOrMinus, Clock.now().format("dd.MM.yyyy в HH:mm"));
        return new RatePoint(id, state, rankValue, deviceId);
    }

    /**
     * Column 3 holds the describePoint text stored by updatePointType, so a camera edited from
     * limit 60 yields Edit camera 60, while speed and type are the new values.
     */
    private EditPoint readEditPoint(Cursor cursor, String deviceId) {
        String desc = cursor.getString(3);
        int id = cursor.getInt(6);
        int speed = cursor.getInt(9);
        int type = cursor.getInt(10);

        return new EditPoint(id, Server.getPointName(PointType.fromCode(type)), speed, type, "Edit " + desc, deviceId);
    }

    @Override
    public long getLastSyncTime(Context context) {
        AppPreferences prefs = new AppPreferences(context);
        return (long) prefs.pointsBaseDate().get();
    }


    //user confirms point
    @Override
    public boolean confirmPoint(Context context, long id) {
        int rowCount = 0;
        RadarPoint point = getPointById(context, id);

        boolean success = false;

        if (point != null) {
            // needSync follows the same rule as in removePoint.
            success = saveUserOperation(point, !point.isUserPoint() || hasPendingOperations(id),
                    PointsDatabaseHelper.OperationType.Confirm) != -1;

            if (success) {
                ContentValues values = new ContentValues();
                values.put("rank", 0);
                if (point.source != 2)
                    values.put("source", 1);
                synchronized (lock) {

                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    try {
                        rowCount = db.update("points", values, "id" + "=" + id, null);
                        success = rowCount == 1;
                        AppLogger.verbose("Storage", String.format(Locale.ENGLISH,
                                "userConfirmPoint, id = %d, rows updated = %d", id, rowCount));
                    } finally {
                        db.close();
                    }
                }
            }
        }

        return success;
    }

    @Override
    public long deleteExpiredPoints(Context context) {
        synchronized (lock) {
            long rowsAffected = 0;


            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Called at 20:00, the cutoff is 08:00 the same day in wall-clock milliseconds, the
            // same clock insertUserOperation stamps rows with.
            long cutoff = Clock.now().minusHours(12).getMillis();

            try {
                // group by id returns one row per id, whichever row SQLite picks for the group, so
                // only that row's type, operation type and timestamp are tested.
                Cursor cursor = db.rawQuery(String.format(Locale.ENGLISH, "select * from %s group by %s",
                        "user_points", "id"), null);

                String idsToDelete = "";
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            int lastOperationType = cursor.getInt(1);
                            long operationTime = cursor.getLong(2);
                            PointType type = PointType.fromCode(cursor.getInt(10));
                            if (isHazardType(type) && lastOperationType != PointsDatabaseHelper.OperationType.Delete.ordinal() && operationTime <= cutoff) {
                                AppLogger.debug("Storage", "operation date = " + new Clock(operationTime));
                                // Column 6 is the point id; the list gets a trailing comma that
                                // the block below removes.
                                idsToDelete += cursor.getInt(6) + ",";
                            }
                        } while (cursor.moveToNext());

                        if (!StringUtils2.isBlank(idsToDelete)) {
                            idsToDelete = idsToDelete.substring(0, idsToDelete.length() - 1);
                        }
                    }
                } finally {
                    cursor.close();
                }

                if (!StringUtils2.isBlank(idsToDelete)) {

                    // Every log entry of those ids goes, not just the tested one, and so do their
                    // points rows whatever their source.
                    int deleted = db.delete("user_points",
                            String.format(Locale.ENGLISH, "%s in (%s)", "id", idsToDelete), null);
                    AppLogger.debug("Storage", String.format(Locale.ENGLISH,
                            "%d old user ambushes deleted from user points: %s", deleted, idsToDelete));

                    deleted = db.delete("points",
                            String.format(Locale.ENGLISH, "%s in (%s)", "id", idsToDelete), null);
                    AppLogger.debug("Storage", String.format(Locale.ENGLISH,
                            "%d old user ambushes deleted from general", deleted));
                }

                // A stored sync time of 0 also passes this test.
                if (getLastSyncTime(context) <= cutoff) {
                    rowsAffected = db.delete("points",
                            String.format(Locale.ENGLISH, "(%1$s = %2$d or %1$s = %3$d or %1$s = %4$d or %1$s = %5$d or %1$s = %6$d) and %7$s = %8$d",
                                    "type", PointType.Ambush.getCode(), PointType.Danger.getCode(), PointType.RoadWorks.getCode(), PointType.BadRoad.getCode(), PointType.Accident.getCode(), "source", 0), null);
                    AppLogger.debug("Storage", String.format(Locale.ENGLISH,
                            "%d old temporary objects deleted from general points", rowsAffected));
                }
            } finally {
                db.close();
            }

            return rowsAffected;
        }
    }

    @Override
    public RideReport getRideReport(Context context) {
        RideStatisticsPrefs prefs = new RideStatisticsPrefs(context);

        Long distanceInMeters = prefs.getDistanceInMeters().get();
        long rideTimeInMinutes = (long) prefs.getDurationInMinutes().get();
        RideDuration duration = new RideDuration(rideTimeInMinutes * 60 * 1000);

        // 45000 m over 45 minutes, 2700 s, gives 45000 * 3.6 / 2700 = 60 km/h.
        int averageSpeedInKmh = (int) ((distanceInMeters * 3.6f) / duration.getSeconds());

        return new RideReport(averageSpeedInKmh, distanceInMeters, duration,
                prefs.getAlerts().get(), prefs.getSpeedExceeds().get(),
                CountryUtils.getSavedCountry(context), new Economy(
                Currency.getInstance(prefs.getEconomyCurrency().get()),
                prefs.getEconomy().get(),
                prefs.getEconomyPoints().get(),
                new RideDuration((long) prefs.getEconomyBanTime().get()),
                prefs.getEconomyCounter().get()));
    }

    @Override
    public void deleteFirebasePoints(Context context) {
        synchronized (lock) {

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                int rowsAffected = db.delete("points",
                        String.format(Locale.ENGLISH, "%s = %d", "source", 2), null);

                AppLogger.debug("Storage", String.format(Locale.ENGLISH, "%d Firebase points deleted from general points", rowsAffected));
            } finally {
                db.close();
            }
        }
    }

    /**
     * Inner, non-static class, so instances are made through a PointStorage instance;
     * importRadarPoints fills its package-private fields and callers read them through the
     * getters.
     */
    public class SyncResult {
        /**
         * Counts inserts that returned -1; points skipped for an id of zero or less appear in
         * neither this nor insertedCount.
         */
        long failedCount;
        long insertedCount;

        /**
         * Only the count of source 0 hazard rows from deleteExpiredPoints, not the user entries it
         * removes.
         */
        long deletedCount;
        /**
         * Rows inserted, updated or deleted by mergeUserOperations.
         */
        long mergedCount;
        /**
         * Time from the pointsBaseDate preference to the end of the import, or ZERO when that
         * preference is zero or less.
         */
        RideDuration lastSync;
        /**
         * Set when the import threw; the other counts may then be partial.
         */
        boolean hasError;

        public long getFailedCount() {
            return failedCount;
        }

        public long getInsertedCount() {
            return insertedCount;
        }

        public long getDeletedCount() {
            return deletedCount;
        }

        public long getMergedCount() {
            return mergedCount;
        }

        public RideDuration getLastSync() {
            return lastSync;
        }

        public boolean hasError() {
            return hasError;
        }
    }
}
