package app.analytics;

/**
 * Red is set when the point's speed limit is exceeded.
 */
public enum AlertBackground {
    Default, Red;
}
