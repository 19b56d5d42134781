package app.analytics;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Wraps a RadarPoint for clustering; its position is fixed at construction.
 */
public class PointClusterItem implements ClusterItem {
    private final LatLng position;
    private final RadarPoint point;

    public PointClusterItem(RadarPoint radarPoint) {
        this.position = new LatLng(radarPoint.latitude, radarPoint.longitude);
        this.point = radarPoint;
    }

    @Override
    public LatLng getPosition() { return position; }
    /**
     * getTitle and getSnippet always return null.
     */
    @Override
    public String getTitle() { return null; }
    @Override
    public String getSnippet() { return null; }
    public RadarPoint getPoint() { return point; }
}
