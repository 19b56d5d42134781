package app.analytics;

import java.util.List;

/**
 * The message items of the users, by key; observers hear every change.
 */
public interface ItemStore {
    void addItem(ItemState item);

    ItemState getItem(String key);

    void removeItem(String key);

    List<ItemState> listByKey(String ownerKey);

    void deleteByIds(String[] keys);

    void addObserver(ItemObserver observer);

    void removeObserver(ItemObserver observer);
}
