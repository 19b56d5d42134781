package app.analytics;

/**
 * Implemented by the activity that hosts StorageSizeDialog; receives the chosen limit in GB
 * (-1 for no limit).
 */
public interface StorageLimitListener {
    void onStorageLimitSelected(int limit);
}
