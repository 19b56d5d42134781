/*
 * Describes a new point the user wants to add: name, speed, type decoded from its numeric code,
 * direction data, rank, and a location built from longitude and latitude. Server's
 * AddPointSerializer turns it into JSON.
 */
package main.java.com.usefulsoft.radardetector.server;

import app.analytics.PointType;

public class AddPoint extends MergePoint {
    public String name;
    public int speed;
    public PointType type;
    public int direction;
    public int dirtype;
    public float rank;
    public WarnLocation location;

    public AddPoint(int cid, String name, int speed, int type, int direction, int dirtype, float rank, String changeLog, String deviceId, float lon, float lat) {
        super(cid, changeLog, deviceId);
        this.name = name;
        this.speed = speed;
        this.type = PointType.fromCode(type);
        this.direction = direction;
        this.dirtype = dirtype;
        this.rank = rank;
        location = new WarnLocation(lon, lat);
    }
}
