/*
 * Declares three nested enums that name client operating systems, point kinds and purchase tiers.
 */
package main.java.com.usefulsoft.radardetector.server.mobile;

public class GenerationFix {

    public static enum OSType {
        iPhone, Android
    }

    public static enum PointType {
        Ambush,
    }

    public static enum PurchaseType {
        Free,
        Trial,
        MonthSubscription,
        YearSubscription,
        Lifetime,
        Pro,
    }
}
