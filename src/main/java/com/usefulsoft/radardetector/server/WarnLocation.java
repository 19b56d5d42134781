/*
 * A GeoJSON-style point: the constructor sets type to "Point" and stores longitude then latitude
 * in coordinates. Two locations are equal when type and the ordered coordinate list match, and
 * hashCode uses the same two fields.
 */
package main.java.com.usefulsoft.radardetector.server;

import java.util.ArrayList;
import java.util.List;

public class WarnLocation {
    public String type;
    public List<Float> coordinates = new ArrayList<>();

    public WarnLocation(Float lon, Float lat) {
        type = "Point";
        coordinates.add(lon);
        coordinates.add(lat);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WarnLocation that = (WarnLocation) o;

        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        return coordinates.equals(that.coordinates);
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + coordinates.hashCode();
        return result;
    }
}
