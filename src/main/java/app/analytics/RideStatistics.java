/*
 * Keeps one ride's statistics in memory and also adds each event to the lifetime totals in
 * RideStatisticsPrefs. startRide clears the previous ride and stamps the start. logDistance,
 * logAlert, logSpeeding and logEconomy accumulate while the ride runs. endRide stamps the end,
 * adds the ride's minutes to the totals, sends the totals as an analytics event and as Firebase
 * user properties, saves the ride through the point storage and keeps its report. getReport can
 * also be called mid-ride.
 */
package app.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Currency;
import java.util.Locale;

import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

public class RideStatistics implements RideStatisticsTracker {
	
	/**
	 * Metres driven in this ride, summed between positions in logDistance.
	 */
	private double distance = 0;
	
	private Clock startTime; 
	
	/**
	 * Set by endRide; once it is set, logDistance ignores positions until cleanReport.
	 */
	private Clock endTime;
	
	private PositionInfo startPosition;
	
	/**
	 * Last position seen, including positions skipped for low speed or no fix; each distance step
	 * is measured from it.
	 */
	private PositionInfo lastPosition;

	private int alertCount;

	private int speedingCount;
	
	private String countryCode;
	
	/**
	 * Created in startRide and null after cleanReport; logEconomy adds to it only when it is
	 * non-null.
	 */
	private Economy economy;

	private RideReport lastReport;

	/**
	 * True when the country is unchanged, or when both countries resolve to the same currency
	 * code; an unresolved currency on either side gives false. logEconomy leaves the lifetime
	 * totals alone when this is false.
	 */
	private boolean isSameCurrency(Context context) {
		String prevSavedCountry = CountryUtils.getSavedCountry(context);
		String savedCountry = CountryUtils.getCountry(context);
		
		boolean isCurrenciesEqual;

		if (savedCountry.equals(prevSavedCountry)) {
			isCurrenciesEqual = true;
		} else {
			Currency prevCurrency = CountryUtils.getCurrency(prevSavedCountry);
			Currency currency = CountryUtils.getCurrency(savedCountry);
			isCurrenciesEqual = prevCurrency != null && currency != null
					&& prevCurrency.getCurrencyCode().equals(currency.getCurrencyCode());
		}
		
		return isCurrenciesEqual;
	}
	
	@Override
	public RideReport getReport() {
		RideReport report;
		
		// There is no report before startRide or after cleanReport.
		if (startTime == null) {
			AppLogger.verbose("RideStatistics", "getReport: start = null, end = " + endTime);

			report = null;
		} else {
            // While the ride is running, the end is taken as the current UTC time.
            RideDuration duration = new RideDuration(startTime, endTime == null ? Clock.now(GmtOffsets.UTC) : endTime);
            AppLogger.verbose("RideStatistics", "getReport: duration = " + duration.getDurationMinutes());		
			
			// Metres per second times 3.6 give km/h.
			int speed = (int)((distance * 3.6f) 
					/ (duration.getDurationMinutes() * 60));
			
			// Example: 10000 m in 20 minutes gives (10000 × 3.6) / 1200 = 30 km/h; the distance is
			// truncated to whole metres.
			report = new RideReport(speed, (int) distance, duration, alertCount, speedingCount, countryCode, economy);
		}
		
		return report;
	}	

	@Override
	public void endRide(Context context) {
		// Ignored unless a ride was started and at least one position has been logged since.
		if(startTime == null || lastPosition == null){
			return;
		}

		AppLogger.verbose("RideStatistics", "endRide");

		// Setting endTime also makes logDistance drop any further positions.
		endTime = Clock.now(GmtOffsets.UTC);

		RideStatisticsPrefs prefs = new RideStatisticsPrefs(context);
		long durationInMinutes = new RideDuration(startTime.getMillis(), endTime.getMillis()).getMinutes();
		// The ride's whole minutes are added to the stored total before the totals below are read,
		// so the event includes this ride.
		prefs.getDurationInMinutes().setValue(durationInMinutes + (long) prefs.getDurationInMinutes().getValue());

		String currency = prefs.getEconomyCurrency().getValue();
		// The stored currency code becomes a display label: RUB gets a Russian abbreviation, USD
		// and EUR get their symbols, and any other code stays as it is.
		if (currency.equals("RUB")) {
			currency = "руб.";
		} else if (currency.equals("USD") || currency.equals("EUR")) {
			currency = CountryUtils.getCurrencySymbol(currency);
		}

		long durationInM = (long) prefs.getDurationInMinutes().getValue();
		long distanceInKm = (long) prefs.getDistanceInMeters().getValue() / 1000;
		// Accumulated ban time is turned into days, then divided by 30 into whole months, so 75
		// days gives 2.
		long economyMonths = new RideDuration((long) prefs.getEconomyBanTime().getValue()).getDays() / 30;
		long alerts = (long) prefs.getAlerts().getValue();
		long speedExceeds = (long) prefs.getSpeedExceeds().getValue();
		int economyAmount = (int) prefs.getEconomy().getValue();
		int economyCounter = (int) prefs.getEconomyCounter().getValue();
		int economyPoints = (int) prefs.getEconomyPoints().getValue();

		// The event and the user properties below carry lifetime totals, not this ride's own
		// figures.
		EventBuilder event = new EventBuilder()
		.put("Длительность поездок, мин.", durationInM)
		.put("Проехал, км.", distanceInKm)
		.put("Предупреждений", alerts)
		.put("Превышений больше 20 км/ч на момент предупреждения", speedExceeds)
		.put("Экономия, " + currency, economyAmount)
		.put("Экономия, раз", economyCounter)
		.put("Экономия, пункты", economyPoints)
		.put("Экономия, месяцы лишения", economyMonths);
		
		AnalyticsClient.getInstance().send(event);

		FirebaseAnalytics.getInstance(context).setUserProperty("stat_duration_m", durationInM + "");
		FirebaseAnalytics.getInstance(context).setUserProperty("stat_distance", distanceInKm + "");
		FirebaseAnalytics.getInstance(context).setUserProperty("stat_alerts", alerts + "");
		FirebaseAnalytics.getInstance(context).setUserProperty("stat_speedings", speedExceeds + "");
		// The property name carries the lowercase currency code, for example stat_economy_usd.
		FirebaseAnalytics.getInstance(context).setUserProperty("stat_economy_" + prefs.getEconomyCurrency().getValue().toLowerCase(Locale.ENGLISH), economyAmount + "");
		FirebaseAnalytics.getInstance(context).setUserProperty("stat_economy_counter", economyCounter + "");
		FirebaseAnalytics.getInstance(context).setUserProperty("stat_economy_points", economyPoints + "");
		FirebaseAnalytics.getInstance(context).setUserProperty("stat_economy_months", economyMonths + "");

		RadarDataSource settings = ServiceLocator2.getPointStorage();
		// The saved ride record holds this ride's own distance, counts and economy.
		settings.saveRide(startPosition, lastPosition, (int)(distance),
                alertCount, speedingCount, RideReportValidator.validate(context),
                (boolean) new SettingsPreferences(context).getRecordVideo().getValue(),
				prefs.getForegroundApp().getValue(), new CountryPreferences(context).getCountry().getValue(),
                economy);
		// Built after endTime is set, so the report covers exactly the finished ride. It stays
		// until resetLastReport or the next endRide.
		lastReport = getReport();
	}

	@Override
	public RideReport getLastReport() {
		return lastReport;
	}

	@Override
	public void resetLastReport() {
		lastReport = null;
	}

	@Override
	public void startRide(Context context, PositionInfo position) {
		AppLogger.verbose("RideStatistics", "startRide");
		
		// Clearing first means a ride that was never ended is dropped without being saved.
		cleanReport();
		
		startTime = Clock.now(GmtOffsets.UTC);
		startPosition = position;
		
		countryCode = new CountryPreferences(context).getCountry().getValue();
		Currency currency = CountryUtils.getCurrency(countryCode);
        // Economy starts at zero in the currency of the current country.
        economy = new Economy(currency, 0, 0, new RideDuration(0L), 0);
	}

    @Override
    public void logEconomy(Context context, Economy economy) {
        // Empty economies change nothing.
        if (!economy.isEmpty()) {
            if (this.economy != null) {
                this.economy.add(economy);
            } else {
                AppLogger.logError("RideStatistics", "Null economy, may be on stop");
            }

            // The ride's economy always grows, but the lifetime totals grow only while the
            // currency is unchanged.
            if (isSameCurrency(context)) {
                RideStatisticsPrefs prefs = new RideStatisticsPrefs(context);
                prefs.getEconomy().setValue((int) prefs.getEconomy().getValue() + economy.getAmount());
                prefs.getEconomyCounter().setValue((int) prefs.getEconomyCounter().getValue() + 1);
                prefs.getEconomyPoints().setValue((int) prefs.getEconomyPoints().getValue() + economy.getPoints());

                if (economy.getDistance() != null) {
                    // Ban time is added in milliseconds, and only when the economy carries a
                    // duration.
                    prefs.getEconomyBanTime().setValue((long) prefs.getEconomyBanTime().getValue() + economy.getDistance().getMillis());
                }
            }
        }
    }

	@Override
	public Clock getStartTime() {
		return startTime;
	}

	@Override
	public void logAlert(Context context) {
		// Counts both for this ride and in the lifetime total.
		alertCount++;
		RideStatisticsPrefs prefs = new RideStatisticsPrefs(context);
		prefs.getAlerts().setValue((long) prefs.getAlerts().getValue() + 1);
	}

	@Override
	public void logDistance(Context context, PositionInfo position) {
		AppLogger.verbose("RideStatistics", "logDistance");
		
		// Positions that arrive after endRide are ignored.
		if(endTime != null){
			return;
		}
		
		// Below speed 3, or without a fix, no distance is added, but the position still becomes
		// the reference point, so the next moving step is measured from here rather than from an
		// older point.
		if(position.getSpeed() < 3 || !position.getFix()){
			AppLogger.verbose("RideStatistics", "skip position");
			lastPosition = position;
			return;
		}		
		
		if(lastPosition != null){
			// The ride keeps fractional metres, while the lifetime total adds the step truncated,
			// so 12.7 m adds 12.
			float r = GeoUtils.distanceMeters(lastPosition.getLatitude(), lastPosition.getLongitude(), position.getLatitude(), position.getLongitude());
			distance += r;

			RideStatisticsPrefs prefs = new RideStatisticsPrefs(context);
			prefs.getDistanceInMeters().setValue((long) prefs.getDistanceInMeters().getValue() + (long) r);

			AppLogger.verbose("RideStatistics", String.format(Locale.ENGLISH, "r = %.1f, distance = %.1f", r, distance));				
		}
		
		lastPosition = position;
	}

	@Override
	public void cleanReport() {
		AppLogger.verbose("RideStatistics", "cleanReport");
		
		// lastReport is left alone here; resetLastReport clears it.
		startTime = null;
		endTime = null;
		distance = 0;
		startPosition = null;	
		lastPosition = null;	
	    alertCount = 0;
		countryCode = null;
		economy = null;
		speedingCount = 0;
	}

	@Override
	public void logSpeeding(Context context) {
		// Counts both for this ride and in the lifetime total.
		speedingCount++;
		RideStatisticsPrefs prefs = new RideStatisticsPrefs(context);
		prefs.getSpeedExceeds().setValue((long) prefs.getSpeedExceeds().getValue() + 1);
	}
}
