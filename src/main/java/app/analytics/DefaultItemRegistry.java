package app.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Items registered per user id, in memory. Registration runs on the background executor.
 */
public class DefaultItemRegistry implements ItemRegistry {
    private final BackgroundExecutor executor;
    private final Map<String, Map<String, ItemState>> itemsByUser = new HashMap<String, Map<String, ItemState>>();

    /**
     * The registry keeps no state of the platform; it is passed for the registry's wiring.
     */
    public DefaultItemRegistry(Platform platform, BackgroundExecutor executor) {
        this.executor = executor;
    }

    public void register(final String userId, final ItemState item) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (DefaultItemRegistry.this) {
                    Map<String, ItemState> items = itemsByUser.get(userId);
                    if (items == null) {
                        items = new HashMap<String, ItemState>();
                        itemsByUser.put(userId, items);
                    }
                    items.put(item.getKey(), item);
                }
            }
        });
    }

    @Override
    public synchronized ItemState findItem(String key, String userId) {
        Map<String, ItemState> items = itemsByUser.get(userId);
        return items == null ? null : items.get(key);
    }
}
