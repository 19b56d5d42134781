package app.analytics;

/**
 * What a purchase buys: a monthly or a yearly subscription, or premium for life.
 */
public enum PurchasePeriod {
    Month,
    Year,
    Lifetime
}
