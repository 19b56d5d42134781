package main.java.com.usefulsoft.radardetector.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Currency;

import app.analytics.ReferralPrefs;
import app.analytics.RideDuration;
import app.analytics.AfterRideDialog;
import app.analytics.RideStatisticsTracker;
import app.analytics.ServiceLocator2;
import launch.AppLauncher;
import launch.DeviceState;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.statistics.Economy;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

/** Sharing the savings of a ride with a screenshot (ShareHelper) from the after-ride dialog. */
@RunWith(RobolectricTestRunner.class)
public class AfterRideShareTest {

    @Test
    public void afterRideShareSendsSavingsTextWithScreenshot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        // a ride that saved 300 dollars, as the ride service records it
        RideStatisticsTracker ride = ServiceLocator2.getNetwork();
        long now = System.currentTimeMillis();
        ride.startRide(app, new PositionInfo(40.70, -74.00, 20f, now, 0, now, true, 0f, 5f));
        ride.logDistance(app, new PositionInfo(40.70, -74.00, 20f, now, 0, now, true, 0f, 5f));
        ride.logDistance(app, new PositionInfo(40.80, -74.00, 20f, now, 0, now, true, 0f, 5f));
        ride.logEconomy(app, new Economy(Currency.getInstance("USD"), 300, 0, RideDuration.ZERO, 1));
        ride.endRide(app);
        RideReport report = ride.getReport();

        MainActivity_ main = (MainActivity_) AppLauncher.launch();
        DeviceState.waitUntil("own promo code", () -> !new ReferralPrefs(app).getPromoCode().get().isEmpty());
        // The main screen's onResume shows the dialog for a ride of a minute or more; the test
        // cannot let a real minute pass, so it shows the dialog for this ride's report as onResume does.
        AfterRideDialog afterRide = new AfterRideDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("rideReport", report);
        afterRide.setArguments(bundle);
        afterRide.show(main.getSupportFragmentManager(), "AfterRideDialog");
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) afterRide.getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        Uri screenshot = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(screenshot);
        assertTrue(screenshot.toString().endsWith("/roadapp_share.png"));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "roadapp_share.png").length() > 0);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("300") && text.contains(new ReferralPrefs(app).getPromoCode().get()));
    }
}
