package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The licence and premium policy: which purchases the user holds and whether the premium features
 * are on.
 * <p>
 * Purchases are kept in the preferences file {@code license}, per period: the purchase time
 * ({@code <period>.purchaseTime}, 0 for none), the end of the paid term ({@code <period>.endTime},
 * 0 for a lifetime purchase) and whether the subscription renews itself
 * ({@code <period>.autoRenewing}). This PRO build runs no billing flow, so with no purchase stored
 * every purchase check answers no. Premium also comes from the referral program's free premium,
 * whose end time ReferralPrefs keeps.
 */
public class LicenseManager implements DetectorPolicy {

    /**
     * Products on sale with the prices the store quoted; empty while billing has loaded none.
     */
    public static List<Purchase> products = new ArrayList<>();

    private static final String PREFERENCES = "license";
    private static final String RENEW_SHOWN = "renewShown";
    private static final long DAY = 24L * 60L * 60L * 1000L;
    /** A cancelled subscription asks for renewal in its last days. */
    private static final int RENEW_DAYS = 7;

    /**
     * The product sold for the period; without one in the list, a product with no price, so a
     * buy button keeps the text of its layout.
     */
    public static Purchase selectProduct(Context context, List<Purchase> products, PurchasePeriod period) {
        if (products != null) {
            for (Purchase product : products) {
                if (product.getPeriod() == period) {
                    return product;
                }
            }
        }
        return new Purchase(period, null);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static long now() {
        return Clock.now().getMillis();
    }

    private static long purchaseTime(Context context, PurchasePeriod period) {
        return preferences(context).getLong(period.name() + ".purchaseTime", 0L);
    }

    private static long endTime(Context context, PurchasePeriod period) {
        return preferences(context).getLong(period.name() + ".endTime", 0L);
    }

    private static boolean autoRenewing(Context context, PurchasePeriod period) {
        return preferences(context).getBoolean(period.name() + ".autoRenewing", false);
    }

    /** A stored purchase of the period whose term has not ended; a lifetime one never ends. */
    private static boolean isRunning(Context context, PurchasePeriod period) {
        if (purchaseTime(context, period) <= 0) {
            return false;
        }
        return period == PurchasePeriod.Lifetime || endTime(context, period) > now();
    }

    // ---- purchases

    /**
     * Whether a purchase of the period is stored; an ended subscription counts only with
     * {@code withEnded}.
     */
    public boolean hasPurchase(Context context, PurchasePeriod period, boolean withEnded) {
        return withEnded ? purchaseTime(context, period) > 0 : isRunning(context, period);
    }

    public boolean isPurchased(Context context, PurchasePeriod period, boolean withEnded) {
        return hasPurchase(context, period, withEnded);
    }

    /** Whether a purchase of any period runs. */
    public boolean hasAnyPurchase(Context context) {
        for (PurchasePeriod period : PurchasePeriod.values()) {
            if (isRunning(context, period)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDetectorAllowedWithFlag(Context context, PurchasePeriod period, boolean rule) {
        return hasPurchase(context, period, rule);
    }

    /**
     * Whether a subscription of the period was cancelled and still runs to the end of its paid
     * term, so it can be renewed.
     */
    public boolean isSubscriptionActive(Context context, PurchasePeriod period) {
        return period != PurchasePeriod.Lifetime && isRunning(context, period) && !autoRenewing(context, period);
    }

    public boolean isActive(Context context, PurchasePeriod period) {
        return isSubscriptionActive(context, period);
    }

    @Override
    public boolean isDetectorAllowed(Context context, PurchasePeriod period) {
        return isSubscriptionActive(context, period);
    }

    /** Whether a subscription of the period runs and renews itself. */
    @Override
    public boolean isDetectorActive(Context context, PurchasePeriod period) {
        return period != PurchasePeriod.Lifetime && isRunning(context, period) && autoRenewing(context, period);
    }

    /**
     * Whole days left in the paid term of the subscription of the period, or -1 without a running
     * subscription of the period.
     */
    public int getRemainingDays(Context context, PurchasePeriod period) {
        if (period == PurchasePeriod.Lifetime || !isRunning(context, period)) {
            return -1;
        }
        return (int) ((endTime(context, period) - now()) / DAY);
    }

    public int getDaysLeft(Context context, PurchasePeriod period) {
        return getRemainingDays(context, period);
    }

    @Override
    public int getDetectorStatus(Context context, PurchasePeriod period) {
        return getRemainingDays(context, period);
    }

    // ---- premium

    /** Whether the referral program's free premium runs. */
    @Override
    public boolean isPromoEnabled(Context context) {
        Long end = new ReferralPrefs(context).getFreePremiumEndTime().get();
        return end != null && end > now();
    }

    /** Premium: a running purchase of any period or the referral program's free premium. */
    public boolean isPremium(Context context) {
        return hasAnyPurchase(context) || isPromoEnabled(context);
    }

    public boolean isEnabled(Context context) {
        return isPremium(context);
    }

    public boolean isAllowed(Context context) {
        return isPremium(context);
    }

    public boolean hasPremium(Context context) {
        return isPremium(context);
    }

    /** Whether the camera base may be updated in the background, a premium feature. */
    public boolean isUpdateAvailable(Context context) {
        return isPremium(context);
    }

    /**
     * True while a lifetime purchase is held: such a user earns no referral days, so the referral
     * status is fetched only until the own promo code is known.
     */
    public boolean isPromoCheckNeeded(Context context) {
        return isRunning(context, PurchasePeriod.Lifetime);
    }

    /**
     * Whether to offer renewal now: a cancelled subscription ends within {@value #RENEW_DAYS} days,
     * no lifetime purchase is held and the offer was not made in the last day. Answering true
     * records the offer.
     */
    public boolean isRenewDue(Context context) {
        if (isRunning(context, PurchasePeriod.Lifetime)) {
            return false;
        }
        boolean ending = false;
        for (PurchasePeriod period : new PurchasePeriod[]{PurchasePeriod.Month, PurchasePeriod.Year}) {
            if (isSubscriptionActive(context, period) && getRemainingDays(context, period) < RENEW_DAYS) {
                ending = true;
            }
        }
        SharedPreferences preferences = preferences(context);
        long now = now();
        if (!ending || now - preferences.getLong(RENEW_SHOWN, 0L) < DAY) {
            return false;
        }
        preferences.edit().putLong(RENEW_SHOWN, now).apply();
        return true;
    }

    /** Whether the store has quoted the products on sale. */
    @Override
    public boolean isSetupDone(Context context) {
        return !products.isEmpty();
    }

    /** Whether Google Play licensing has confirmed the licence of this PRO build. */
    @Override
    public boolean isPolicyReady(Context context) {
        return LicenseUtils.isLicensed(context);
    }

    /** A value kept in the licence preferences under the key, or the given default. */
    @Override
    public String getPromoValue(Context context, String key, String value) {
        return preferences(context).getString(key, value);
    }
}
