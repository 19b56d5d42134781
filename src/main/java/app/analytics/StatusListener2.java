package app.analytics;

/**
 * Host of StorageSelectionDialog: receives the storage the user picked for recordings.
 */
public interface StatusListener2 {

    void onStatusReceived(StorageInfo2 status);
}
