package app.analytics;

import android.content.Context;

/**
 * Decides whether the detector may run or is active for a purchase period, and whether setup,
 * policy and promo are ready.
 */
public interface DetectorPolicy {

    String getPromoValue(Context context, String key, String value);

    boolean isDetectorAllowed(Context context, PurchasePeriod period);

    boolean isDetectorAllowedWithFlag(Context context, PurchasePeriod period, boolean rule);

    boolean isSetupDone(Context context);

    boolean isDetectorActive(Context context, PurchasePeriod period);

    int getDetectorStatus(Context context, PurchasePeriod period);

    boolean isPolicyReady(Context context);

    boolean isPromoEnabled(Context context);

}
