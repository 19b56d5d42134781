/*
 * Lookup modes a caller passes to CacheSource.getEntry to choose how the cache is used.
 */
package app.analytics;

public enum  CachePolicy {
    USE_CACHE,
    SKIP_CACHE_LOOKUP,
    IGNORE_CACHE_EXPIRATION
}
