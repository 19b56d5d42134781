package app.analytics;

import android.support.v4.util.LongSparseArray;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Grid clusterer: items in the same square cell at a zoom form one cluster centered in that cell.
 */
public class PointClusterer<T extends dii> implements dik<T> {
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
    public Set<? extends dih<T>> a(double zoom) {
        // At zoom 10 with tile 512: ceil(512 * 1024 / 100) = 5243 cells per side.
        long numCells = (long) Math.ceil((tileSize * Math.pow(2.0d, zoom)) / 100.0d);
        dit proj = new dit(numCells);
        Set<din<T>> clusters = new HashSet<din<T>>();
        LongSparseArray<din<T>> sparseArray = new LongSparseArray<din<T>>();

        // Iterating a synchronized set requires holding its lock.
        synchronized (this.items) {
            for (T item : this.items) {
                dis coord = proj.a(item.a());
                long cellIndex = cellIndex(numCells, coord.a, coord.b);
                din<T> cluster = sparseArray.get(cellIndex);
                if (cluster == null) {
                    cluster = new din(proj.a(new dir(Math.floor(coord.a) + 0.5d, Math.floor(coord.b) + 0.5d)));
                    sparseArray.put(cellIndex, cluster);
                    clusters.add(cluster);
                }
                cluster.a(item);
            }
        }
        return clusters;
    }

    @Override
    public void a() {
        this.items.clear();
        updateTileSize();
    }

    @Override
    public void a(Collection<T> items) {
        this.items.addAll(items);
        updateTileSize();
    }

    @Override
    public void a(T item) {
        this.items.add(item);
        updateTileSize();
    }

    @Override
    public Collection<T> b() {
        // Returns the live set; callers iterating it must lock it.
        return this.items;
    }

    @Override
    public void b(T item) {
        this.items.remove(item);
        updateTileSize();
    }
}
