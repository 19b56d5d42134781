package app.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runtime settings of the support screens and the aliases that replace raw ids in events.
 */
public class CacheManager {
    private static final CacheManager instance = new CacheManager();

    public final Settings settings = new Settings();
    public final Aliases aliases = new Aliases();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return instance;
    }

    public static class Settings {
        /**
         * Set from SdkConfigurator; fragment changes then run without custom animations.
         */
        public volatile boolean disableAnimations;
    }

    public static class Aliases {
        private final Map<String, String> aliases = new ConcurrentHashMap<String, String>();

        /**
         * Null when the id has no alias.
         */
        public String getAlias(String id) {
            return id == null ? null : aliases.get(id);
        }

        public void setAlias(String id, String alias) {
            aliases.put(id, alias);
        }
    }
}
