/*
 * Persisted record of one radar point, storing its type as a raw int code and its direction kind
 * as an enum. equals compares every field, using Double.compare and Float.compare so that NaN
 * equals NaN while 0.0 and -0.0 differ. hashCode mixes the same fields with the usual
 * multiply-by-31 scheme.
 */
package app.analytics;

@Persisted
public class PointInfo {

    public long id;
    public double latitude;
    public double longitude;
    public int type;
    public @Converted RadarPoint.DirectionType dirType;
    public float rank;
    public int distance;
    public int angle;
    public int speed;
    public int direction;
    public int source;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        PointInfo that = (PointInfo) obj;

        return id == that.id &&
                Double.compare(that.latitude, latitude) == 0 &&
                Double.compare(that.longitude, longitude) == 0 &&
                type == that.type &&
                Float.compare(that.rank, rank) == 0 &&
                distance == that.distance &&
                angle == that.angle &&
                speed == that.speed &&
                direction == that.direction &&
                source == that.source &&
                (dirType == that.dirType);
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Folds the 64-bit id into 32 bits by xoring its high and low halves; for example, id
        // 1L<<32 contributes 1.
        result = (int) (id ^ (id >>> 32));
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + type;
        // A rank of 0.0f contributes 0, and so does -0.0f because it compares equal to +0.0f here,
        // even though equals treats the two as different.
        result = 31 * result + (rank != +0.0f ? Float.floatToIntBits(rank) : 0);
        result = 31 * result + distance;
        result = 31 * result + angle;
        result = 31 * result + speed;
        // An enum hashCode is an identity hash, so this value differs between runs and must not be
        // persisted. A null dirType hashes to 0.
        result = 31 * result + (dirType != null ? dirType.hashCode() : 0);
        result = 31 * result + direction;
        result = 31 * result + source;
        return result;
    }
}
