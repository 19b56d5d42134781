package app.analytics;

import android.support.v4.util.LongSparseArray;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.StaticCluster;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Grid clusterer: items in the same square cell at a zoom form one cluster centered in that cell.
 */
public class PointClusterer<T extends ClusterItem> implements Algorithm<T> {
    private final Set<T> items = Collections.synchronizedSet(new HashSet<T>());
    /**
     * 512 with 300 items or fewer, 256 with more; a larger tile means more and smaller cells.
     */
    private double tileSize = (double) 256;

    private static long cellIndex(long numCells, double x, double y) {
        // Row-major index, e.g. cell (2, 3) with 10 cells gives 23.
        return (long) (numCells * Math.floor(x) + Math.floor(y));
    }

    private void updateTileSize() {
        if (items.size() > 300) {
            tileSize = (double) 256;
        } else {
            tileSize = (double) 512;
        }
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        // At zoom 10 with tile 512: ceil(512 * 1024 / 100) = 5243 cells per side.
        long numCells = (long) Math.ceil((tileSize * Math.pow(2.0d, zoom)) / 100.0d);
        SphericalMercatorProjection proj = new SphericalMercatorProjection(numCells);
        Set<StaticCluster<T>> clusters = new HashSet<StaticCluster<T>>();
        LongSparseArray<StaticCluster<T>> sparseArray = new LongSparseArray<StaticCluster<T>>();

        // Iterating a synchronized set requires holding its lock.
        synchronized (this.items) {
            for (T item : this.items) {
                Point coord = proj.toPoint(item.getPosition());
                long cellIndex = cellIndex(numCells, coord.x, coord.y);
                StaticCluster<T> cluster = sparseArray.get(cellIndex);
                if (cluster == null) {
                    cluster = new StaticCluster<T>(proj.toLatLng(new Point(Math.floor(coord.x) + 0.5d, Math.floor(coord.y) + 0.5d)));
                    sparseArray.put(cellIndex, cluster);
                    clusters.add(cluster);
                }
                cluster.add(item);
            }
        }
        return clusters;
    }

    @Override
    public void clearItems() {
        this.items.clear();
        updateTileSize();
    }

    @Override
    public void addItems(Collection<T> items) {
        this.items.addAll(items);
        updateTileSize();
    }

    @Override
    public void addItem(T item) {
        this.items.add(item);
        updateTileSize();
    }

    @Override
    public Collection<T> getItems() {
        // Returns the live set; callers iterating it must lock it.
        return this.items;
    }

    @Override
    public void removeItem(T item) {
        this.items.remove(item);
        updateTileSize();
    }
}
