/*
 * A Location whose getters return fixed values passed to the constructor, with the provider always
 * reported as gps. Speed and bearing each have a separate flag. hasSpeed and hasBearing return the
 * flags, while getSpeed and getBearing return the stored value either way. For example, new
 * FakeLocation(55.0, 37.0, false, 12f, true, 90f, t, 5f) gives getSpeed 12 with hasSpeed false.
 */
package main.java.com.usefulsoft.radardetector.testdata;

import android.location.Location;

public class FakeLocation extends Location {
    private final double latitude;
    private final double longitude;
    private final boolean speedSet;
    private final float speed;
    private final boolean bearingSet;
    private final float bearing;
    private final long time;
    private final float accuracy;

    public FakeLocation(double latitude, double longitude, boolean speedSet, float speed, boolean bearingSet, float bearing, long time, float accuracy) {
        // Callers get these values only through the overridden getters, and any getter not
        // overridden here falls back to Location's own state.
        super("gps");

        this.latitude = latitude;
        this.longitude = longitude;
        this.speedSet = speedSet;
        this.speed = speed;
        this.bearingSet = bearingSet;
        this.bearing = bearing;
        this.time = time;
        this.accuracy = accuracy;
    }

    @Override
    public float getAccuracy() {
        return accuracy;
    }

    @Override
    public float getBearing() {
        return bearing;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public String getProvider() {
        return "gps";
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public boolean hasBearing() {
        return bearingSet;
    }

    @Override
    public boolean hasSpeed() {
        return speedSet;
    }
}
