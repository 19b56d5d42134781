/*
 * Process-wide holder of the settings registry, record store, message cache and data store,
 * created once on first use.
 */
package app.analytics;

public class CoreRegistry {
    public final ItemRegistry settings;
    public final RecordStore store;
    public final ItemStore messageCache;
    public final DataStore dataStore;

    CoreRegistry() {
        Platform platform = PlatformProvider.getInstance().platform;
        dataStore = new DefaultDataStore();
        store = new DefaultRecordStore();
        messageCache = new DefaultItemStore();
        settings = new DefaultItemRegistry(platform, new BackgroundExecutor(false));
    }

    public static CoreRegistry getInstance() {
        // The nested holder class is loaded only on this first call, so the JVM creates the
        // instance lazily and exactly once.
        return InstanceHolder.instance;
    }

    static final class InstanceHolder {
        static final CoreRegistry instance = new CoreRegistry();
    }
}
