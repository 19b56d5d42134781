package app.analytics;

/**
 * One storage a recording folder can live on: the folder, the storage root it lies under and the
 * space recordings may use there (free bytes plus the recordings already kept, 0 when not counted).
 */
public class StorageInfo2 {
    public final String path;
    public final String prefix;
    public final long freeSpace;

    public StorageInfo2(String path, String prefix, long freeSpace) {
        this.path = path;
        this.prefix = prefix;
        this.freeSpace = freeSpace;
    }
}
