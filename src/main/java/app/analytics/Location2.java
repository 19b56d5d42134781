/*
 * Holds a latitude and longitude pair as nullable Double fields on a BaseRecord subtype. It offers
 * getters and chainable setters that return the same instance, and the setters do no range check.
 */
package app.analytics;

public final class Location2 extends BaseRecord {
    @Column private Double lat;
    @Column private Double lon;

    @Override public Location2 clone() {
        return ((Location2)super.clone());
    }

    public Double getLat() {
        return lat;
    }
    public Double getLon() {
        return lon;
    }

    @Override public Location2 set(String name, Object value) {
        return ((Location2)super.set(name, value));
    }

    public Location2 setLat(Double lat) {
        this.lat = lat;
        return this;
    }
    public Location2 setLon(Double lon) {
        this.lon = lon;
        return this;
    }
}
