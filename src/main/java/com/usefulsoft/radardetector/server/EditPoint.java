/*
 * Carries a user's change to an existing point's name, speed and type. The int code is decoded to
 * PointType here and encoded back to a code when Server serializes it.
 */
package main.java.com.usefulsoft.radardetector.server;

import app.analytics.PointType;

public class EditPoint extends MergePoint {
    public String name;
    public int speed;
    public PointType type;

    public EditPoint(int cid, String name, int speed, int type, String changeLog, String deviceId) {
        super(cid, changeLog, deviceId);
        this.name = name;
        this.speed = speed;
        this.type = PointType.fromCode(type);
    }
}
