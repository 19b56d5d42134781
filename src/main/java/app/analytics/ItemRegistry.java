package app.analytics;

/**
 * Items known for a user beyond those in the ItemStore.
 */
public interface ItemRegistry {
    /**
     * Null when the user has no item with the key.
     */
    ItemState findItem(String key, String userId);
}
