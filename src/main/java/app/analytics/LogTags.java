/*
 * Holds the default log tag constant, which is null.
 */
package app.analytics;

public class LogTags {
    public static final String DEFAULT_TAG = null;
}
