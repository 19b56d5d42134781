package app.analytics;

/**
 * Fields are final and set once in the constructor.
 */
public class Warning {
    public final RadarPoint point;
    public final double maxDistance;
    public final boolean repeat;
    public final int hash;
    public final boolean userPoint;
    public final int distance;
    public final int speed;
    public final AlertBackground background;
    public final int percent;

    public Warning(RadarPoint point, boolean isUserPoint, int percentage, int distance, double maxDistance, int speed, AlertBackground background, boolean repeat) {
        // hash comes from the new RadarPoint; AlertPopup uses it to spot a warning already
        // dismissed.
        this.point = new RadarPoint(point);
        this.maxDistance = maxDistance;
        this.repeat = repeat;
        hash = this.point.hashCode();
        userPoint = isUserPoint;
        this.distance = distance;
        this.speed = speed;
        this.background = background;
        this.percent = percentage;
    }

    public PointType getType() {
        return point.type;
    }
}
