/*
 * Carries a list of merge points, a timestamp and a list of ids as one value. Both lists are kept
 * and returned as the same references, not copies, and only the merge-point getter is public.
 */
package app.analytics;

import java.util.ArrayList;
import java.util.List;

import main.java.com.usefulsoft.radardetector.server.MergePoint;

public class MergeResult {
    private final List<MergePoint> mergePoints;
    private final long timestamp;
    private final ArrayList<Integer> ids;

    MergeResult(List<MergePoint> mergePoints, long timestamp, ArrayList<Integer> ids) {
        this.mergePoints = mergePoints;
        this.timestamp = timestamp;
        this.ids = ids;
    }

    public List<MergePoint> getMergePoints() {
        return mergePoints;
    }

    long getTimestamp() {
        return timestamp;
    }

    ArrayList<Integer> getIds() {
        return ids;
    }
}
