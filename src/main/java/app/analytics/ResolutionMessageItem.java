package app.analytics;

/**
 * The message that asks whether the issue was resolved; its text is fixed.
 */
public class ResolutionMessageItem extends CacheItem {
    public ResolutionMessageItem(Long id, String key, Long recordId, long createdAt) {
        super(id, key, recordId, "resolution", null, createdAt);
    }
}
