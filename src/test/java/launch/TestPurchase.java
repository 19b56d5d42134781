package launch;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.analytics.PurchasePeriod;

/**
 * Test-only purchases. The app makes none (no billing flow runs in this build), so it is unpaid;
 * a test that needs a paid user stores a purchase here, in the licence preferences LicenseManager
 * reads, as a completed store purchase would leave it.
 */
public final class TestPurchase {

    private TestPurchase() {
    }

    /** A purchase of the period whose paid term ends in the given days (ignored for lifetime). */
    public static void store(PurchasePeriod period, int daysLeft, boolean autoRenewing) {
        long now = System.currentTimeMillis();
        RuntimeEnvironment.getApplication().getSharedPreferences("license", Context.MODE_PRIVATE).edit()
                .putLong(period.name() + ".purchaseTime", now - TimeUnit.DAYS.toMillis(1))
                .putLong(period.name() + ".endTime", period == PurchasePeriod.Lifetime ? 0L
                        : now + TimeUnit.DAYS.toMillis(daysLeft) + TimeUnit.HOURS.toMillis(1))
                .putBoolean(period.name() + ".autoRenewing", autoRenewing)
                .commit();
    }
}
