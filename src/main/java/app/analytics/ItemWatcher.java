/*
 * Tracks a single key in an ItemStore for its listeners. It caches the store's item for that key,
 * and once register adds it as a store observer it refreshes the cache and notifies each listener
 * when that key is added, changed or renamed. Instances come only from create, which returns null
 * unless the store or the registry knows the key. unregister detaches the watcher from the store
 * again.
 */
package app.analytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ItemWatcher implements ItemObserver {

    private ItemState item;
    private String key;
    private List<ItemListener> listeners;
    private ItemStore store;

    private ItemWatcher(String watchingKey, ItemStore itemStore) {
        store = itemStore;
        key = watchingKey;
        // The cache reads only the store, so a watcher created from a registry hit starts with a
        // null item until onKeyAdded fills it.
        item = store.getItem(key);
        listeners = new ArrayList<ItemListener>();
    }

    public void unsubscribe() {
        store.removeItem(key);
        // After the removal, a delete event with grouped set to false is recorded for the same
        // key.
        AppContext.getInstance().eventTracker.recordEvent(AnalyticsEvent.EventType.TYPE_DELETE, key, false);
    }

    public void performAction(int position, Activity activity) {
        // Does nothing while no item is cached.
        if (item == null) {
            return;
        }
        item.performAction(position, activity);
    }

    @Override
    public void onKeyAdded(String key) {
        if (key.equals(this.key)) {
            this.item = store.getItem(key);
            for (ItemListener l : listeners) {
                l.onItemAdded();
            }
        }
    }

    @Override
    public void onItemChanged(ItemState item) {
        if (item.getKey().equals(key)) {
            // Reloads from the store instead of keeping the passed item, so the cache holds the
            // store's copy.
            this.item = store.getItem(key);
            for (ItemListener l : listeners) {
                l.onItemChanged();
            }
        }
    }

    @Override
    public void onKeyUpdated(String key) {
    }

    public void addListener(ItemListener listener) {
        listeners.add(listener);
    }

    public ItemState getItem() {
        return item;
    }

    @Override
    public void onKeyRemoved(String key) {
    }

    @Override
    public void onKeyReset(String key) {
    }

    @Override
    public void onKeyRenamed(String key) {
        if (key.equals(this.key)) {
            this.item = store.getItem(key);
            for (ItemListener l : listeners) {
                l.onItemRenamed();
            }
        }
    }

    public void removeListener(ItemListener listener) {
        listeners.remove(listener);
    }

    public void register() {
        store.addObserver(this);
    }

    public void unregister() {
        store.removeObserver(this);
    }

    public static ItemWatcher create(String key, ItemStore store, ItemRegistry registry) {
        ItemState item = store.getItem(key);
        if (item == null) {
            // fall back to the registry if the store doesn't have the item
            item = registry.findItem(key, AppContext.getInstance().userManager.getActiveUser().id);
        }
        return (item != null) ? new ItemWatcher(key, store) : null;
    }

}
