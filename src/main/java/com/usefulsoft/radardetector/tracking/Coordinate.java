/*
 * Holds one GPS reading as unchanging values: position, speed, heading, accuracy and two
 * timestamps, one from the receiver and one from the system clock.
 */
package main.java.com.usefulsoft.radardetector.tracking;

public class Coordinate {
    private final double latitude;
    private final double longitude;
    private final float speed;
    private final float direction;
    private final float accuracy;
    //системное время
    private final long sysStamp;
    //время полученное от GPS приемника
    private final long gpsStamp;

    /**
     * The receiver time comes before the system time in the arguments, but the fields store them
     * the other way round.
     */
    public Coordinate(double latitude, double longitude, float speed, float direction, float accuracy, long gpsTime, long sysTime) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.direction = direction;
        this.accuracy = accuracy;
        this.sysStamp = sysTime;
        this.gpsStamp = gpsTime;
    }
}
