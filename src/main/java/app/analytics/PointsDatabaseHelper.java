/*
 * Creates and migrates the SQLite database that holds radar points, the user's point operations
 * and recorded rides, at schema version 6. A fresh install gets all three tables from onCreate.
 * onUpgrade moves older files forward in steps: version 4 gains only the newer ride columns;
 * versions below 4 get a full rides table; below 3, the legacy radar_points_content table is also
 * copied into points and dropped. Every version below 6 then has type codes 6 and 7 rewritten to
 * 11 in both point tables.
 */
package app.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public class PointsDatabaseHelper extends SQLiteOpenHelper {

    public String tag = "Db";
    public enum OperationType { Undefined, Add, Edit, Delete, Confirm };

    PointsDatabaseHelper(Context context) {
        // Version 6 is the current schema; raising it makes onUpgrade run with the file's stored
        // version, so each new step has to be added there.
        super(context, "radar_points.db", null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLogger.debug(tag, "Create database");

        // When an insert leaves them out, distance defaults to 1000, angle to 18 and source to 0.
        db.execSQL("CREATE TABLE points ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "latitude REAL,"
                + "longitude REAL,"
                + "speed_limit INTEGER,"
                + "type INTEGER,"
                + "direction_type INTEGER,"
                + "direction INTEGER,"
                + "rank INTEGER,"
                + "distance INTEGER DEFAULT 1000,"
                + "angle INTEGER DEFAULT 18,"
                + "source INTEGER DEFAULT 0);");
        // Each row is one operation on a point, keyed by operation_id, with the point's columns
        // copied beside it; unlike points, it has no source column.
        db.execSQL("CREATE TABLE user_points ("
                + "operation_id INTEGER PRIMARY KEY,"
                + "operation_type INTEGER,"
                + "operation_timestamp INTEGER,"
                + "operation_log TEXT,"
                + "operation_need_sync INTEGER DEFAULT 0,"
                + "operation_synced INTEGER DEFAULT 0,"
                + "id INTEGER,"
                + "latitude REAL,"
                + "longitude REAL,"
                + "speed_limit INTEGER,"
                + "type INTEGER,"
                + "direction_type INTEGER,"
                + "direction INTEGER,"
                + "rank INTEGER,"
                + "distance INTEGER DEFAULT 1000,"
                + "angle INTEGER DEFAULT 18);");
        // Has to stay identical to the rides table built in the pre-4 upgrade path, so the two
        // definitions must change together.
        db.execSQL("CREATE TABLE rides ("
                + "id INTEGER PRIMARY KEY,"
                + "start_datetime INTEGER,"
                + "end_datetime INTEGER,"
                + "user_gmt INTEGER,"
                + "start_lat REAL,"
                + "start_lon REAL,"
                + "end_lat REAL,"
                + "end_lon REAL,"
                + "distance INTEGER,"
                + "alerts INTEGER,"
                + "speed_exceeds INTEGER,"
                + "economy INTEGER,"
                + "user_status INTEGER,"
                + "recorder_enabled INTEGER,"
                + "foreground_app TEXT,"
                + "country TEXT,"
                + "economy_counter INTEGER,"
                + "economy_points INTEGER,"
                + "economy_ban_time INTEGER"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLogger.debug(tag, String.format(Locale.ENGLISH, "Upgrade database from version %d to version %d", oldVersion, newVersion));

        // A version-4 file has a rides table without the last four columns, so only those columns
        // are added.
        if (oldVersion == 4) {
            db.execSQL("ALTER TABLE rides ADD COLUMN country TEXT;");
            db.execSQL("ALTER TABLE rides ADD COLUMN economy_counter INTEGER;");
            db.execSQL("ALTER TABLE rides ADD COLUMN economy_points INTEGER;");
            db.execSQL("ALTER TABLE rides ADD COLUMN economy_ban_time INTEGER;");
            // Rides that have no country yet, whether NULL or empty, are set to the literal 'ru'.
            String sql = "UPDATE rides SET country='ru' WHERE country is NULL or country = ''";
            AppLogger.verbose(tag, sql);
            db.execSQL(sql);
        }
        else if (oldVersion < 4) {
            db.execSQL("CREATE TABLE rides ("
                    + "id INTEGER PRIMARY KEY,"
                    + "start_datetime INTEGER,"
                    + "end_datetime INTEGER,"
                    + "user_gmt INTEGER,"
                    + "start_lat REAL,"
                    + "start_lon REAL,"
                    + "end_lat REAL,"
                    + "end_lon REAL,"
                    + "distance INTEGER,"
                    + "alerts INTEGER,"
                    + "speed_exceeds INTEGER,"
                    + "economy INTEGER,"
                    + "user_status INTEGER,"
                    + "recorder_enabled INTEGER,"
                    + "foreground_app TEXT,"
                    + "country TEXT,"
                    + "economy_counter INTEGER,"
                    + "economy_points INTEGER,"
                    + "economy_ban_time INTEGER"
                    + ");");

            // Below version 3, points are still in the legacy radar_points_content table, which is
            // migrated and then dropped.
            if (oldVersion < 3) {
                // Only version-1 files lack the rank, distance and angle columns that the copy
                // below reads.
                if (oldVersion == 1) {
                    db.execSQL("ALTER TABLE radar_points_content ADD COLUMN point_rank INTEGER;");
                    db.execSQL("ALTER TABLE radar_points_content ADD COLUMN point_distance INTEGER;");
                    db.execSQL("ALTER TABLE radar_points_content ADD COLUMN point_angle INTEGER;");
                }

                // Legacy points whose name contains the fixed marker text are reclassified as type
                // 11 before they are copied.
                String sql = "UPDATE radar_points_content SET point_type=11 WHERE point_name LIKE '%ОТ%'";
                AppLogger.verbose(tag, sql);
                db.execSQL(sql);

                db.execSQL("CREATE TABLE points ("
                        + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "latitude REAL,"
                        + "longitude REAL,"
                        + "speed_limit INTEGER,"
                        + "type INTEGER,"
                        + "direction_type INTEGER,"
                        + "direction INTEGER,"
                        + "rank INTEGER,"
                        + "distance INTEGER DEFAULT 1000,"
                        + "angle INTEGER DEFAULT 18,"
                        + "source INTEGER DEFAULT 0);");
                // Copies columns by position under their new names. source is left out of the
                // list, so every copied point takes the default 0.
                db.execSQL("INSERT INTO points(id,latitude,longitude,speed_limit,type,direction_type,direction,rank,distance,angle) "
                        + "SELECT radar_point_id,point_latitude,point_longitude,point_speed_limit,point_type,point_direction_type,point_direction,point_rank,point_distance,point_angle FROM radar_points_content;");
                // The drop has to come after the copy, or the points would be lost.
                db.execSQL("DROP TABLE radar_points_content;");

                sql = "CREATE TABLE user_points ("
                        + "operation_id INTEGER PRIMARY KEY,"
                        + "operation_type INTEGER,"
                        + "operation_timestamp INTEGER,"
                        + "operation_log TEXT,"
                        + "operation_need_sync INTEGER DEFAULT 0,"
                        + "operation_synced INTEGER DEFAULT 0,"
                        + "id INTEGER,"
                        + "latitude REAL,"
                        + "longitude REAL,"
                        + "speed_limit INTEGER,"
                        + "type INTEGER,"
                        + "direction_type INTEGER,"
                        + "direction INTEGER,"
                        + "rank INTEGER,"
                        + "distance INTEGER DEFAULT 1000,"
                        + "angle INTEGER DEFAULT 18);";
                AppLogger.verbose(tag, sql);
                db.execSQL(sql);
            }
        }

        // Runs for every older file after the steps above; for example, a version-5 file gets only
        // this step.
        if (oldVersion < 6) {
            // %1$s is the table and %2$s the column, which is used three times, producing UPDATE
            // points SET type=11 WHERE type=6 or type=7.
            String sql = String.format(Locale.ENGLISH, "UPDATE %1$s SET %2$s=11 WHERE %2$s=6 or %2$s=7"
                    , "points", "type");
            AppLogger.verbose(tag, sql);
            db.execSQL(sql);

            sql = String.format(Locale.ENGLISH, "UPDATE %1$s SET %2$s=11 WHERE %2$s=6 or %2$s=7"
                    , "user_points", "type");
            AppLogger.verbose(tag, sql);
            db.execSQL(sql);
        }
    }
}
