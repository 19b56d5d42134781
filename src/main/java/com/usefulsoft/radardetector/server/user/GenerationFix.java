/*
 * Enums whose constant names are sent as strings in user requests, or parsed from status responses
 * and stored by ordinal.
 */
package main.java.com.usefulsoft.radardetector.server.user;

public class GenerationFix {

    // activation
    public enum Activation {
        PromoCode,
        Ride,
    }

    // sale type
    public enum Sale {
        /**
         * onStatusUpdate stores the ordinal, so Empty=0, Medium=1 and Super=2; reordering or
         * inserting constants changes what stored values mean.
         */
        Empty,
        Medium,
        Super,
    }

    public enum PurchaseType {
        Free,
        Trial,
        MonthSubscription,
        YearSubscription,
        Lifetime,
        Pro,
    }

    public enum OSType {
        iPhone,
        Android;
    }
}
