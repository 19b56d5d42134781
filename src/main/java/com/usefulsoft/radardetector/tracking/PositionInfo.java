/*
 * Describes the current state built from one GPS receiver reading, so it can be passed between
 * Android components as a Parcelable. The public constructor fills every field and logs a warning
 * when receiver and system timestamps disagree. The Parcel constructor and writeToParcel mirror
 * each other field by field. CREATOR rebuilds instances from a Parcel. Only speed is changed on
 * the way out; every other getter returns its field as stored.
 */
package main.java.com.usefulsoft.radardetector.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import app.analytics.AppLogger;
import app.analytics.SpeedConverter;

/**
 * Данные о текущем сисотянии полученные на основе данных от GPS приемника
 */
public class PositionInfo implements Parcelable{
    private double latitude;
    private double longitude;
    private float speed;
    private int interval;
    private boolean fix;
    private float direction;
    //время полученное от GPS приемника
    private long gpsStamp;
    //системное время
    private long sysStamp;
    private float accuracy;

    public PositionInfo() {}

    public PositionInfo(double latitude, double longitude, float speed, long gpsStamp, int interval, long sysStamp, boolean fix, float direction, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.interval = interval;
        this.fix = fix;
        this.direction = direction;
        this.gpsStamp = gpsStamp;
        this.sysStamp = sysStamp;
        this.accuracy = accuracy;

        // Gap over 1000 is logged, not rejected: gpsStamp 5000 and sysStamp 3500 give diff 1500
        // and a warning, while a diff of exactly 1000 or -1000 stays silent.
        if (Math.abs(gpsStamp - sysStamp) > 1000) {
            AppLogger.warn("DetectorLocationListener", String.format(Locale.ENGLISH,
                    "Position timestamp = %d, local timestamp = %d, diff = %d",
                    gpsStamp, sysStamp,gpsStamp - sysStamp));
        }

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either order without
     * the other shifts every later value.
     */
    private PositionInfo(Parcel parcel) {
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
        speed = parcel.readFloat();
        interval = parcel.readInt();
        // The flag travels as an int, so any value other than 1 reads back as false.
        fix = parcel.readInt() == 1;
        direction = parcel.readFloat();
        gpsStamp = parcel.readLong();
        sysStamp = parcel.readLong();
        accuracy = parcel.readFloat();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Speed is stored in its input unit and converted on every call. Parcels carry the raw value,
     * so a round trip never converts twice.
     */
    public float getSpeed() {
        return SpeedConverter.toKmh(speed);
    }

    public int getInterval() {
        return interval;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public boolean getFix() { return fix; }

    public float getDirection() {
        return direction;
    }

    public long getGpsStamp() {
        return gpsStamp;
    }

    public long getSysStamp() {
        return sysStamp;
    }

    public float getAccuracy() {
        return accuracy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(speed);
        dest.writeInt(interval);
        dest.writeInt(fix ? 1 : 0);
        dest.writeFloat(direction);
        dest.writeLong(gpsStamp);
        dest.writeLong(sysStamp);
        dest.writeFloat(accuracy);
    }

    /**
     * Declared with the raw Creator type, so both methods return Object and the typed helpers
     * below do the work.
     */
    public final static Parcelable.Creator<PositionInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return createPosition(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public PositionInfo createPosition(Parcel parcel) {
            return new PositionInfo(parcel);
        }

        public PositionInfo[] createArray(int size) {
            return new PositionInfo[size];
        }
    };
}
