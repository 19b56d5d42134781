package app.analytics;

/**
 * Hears the changes of an ItemStore, by item key.
 */
public interface ItemObserver {
    void onKeyAdded(String key);

    void onItemChanged(ItemState item);

    void onKeyUpdated(String key);

    void onKeyRemoved(String key);

    void onKeyReset(String key);

    void onKeyRenamed(String key);
}
