/*
 * Contract for purchase, subscription, promotion and feature-availability queries. Each method
 * takes a Context, and most take a PurchasePeriod to scope the question. Implementations hold all
 * the logic and any stored state; the interface only fixes the shape of the calls.
 */
package app.analytics;

import android.content.Context;

public interface DetectorPolicy {

    String getPromoValue(Context context, String key, String value);

    boolean isDetectorAllowed(Context context, PurchasePeriod period);

    /**
     * Same question as isDetectorAllowed, with an extra boolean supplied by the caller.
     */
    boolean isDetectorAllowedWithFlag(Context context, PurchasePeriod period, boolean rule);

    boolean isSetupDone(Context context);

    boolean isDetectorActive(Context context, PurchasePeriod period);

    int getDetectorStatus(Context context, PurchasePeriod period);

    boolean isPolicyReady(Context context);

    boolean isPromoEnabled(Context context);

    boolean hasPurchase(Context context, PurchasePeriod period, boolean withEnded);

    boolean hasAnyPurchase(Context context);

    boolean isPurchased(Context context, PurchasePeriod period, boolean withEnded);

    boolean isSubscriptionActive(Context context, PurchasePeriod period);

    boolean isActive(Context context, PurchasePeriod period);

    int getRemainingDays(Context context, PurchasePeriod period);

    int getDaysLeft(Context context, PurchasePeriod period);

    /**
     * Premium features (voice, background warnings, base updates) are on.
     */
    boolean isEnabled(Context context);

    boolean isAllowed(Context context);

    boolean isPremium(Context context);

    boolean hasPremium(Context context);

    boolean isUpdateAvailable(Context context);

    boolean isPromoCheckNeeded(Context context);

    boolean isRenewDue(Context context);

}
