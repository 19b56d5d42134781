/*
 * Holds one finished ride's type, start and end times, duration, distance, title and Economy, and
 * carries it between components as a Parcelable. The Parcel constructor and writeToParcel must
 * keep the same field order, which differs from the public constructor's argument order. The
 * nested Economy is written with writeParcelable and read back with Economy's class loader.
 */
package main.java.com.usefulsoft.radardetector.tracking.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import app.analytics.RideDuration;

public class RideReport
        implements Parcelable
{
    public static final Parcelable.Creator<RideReport> CREATOR = new Parcelable.Creator<RideReport>()
    {
        public RideReport parseParcel(Parcel parcel)
        {
            return new RideReport(parcel);
        }

        public RideReport[] arrayOf(int size)
        {
            return new RideReport[size];
        }

        @Override
        public RideReport createFromParcel(Parcel parcel)
        {
            return parseParcel(parcel);
        }

        @Override
        public RideReport[] newArray(int size)
        {
            return arrayOf(size);
        }
    };
    private long duration;
    private RideDuration distance;
    private long endTime;
    private Economy economy;
    private long startTime;
    private String title;
    private int type;

    public RideReport(int type, long startTime, RideDuration distance, long endTime, long duration, String title, Economy economy)
    {
        this.type = type;
        this.startTime = startTime;
        this.distance = distance;
        this.endTime = endTime;
        this.duration = duration;
        this.title = title;
        this.economy = economy;
    }

    /**
     * Reads type, start, end, duration, title and economy, then distance millis last, mirroring
     * writeToParcel, even though the public constructor takes distance third.
     */
    protected RideReport(Parcel parcel)
    {
        this.type = parcel.readInt();
        this.startTime = parcel.readLong();
        this.endTime = parcel.readLong();
        this.duration = parcel.readLong();
        this.title = parcel.readString();
        // Economy's class loader is passed so the nested object's CREATOR can be found; a null
        // written by writeParcelable comes back as null.
        this.economy = ((Economy)parcel.readParcelable(Economy.class.getClassLoader()));
        this.distance = new RideDuration(parcel.readLong());
    }

    public int describeContents()
    {
        return 0;
    }

    public long getDuration()
    {
        return this.duration;
    }

    public Economy getEconomy()
    {
        return this.economy;
    }

    public long getStartTime()
    {
        return this.startTime;
    }

    public int getType()
    {
        return this.type;
    }

    public RideDuration getDistance() { return this.distance; }

    public long getEndTime() {
        return this.endTime;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(this.type);
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.endTime);
        parcel.writeLong(this.duration);
        parcel.writeString(this.title);
        parcel.writeParcelable(this.economy, flags);
        // Only the millisecond value of distance is stored, and the Parcel constructor wraps it in
        // a new RideDuration.
        parcel.writeLong(this.distance.getMillis());
    }
}
