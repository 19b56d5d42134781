package app.analytics;

import java.util.ArrayList;

/**
 * A radar base as loaded from the server, the cache or the bundled files: its points and what
 * describes the base (build key, date, centre of the loaded area, cameras in the current country).
 */
public class InternetPoints {

    public ArrayList<RadarPoint> points;
    /** Date of the base, ms. */
    public long baseDate;
    /** Build key (point version) of the base; it chooses the coordinate shift factor. -1 = none. */
    public int build;
    /** Centre of the loaded area. */
    public double latitude;
    public double longitude;
    /** Number of points in the whole file of the current country. */
    public int countryPoints;
    /** Radius of the loaded area, m; 0 when not known. */
    public int radius;

    public InternetPoints(ArrayList<RadarPoint> points, long baseDate, int build, double latitude, double longitude, int countryPoints) {
        this.points = points;
        this.baseDate = baseDate;
        this.build = build;
        this.latitude = latitude;
        this.longitude = longitude;
        this.countryPoints = countryPoints;
    }
}
