/*
 * Request body for the merge call: the pointBase preference value plus the pending changes,
 * serialized by Gson.
 */
package main.java.com.usefulsoft.radardetector.server;

import java.util.List;

public class MergeRequest {
    public String base;
    private List<MergePoint> list;

    public MergeRequest(String base, List<MergePoint> list) {
        this.base = base;
        this.list = list;
    }
}
