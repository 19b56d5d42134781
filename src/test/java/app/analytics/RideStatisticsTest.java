package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import launch.AppLauncher;
import launch.DeviceState;
import launch.Friend;
import launch.SoundClips;
import main.java.com.usefulsoft.radardetector.main.MainActivity_;
import main.java.com.usefulsoft.radardetector.server.user.User;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

/**
 * A ride's statistics (RideStatistics, kept in RideStatisticsPrefs and the rides table), the
 * after-ride dialog on the main screen, and the first-ride report to the users API, each after a
 * test ride (see TestRide: it starts behind the licence check).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU", instrumentedPackages = TestRide.CLOCK)
public class RideStatisticsTest {

    @Test
    public void rideIsCountedStoredAndSummedUpThenShownInTheDialogWithItsShare() throws Exception {
        TestRide ride = TestRide.start(-1400);
        ride.drive(36, 90); // towards camera 101 (60 km/h) at 90 km/h: a speeding
        ride.drive(48, 60); // at the limit in its last 500 m and past it: a fine saved
        MainActivity_ main = ride.stop();

        RideReport report = ServiceLocator2.getRideStatistics().getLastReport();
        long metres = report.getStartTime();
        long seconds = report.getDistance().getSeconds();
        assertTrue(seconds + " s", seconds >= 60 && seconds <= 84);
        assertEquals((int) (metres * 3.6 / seconds), report.getType(), 1);
        assertEquals(1, report.getEndTime());
        assertEquals(1, report.getDuration());
        assertEquals(500, report.getEconomy().getAmount());
        assertEquals(1, report.getEconomy().getCount());
        assertEquals("RUB", report.getEconomy().getCurrency().getCurrencyCode());

        // The rides table: the ride from its trip start to its last fix, as a free user.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ride.app.getDatabasePath("radar_points.db").getPath(), null, 0);
        try (Cursor row = db.rawQuery("SELECT start_lat, start_lon, end_lat, end_lon, distance, alerts, speed_exceeds,"
                + " economy, economy_counter, country, user_status FROM rides", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            float[] straight = new float[1];
            Location.distanceBetween(row.getDouble(0), row.getDouble(1), row.getDouble(2), row.getDouble(3), straight);
            assertEquals(straight[0] - 25, metres, 2); // counted from the fix after the trip's first, 25 m on
            assertEquals(metres, row.getInt(4));
            assertEquals("alerts, speedings, economy, its count", "1 1 500 1",
                    row.getInt(5) + " " + row.getInt(6) + " " + row.getInt(7) + " " + row.getInt(8));
            assertEquals("ru", row.getString(9));
            assertEquals(RadarDataSource.SubscriptionPlan.Pro.ordinal(), row.getInt(10));
        } finally {
            db.close();
        }

        // Lifetime totals: whole metres per stretch between fixes, so at most a metre a fix less.
        RideStatisticsPrefs totals = new RideStatisticsPrefs(ride.app);
        long total = totals.getDistanceInMeters().get();
        assertTrue(total + " of " + metres, total <= metres && total > metres - 84);
        assertEquals(1L, (long) totals.getDurationInMinutes().get());
        assertEquals(1L, (long) totals.getAlerts().get());
        assertEquals(1L, (long) totals.getSpeedExceeds().get());
        assertEquals(500, totals.getEconomy().get());
        assertEquals(1, totals.getEconomyCounter().get());

        // Back on the main screen: the summary of the ride.
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AfterRideDialog");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(report.getType() + " км/ч", text(dialog, R.id.averageSpeed));
        assertEquals("1 км", text(dialog, R.id.distance));
        assertEquals("1 мин", text(dialog, android.support.v4.R.id.time));
        assertEquals("1 камера", text(dialog, R.id.alerts));
        assertEquals("1 превышение", text(dialog, R.id.speedExceeds));
        assertEquals("500", text(dialog, R.id.savedMoneysNumber));

        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs(); // the device's photo folder
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(ride.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("500"));
    }

    @Test
    public void firstTripOfTheInstallIsReportedToTheUsersApi() throws Exception {
        Friend.newOwnUser();
        TestRide ride = TestRide.start(-3000);
        ride.drive(8, 60);
        AppPreferences prefs = new AppPreferences(ride.app);

        assertTrue(ServiceLocator2.getTracker().isDriving());
        assertFalse(prefs.getFirstRidePending().get());
        assertEquals(prefs.getTripStartTime().get(), prefs.getFirstRideTime().get());
        DeviceState.waitUntil("first ride sent", () -> prefs.getFirstRideSent().get());
        assertEquals(prefs.getFirstRideTime().get() / 1000,
                AppLauncher.backend().users().byDeviceId(User.getDeviceId(ride.app)).firstRideSeconds);
        ride.stop();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
