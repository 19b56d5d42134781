package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Currency;
import java.util.concurrent.TimeUnit;

import launch.TestPurchase;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

/**
 * The rules of the ride statistics: the fine saved per country and band of speed over the limit
 * (Economy), lifetime totals over rides (RideStatistics, fed as the ride's LocationTracker2 feeds
 * it), and which reports count (RideReportValidator).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = TestRide.CLOCK)
public class RideStatisticsRulesTest {

    private static final long MONTH = TimeUnit.DAYS.toMillis(30);
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void deviceClockNow() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @Test
    public void savedFineFollowsTheCountryAndTheBandOfSpeedOverTheLimit() {
        inCountry("ru", "ru", "RUB");
        // Russia: 20-39 over 500, 40-59 1000, 60-79 2500, from 80 5000 roubles; under 20 nothing.
        assertEconomy(1000, 0, 0, Economy.calculate(app, 45, 5, 60));
        assertEconomy(4500, 0, 0, Economy.calculate(app, 85, 30, 110));
        assertTrue(Economy.calculate(app, 19, 0, 60).isEmpty());

        inCountry("de", "de", "EUR");
        // Germany in a town (limit up to 50): 35 over is 160 euros, 2 points and a month's ban.
        assertEconomy(125, 2, MONTH, Economy.calculate(app, 35, 18, 50));
        // 55 over in a town is 280 euros and two months; slowing to 45 over (200 euros, a month) saves a month
        assertEconomy(280 - 200, 0, MONTH, Economy.calculate(app, 55, 45, 50));
        // out of town: 65 over is 440 euros, 2 points and two months; slowing to 45 over (160 euros,
        // 2 points, a month) saves the difference
        assertEconomy(440 - 160, 0, MONTH, Economy.calculate(app, 65, 45, 100));
        assertEquals("EUR", Economy.calculate(app, 65, 45, 100).getCurrency().getCurrencyCode());

        inCountry("us", "us", "USD");
        assertTrue(Economy.calculate(app, 60, 0, 60).isEmpty());
    }

    @Test
    public void lifetimeTotalsAddUpOverRidesAndSumOneCurrencyOnly() {
        inCountry("de", "de", "EUR");
        RideStatisticsTracker rides = ServiceLocator2.getRideStatistics();
        RideReport first = ride(rides, 10, 2, Economy.calculate(app, 35, 18, 50));
        inCountry("de", "at", "EUR"); // Austria: euros too
        RideReport second = ride(rides, 5, 1, new Economy(Currency.getInstance("EUR"), 80, 0, RideDuration.ZERO, 1));
        inCountry("de", "ch", "CHF"); // Switzerland: francs are not added to euros
        RideReport third = ride(rides, 5, 0, new Economy(Currency.getInstance("CHF"), 100, 0, RideDuration.ZERO, 1));

        assertEquals(100, third.getEconomy().getAmount());
        assertEquals(0, third.getEndTime());
        RideStatisticsPrefs totals = new RideStatisticsPrefs(app);
        assertEquals(20L, (long) totals.getDurationInMinutes().get());
        // whole metres per stretch between fixes: under a metre less for each of the 20
        long lag = first.getStartTime() + second.getStartTime() + third.getStartTime() - totals.getDistanceInMeters().get();
        assertTrue(lag + " m", lag >= 0 && lag < 20);
        assertEquals(3L, (long) totals.getAlerts().get());
        assertEquals(3L, (long) totals.getSpeedExceeds().get());
        assertEquals(125 + 80, totals.getEconomy().get());
        assertEquals(2, totals.getEconomyCounter().get());
        assertEquals(2, totals.getEconomyPoints().get());
        assertEquals(MONTH, (long) totals.getEconomyBanTime().get());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("radar_points.db").getPath(), null, 0);
        try {
            assertEquals(3, DatabaseUtils.queryNumEntries(db, "rides"));
        } finally {
            db.close();
        }
    }

    @Test
    public void reportCountsFromAMinuteWithDistanceAndRidesAreRecordedUnderThePlan() {
        assertFalse(RideReportValidator.isValid(null));
        assertFalse(RideReportValidator.isValid(report(500, 59)));
        assertFalse(RideReportValidator.isValid(report(0, 600)));
        assertTrue(RideReportValidator.isValid(report(500, 60)));

        assertEquals(RadarDataSource.SubscriptionPlan.Pro, RideReportValidator.validate(app));
        TestPurchase.store(PurchasePeriod.Year, 30, true); // a paid user, set by the test only
        assertEquals(RadarDataSource.SubscriptionPlan.Year, RideReportValidator.validate(app));
    }

    /** The first country and the present one, and the currency the app keeps with it. */
    private void inCountry(String first, String country, String currency) {
        CountryPreferences prefs = new CountryPreferences(app);
        prefs.getFirstCountry().set(first);
        prefs.getCountry().set(country);
        new RideStatisticsPrefs(app).getEconomyCurrency().set(currency);
    }

    /** A ride of the minutes north along a meridian, with its alerts, one speeding and one saved fine. */
    private RideReport ride(RideStatisticsTracker rides, int minutes, int alerts, Economy economy) {
        PositionInfo start = position(50.0);
        rides.startRide(app, start);
        rides.logDistance(app, start);
        for (int i = 1; i <= minutes; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
            rides.logDistance(app, position(50.0 + i * 0.01));
        }
        for (int i = 0; i < alerts; i++) {
            rides.logAlert(app);
        }
        rides.logSpeeding(app);
        rides.logEconomy(app, economy);
        rides.endRide(app);
        return rides.getLastReport();
    }

    private static PositionInfo position(double latitude) {
        long now = Clock.now().getMillis();
        return new PositionInfo(latitude, 8.0, 18.5f, now, 1, now, true, 0, 5);
    }

    private static RideReport report(long metres, long seconds) {
        return new RideReport(30, metres, new RideDuration(seconds * 1000), 0, 0, "ru",
                new Economy(Currency.getInstance("RUB"), 0, 0, RideDuration.ZERO, 0));
    }

    private static void assertEconomy(int amount, int points, long banMillis, Economy economy) {
        assertEquals("amount", amount, economy.getAmount());
        assertEquals("points", points, economy.getPoints());
        assertEquals("ban", banMillis, economy.getDistance().getMillis());
        assertEquals(1, economy.getCount());
    }
}
