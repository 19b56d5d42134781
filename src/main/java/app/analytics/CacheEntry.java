/*
 * Holds one cached response as an immutable record: its key, body and metadata, plus the expiry
 * settings it was stored with. isExpiredAt compares expireTime with a time the caller supplies in
 * the same units.
 */
package app.analytics;

public class CacheEntry {
    public final CacheInfo info;
    public final TtlConfig ttlConfig;
    public final CacheOptions options;
    public final int maxAge;
    public final int version;
    public final CacheKey key;
    public final CacheBody body;
    public final CacheMeta meta;
    public final long expireTime;

    public CacheEntry(long expireTime, CacheKey key, CacheBody body,
                      CacheMeta meta, CacheInfo info, TtlConfig ttlConfig,
                      CacheOptions options, int maxAge, int version) {
        this.expireTime = expireTime;
        this.key = key;
        this.body = body;
        this.meta = meta;
        this.info = info;
        this.maxAge = maxAge;
        this.version = version;
        this.ttlConfig = ttlConfig;
        this.options = options;
    }

    /**
     * The comparison is strict: with expireTime 1000, a time of 1000 is still fresh and 1001 is
     * expired.
     */
    public boolean isExpiredAt(long currentTime) {
        return expireTime < currentTime;
    }
}
