package app.analytics;

import android.content.Context;

import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

/**
 * Decides whether a ride report is worth showing and under which plan a ride is recorded.
 */
public class RideReportValidator {

    /**
     * A report counts when the car moved (getStartTime holds the metres driven) for at least a
     * minute (getDistance holds the ride time).
     */
    public static boolean isValid(RideReport report) {
        return report != null && report.getStartTime() > 0
                && report.getDistance() != null && report.getDistance().getMinutes() > 0;
    }

    /**
     * The plan of the user's purchase; without one the PRO build records rides as Pro.
     */
    public static RadarDataSource.SubscriptionPlan validate(Context context) {
        DetectorPolicy policy = ServiceLocator2.getSpeech();
        if (policy.hasPurchase(context, PurchasePeriod.Lifetime, false)) {
            return RadarDataSource.SubscriptionPlan.Lifetime;
        }
        if (policy.hasPurchase(context, PurchasePeriod.Year, false)) {
            return RadarDataSource.SubscriptionPlan.Year;
        }
        if (policy.hasPurchase(context, PurchasePeriod.Month, false)) {
            return RadarDataSource.SubscriptionPlan.Month;
        }
        return RadarDataSource.SubscriptionPlan.Pro;
    }
}
