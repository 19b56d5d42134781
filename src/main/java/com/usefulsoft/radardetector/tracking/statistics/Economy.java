/*
 * Estimates what slowing down saved a driver and keeps a running total of those savings. calculate
 * picks a rule set from the stored country and works out the fine, penalty points and ban length
 * for the speed before and after. It returns the differences as one event with count 1, and add
 * folds such events into a total. A total can also be rebuilt from RideStatisticsPrefs, or passed
 * between components as a Parcelable whose field order must match on both sides.
 */
package main.java.com.usefulsoft.radardetector.tracking.statistics;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Currency;

import app.analytics.CountryPreferences;
import app.analytics.RideDuration;
import app.analytics.RideStatisticsPrefs;

public class Economy implements Parcelable {
	/**
	 * Android uses this to rebuild Economy objects from a Parcel; both overrides delegate to the
	 * helper methods, which call the Parcel constructor and allocate the array.
	 */
	public static final Parcelable.Creator<Economy> CREATOR = new Parcelable.Creator<Economy>()
	{
		public Economy parseParcel(Parcel parcel)
		{
			return new Economy(parcel);
		}

		public Economy[] arrayOf(int size)
		{
			return new Economy[size];
		}

		@Override
		public Economy createFromParcel(Parcel parcel)
		{
			return parseParcel(parcel);
		}

		@Override
		public Economy[] newArray(int size)
		{
			return arrayOf(size);
		}
	};
	private Currency currency;
	/**
	 * Money saved, in whole units of currency; summed by add.
	 */
	private int amount;
	private int points;
	/**
	 * Ban time saved, held as a RideDuration; the parcel and the prefs store only its millisecond
	 * value.
	 */
	private RideDuration distance;
	/**
	 * Number of events summed into this total.
	 */
	private int count;

	public Economy(Currency currency, int amount, int points, RideDuration distance, int count)
	{
		this.currency = currency;
		this.amount = amount;
		this.points = points;
		this.distance = distance;
		this.count = count;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: currency, amount, points,
	 * distance millis, count. Changing one side without the other corrupts every later field.
	 */
	public Economy(Parcel parcel)
	{
		this.currency = ((Currency)parcel.readSerializable());
		this.amount = parcel.readInt();
		this.points = parcel.readInt();
        distance = new RideDuration(parcel.readLong());
		this.count = parcel.readInt();
	}

	/**
	 * Restores a saved running total from five preference values; Currency.getInstance throws
	 * IllegalArgumentException if the stored code is not a known currency code.
	 */
	public Economy(RideStatisticsPrefs rideStatisticsPrefs) {
        currency = Currency.getInstance(rideStatisticsPrefs.getEconomyCurrency().get());
        amount = rideStatisticsPrefs.getEconomy().get();
        points = rideStatisticsPrefs.getEconomyPoints().get();
        distance = new RideDuration((rideStatisticsPrefs.getEconomyBanTime().get()).longValue());
        count = rideStatisticsPrefs.getEconomyCounter().get();
    }



    /**
     * Returns the saving for one slowdown as before minus after for fine, points and ban. Example
     * for de with speedLimit 50, speedBefore 35 and speedAfter 15: fines 160 - 25 = 135, points 2
     * - 0 = 2, ban 2592000000 - 0 ms. If speedAfter is the higher value, the differences come out
     * negative.
     */
    public static Economy calculate(Context context, int speedBefore, int speedAfter, int speedLimit) {
        boolean isCity = false;
        String country = new CountryPreferences(context).getCountry().get();

        // The city flag only changes the de tables; the ru fine ignores it, and ru gets no points
        // or ban.
        if (country.equals("de") && speedLimit <= 50) {
            isCity = true;
        }

        if (country.equals("ru") && speedLimit <= 80) {
            isCity = true;
        }

        int amountBefore = getFineAmount(country, isCity, speedBefore);
        int amountAfter = getFineAmount(country, isCity, speedAfter);
        int amount = amountBefore - amountAfter;

        int pointsBefore = getPenaltyPoints(country, isCity, speedBefore);
        int pointsAfter = getPenaltyPoints(country, isCity, speedAfter);
        int points = pointsBefore - pointsAfter;

        long distanceBefore = getDistanceFor(country, isCity, speedBefore);
        long distanceAfter = getDistanceFor(country, isCity, speedAfter);
        long duration = distanceBefore - distanceAfter;

        // The currency comes from preferences, not from the country, so amounts carry whatever
        // currency is stored.
        RideStatisticsPrefs rsr = new RideStatisticsPrefs(context);
        final Currency currency = Currency.getInstance(rsr.getEconomyCurrency().get());
        return new Economy(currency, amount, points, new RideDuration(duration), 1);
    }

    /**
     * Only de yields points: nothing below 21, then 1 below 31 in a city or below 41 elsewhere,
     * and 2 above that. For example, 30 in a city gives 1 and 35 gives 2.
     */
    private static int getPenaltyPoints(String country, boolean isCity, int speedBefore) {
        int points = 0;
        if ("de".equals(country.toLowerCase())) {
            if (isCity) {
                if (speedBefore >= 21) {
                    points = speedBefore < 31 ? 1 : 2;
                }
            } else if (speedBefore >= 21) {
                points = speedBefore < 41 ? 1 : 2;
            }
        }
        return points;
    }

    /**
     * Only "de" gives a nonzero value, and only from 31 in a city or from 41 elsewhere: one, two or
     * three 30-day months of driving ban, in milliseconds (30 days are 2592000000 ms, more than an
     * int holds).
     */
    private static long getDistanceFor(String country, boolean isCity, int speedBefore) {
        long distance = 0;
        if ("de".equals(country.toLowerCase())) {
            if (isCity) {
                if (speedBefore >= 31) {
                    distance = speedBefore < 51 ? 2592000000L : speedBefore < 61 ? 5184000000L : 7776000000L;
                }
            } else if (speedBefore >= 41) {
                distance = speedBefore < 61 ? 2592000000L : speedBefore < 71 ? 5184000000L : 7776000000L;
            }
        }
        return distance;
    }

    /**
     * Maps a speed to a fine by stepping through thresholds, where each branch covers speeds up to
     * one less than its bound. ru pays from 20 (500, then 1000, 2500 and 5000 from 40, 60 and 80).
     * de pays for any positive speed, with separate city and non-city tables, and other countries
     * pay 0.
     */
    private static int getFineAmount(String country, boolean isCity, int speed) {
        int amount = 0;
        if ("ru".equals(country.toLowerCase())) {
            if (speed >= 20) {
                amount = speed < 40 ? 500 : speed < 60 ? 1000 : speed < 80 ? 2500 : 5000;
            }
        } else if ("de".equals(country.toLowerCase())) {
            if (isCity) {
                if (speed > 0) {
                    amount = speed < 11 ? 15 : speed < 16 ? 25 : speed < 21 ? 35 : speed < 26 ? 80 : speed < 31 ? 100 : speed < 41 ? 160 : speed < 51 ? 200 : speed < 61 ? 280 : speed < 71 ? 480 : 680;
                }
            } else if (speed > 0) {
                amount = speed < 11 ? 10 : speed < 16 ? 20 : speed < 21 ? 30
                        : speed < 26 ? 70 : speed < 31 ? 80 : speed < 41 ? 120
                        : speed < 51 ? 160 : speed < 61 ? 240 : speed < 71 ? 440 : 600;
            }
        }
        return amount;
    }

	/**
	 * Skips an other that isEmpty, so count only grows for events with some positive part. count
	 * rises by one per call, not by other.count.
	 */
	public void add(Economy other)
	{
		if (other.isEmpty())
			return;

        this.amount += other.amount;
        this.points += other.points;
        // The result of plus is stored back into distance.
        this.distance = this.distance.plus(other.distance);
        this.count += 1;
	}

	public int describeContents()
	{
		return 0;
	}

	public int getAmount()
	{
		return this.amount;
	}

	public int getCount()
	{
		return this.count;
	}

	public RideDuration getDistance()
	{
		return this.distance;
	}

	public int getPoints()
	{
		return this.points;
	}

	public boolean isEmpty()
	{
		// An event counts as empty when no part is positive; a null distance is treated as zero,
		// and count and currency are ignored.
		return (this.amount <= 0) && (this.points <= 0) && ((this.distance == null) || (this.distance.getMillis() <= 0L));
	}

	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeSerializable(this.currency);
		parcel.writeInt(this.amount);
		parcel.writeInt(this.points);
		parcel.writeLong(this.distance.getMillis());
		parcel.writeInt(this.count);
	}

	public Currency getCurrency()
    {
        return this.currency;
    }
}
