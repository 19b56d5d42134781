/*
 * Supplies cached entries, either by the default lookup or by a given CachePolicy.
 */
package app.analytics;

public interface CacheSource {

    CacheEntry getEntry();

    CacheEntry getEntry(CachePolicy cachePolicy);
}
