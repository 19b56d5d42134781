/*
 * A queued rating change for point cid that carries the rank delta; Gson writes it reflectively.
 */
package main.java.com.usefulsoft.radardetector.server;

public class RatePoint extends MergePoint {
    public float rankDiff;

    public RatePoint(int cid, String changeLog, float rankDiff, String deviceId) {
        super(cid, changeLog, deviceId);
        this.rankDiff = rankDiff;
    }
}
