/*
 * Holds the fields every queued point change shares: the target point's cid, a change description
 * and the submitting device id.
 */
package main.java.com.usefulsoft.radardetector.server;

public class MergePoint {
    public int cid;
    public String changeLog;
    public String deviceId;

    public MergePoint(int cid, String changeLog, String deviceId) {
        this.cid = cid;
        this.changeLog = changeLog;
        this.deviceId = deviceId;
    }
}
