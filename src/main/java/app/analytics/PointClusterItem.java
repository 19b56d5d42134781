package app.analytics;

import com.google.android.gms.maps.model.LatLng;

/**
 * Wraps a RadarPoint for clustering; its position is fixed at construction.
 */
public class PointClusterItem implements dii {
    private final LatLng position;
    private final RadarPoint point;

    public PointClusterItem(RadarPoint radarPoint) {
        this.position = new LatLng(radarPoint.latitude, radarPoint.longitude);
        this.point = radarPoint;
    }

    @Override
    public LatLng a() { return position; }
    /**
     * b and c always return null.
     */
    @Override
    public String b() { return null; }
    @Override
    public String c() { return null; }
    public RadarPoint getPoint() { return point; }
}
