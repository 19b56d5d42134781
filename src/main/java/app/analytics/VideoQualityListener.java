/*
 * Callback through which VideoQualityDialog passes the chosen video height to its host activity.
 */
package app.analytics;

public interface VideoQualityListener {
    void onQualitySelected(int quality);
}
