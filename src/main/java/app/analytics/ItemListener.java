package app.analytics;

/**
 * Hears what happens to the item an ItemWatcher watches.
 */
public interface ItemListener {
    void onItemAdded();

    void onItemChanged();

    void onItemRenamed();
}
