/*
 * Callback run by SyncScheduler when a pending sync type is processed.
 */
package app.analytics;

public interface ReadyListener {
    void onReady();
}
