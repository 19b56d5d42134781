/*
 * A point record returned by the merge call and decoded by Gson. The SerializedName annotations
 * map the server keys _id, hasOT and __v onto id, lineControl and version. equals and hashCode
 * cover every field, so records differing in any value, even distance or rank, are unequal.
 */
package main.java.com.usefulsoft.radardetector.server;

import com.google.gson.annotations.SerializedName;

public class WarnObject {
    @SerializedName("_id")
    public String id;
    public int cid;
    public String name;
    public String countryCode;
    public String date;
    public int type;
    public int speed;
    public int dirtype;
    public float direction;
    public int angle;
    @SerializedName("hasOT")
    public boolean lineControl;
    @SerializedName("__v")
    public String version;
    public String changeLog;
    public String creationDate;
    public String deviceId;
    public WarnLocation location;
    public float rank;
    public int distance;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WarnObject that = (WarnObject) o;

        if (cid != that.cid) return false;
        if (type != that.type) return false;
        if (speed != that.speed) return false;
        if (dirtype != that.dirtype) return false;
        // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f, unlike ==.
        if (Float.compare(that.direction, direction) != 0) return false;
        if (lineControl != that.lineControl) return false;
        if (distance != that.distance) return false;
        if (angle != that.angle) return false;
        if (Float.compare(that.rank, rank) != 0) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (date != null ? !date.equals(that.date) : that.date != null) return false;
        if (version != null ? !version.equals(that.version) : that.version != null) return false;
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null) return false;
        if (countryCode != null ? !countryCode.equals(that.countryCode) : that.countryCode != null)
            return false;
        if (changeLog != null ? !changeLog.equals(that.changeLog) : that.changeLog != null)
            return false;
        if (creationDate != null ? !creationDate.equals(that.creationDate) : that.creationDate != null)
            return false;
        // Delegates to WarnLocation.equals, which compares the type and the ordered coordinates.
        return location != null ? location.equals(that.location) : that.location == null;

    }

    /**
     * Folds in the same fields equals compares with the usual multiply-by-31 step, so equal
     * objects hash alike.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + cid;
        result = 31 * result + type;
        result = 31 * result + speed;
        result = 31 * result + dirtype;
        // In Java -0.0f == +0.0f is true, so both zeros hash to 0. Records differing only in the
        // sign of zero are unequal yet collide, which the hashCode contract permits, and NaN maps
        // to one canonical bit pattern, matching Float.compare.
        result = 31 * result + (direction != +0.0f ? Float.floatToIntBits(direction) : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (lineControl ? 1 : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + (changeLog != null ? changeLog.hashCode() : 0);
        result = 31 * result + (creationDate != null ? creationDate.hashCode() : 0);
        result = 31 * result + distance;
        result = 31 * result + angle;
        result = 31 * result + (rank != +0.0f ? Float.floatToIntBits(rank) : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        return result;
    }
}
