package app.analytics;

/**
 * Sizes of the device storage as texts for a support report; the external pair may be null.
 */
public class StorageInfo {
    public final String totalSpace;
    public final String freeSpace;
    public final String totalExternalSpace;
    public final String freeExternalSpace;

    public StorageInfo(String totalSpace, String freeSpace, String totalExternalSpace, String freeExternalSpace) {
        this.totalSpace = totalSpace;
        this.freeSpace = freeSpace;
        this.totalExternalSpace = totalExternalSpace;
        this.freeExternalSpace = freeExternalSpace;
    }
}
