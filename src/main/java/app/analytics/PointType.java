package app.analytics;

import java.util.Locale;

public enum PointType {
    Camera(1),
    AllRules(10),
    PublicTransport(11),
    RoadSide(12),
    Line(13),
    Tunnel(14),
    Surveillance(15),
    Fake(16),
    Paid(17),
    Police(2),
    StopLine(3),
    Pair(4),
    PairBegin(41),
    PairEnd(42),
    Ambush(5),
    Danger(6),
    RoadWorks(61),
    BadRoad(62),
    Accident(63),
    Crosswalk(7);

    private int code;

    PointType(int code) {
        this.code = code;
    }

    /**
     * Linear scan; an unknown code is logged and mapped to Camera, so the result is never null.
     */
    public static PointType fromCode(int pointType) {
        for (PointType type : values()) {
            if (type.code == pointType) {
                return type;
            }
        }

        AppLogger.logError("PointType", "Unknown point type " + pointType);
        return Camera;
    }

    public int getCode() {
        return code;
    }

    /**
     * Gives the numeric code, e.g. Ambush gives "5".
     */
    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%d", code);
    }
}
