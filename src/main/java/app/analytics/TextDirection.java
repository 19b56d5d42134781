/*
 * Text direction values, LeftLoRight and RightToLeft.
 */
package app.analytics;

public enum TextDirection {
    LeftLoRight,
    RightToLeft
}
