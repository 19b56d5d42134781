/*
 * Mutable persisted radar point holding a PointType and a DirectionType. It can be built empty,
 * from raw values with an enum direction, from an integer direction code, or as a field-by-field
 * copy of another point. equals and hashCode cover all eleven fields, so two points with the same
 * id but different positions or limits are not equal. isUserPoint decides ownership from the id
 * and the source.
 */
package app.analytics;

@Persisted
public class RadarPoint {

    public long id;
    public double latitude;
    public double longitude;
    public PointType type;
    public int speed;
    public @Converted DirectionType dirType;
    public int direction;
    public float rank;
    public int distance;
    public int angle;
    public int source;

    public RadarPoint() {
    }

    /**
     * Only the int type is converted, through PointType.fromCode; the DirectionType is stored as
     * given.
     */
    public RadarPoint(long id, double latitude, double longitude, int type, int speed,
        DirectionType dirType, int direction, float rank, int distance, int angle, int source) {
        this.id = id;
        this.source = source;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = PointType.fromCode(type);
        this.speed = speed;
        this.dirType = dirType;
        this.direction = direction;
        this.rank = rank;
        this.distance = distance;
        this.angle = angle;
    }

    public RadarPoint(long id, double latitude, double longitude, int type, int speed,
        int directionType, int direction, float rank, int distance, int angle, int source) {
        this.id = id;
        this.source = source;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = PointType.fromCode(type);
        this.speed = speed;
        // Maps the integer direction code: 1 gives Front, 2 gives FrontAndBack and 3 gives Back.
        // Any other value, including 0 and out-of-range codes such as 7, leaves Any.
        DirectionType dirType = DirectionType.Any;
        switch (directionType) {
            case 1:
                dirType = DirectionType.Front;
                break;
            case 2:
                dirType = DirectionType.FrontAndBack;
                break;
            case 3:
                dirType = DirectionType.Back;
                break;
        }
        this.dirType = dirType;
        this.direction = direction;
        this.rank = rank;
        this.distance = distance;
        this.angle = angle;
    }

    /**
     * Copies every field one by one, so assigning a field on either point afterwards does not
     * change the other.
     */
    public RadarPoint(RadarPoint point) {
        this.id = point.id;
        this.source = point.source;
        this.latitude = point.latitude;
        this.longitude = point.longitude;
        this.type = point.type;
        this.speed = point.speed;
        this.dirType = point.dirType;
        this.direction = point.direction;
        this.rank = point.rank;
        this.distance = point.distance;
        this.angle = point.angle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        RadarPoint that = (RadarPoint) obj;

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
        result = (int) (id ^ (id >>> 32));
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // Hashes the type by its numeric code, so the result depends on the code rather than on
        // the object.
        result = 31 * result + type.getCode();
        result = 31 * result + (rank != +0.0f ? Float.floatToIntBits(rank) : 0);
        result = 31 * result + distance;
        result = 31 * result + angle;
        result = 31 * result + speed;
        result = 31 * result + dirType.hashCode();
        result = 31 * result + direction;
        result = 31 * result + source;
        return result;
    }

    public enum DirectionType {
        Any,
        Front,
        FrontAndBack,
        Back
    }

    /**
     * A point belongs to the user when its id is -2 or lower, or its source is 1. For example, id
     * -5 with source 0 is a user point, id -1 with source 0 is not, and id 42 with source 1 is.
     */
    public boolean isUserPoint() {
        return id <= -2 || source==1;
    }
}
