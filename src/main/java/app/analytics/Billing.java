package app.analytics;

/**
 * Billing names shared by the purchase screens.
 */
public class Billing {

    /** Kind of a completed purchase, as handed to PremiumActivatedDialog. */
    public enum PurchaseType {
        MonthSubscription,
        YearSubscription,
        Purchase
    }
}
