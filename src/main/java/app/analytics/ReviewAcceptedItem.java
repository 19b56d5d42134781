package app.analytics;

/**
 * The message that thanks for a review; its text is fixed.
 */
public class ReviewAcceptedItem extends CacheItem {
    public ReviewAcceptedItem(Long id, String key, Long recordId, long createdAt) {
        super(id, key, recordId, "review_accepted", null, createdAt);
    }
}
