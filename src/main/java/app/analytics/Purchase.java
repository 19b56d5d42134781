package app.analytics;

import android.content.Context;

/**
 * A product on sale for one purchase period, with the price the store quoted for it.
 */
public class Purchase {

    private final PurchasePeriod period;
    private final String price;

    /**
     * @param price the price as the store formats it, or null while no price is known
     */
    public Purchase(PurchasePeriod period, String price) {
        this.period = period;
        this.price = price;
    }

    public PurchasePeriod getPeriod() {
        return period;
    }

    /** The quoted price, or null when the store has not quoted one. */
    public String getPrice(Context context) {
        return price;
    }
}
