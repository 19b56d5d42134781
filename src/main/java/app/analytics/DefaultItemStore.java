package app.analytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the items in memory in the order they were added.
 */
public class DefaultItemStore implements ItemStore {
    private final Map<String, ItemState> items = new LinkedHashMap<String, ItemState>();
    private final List<ItemObserver> observers = new CopyOnWriteArrayList<ItemObserver>();

    @Override
    public void addItem(ItemState item) {
        ItemState previous;
        synchronized (this) {
            previous = items.put(item.getKey(), item);
        }
        for (ItemObserver observer : observers) {
            if (previous == null) {
                observer.onKeyAdded(item.getKey());
            } else {
                observer.onItemChanged(item);
            }
        }
    }

    @Override
    public synchronized ItemState getItem(String key) {
        return items.get(key);
    }

    @Override
    public void removeItem(String key) {
        ItemState removed;
        synchronized (this) {
            removed = items.remove(key);
        }
        if (removed != null) {
            for (ItemObserver observer : observers) {
                observer.onKeyRemoved(key);
            }
        }
    }

    @Override
    public synchronized List<ItemState> listByKey(String ownerKey) {
        List<ItemState> list = new ArrayList<ItemState>();
        for (ItemState item : items.values()) {
            if (ownerKey.equals(item.getOwnerKey())) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void deleteByIds(String[] keys) {
        for (String key : keys) {
            removeItem(key);
        }
    }

    @Override
    public void addObserver(ItemObserver observer) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(ItemObserver observer) {
        observers.remove(observer);
    }
}
