package app.analytics;

import java.util.List;

/**
 * The conversation cache: records and their message items.
 */
public interface CacheStore2 {
    CacheRecord getById(long recordId);

    CacheRecord getByKey(String key);

    void clear();

    void saveRecords(List<CacheRecord> list);

    void saveRecord(CacheRecord cacheRecord);

    void saveItem(CacheItem cacheItem);

    List<CacheRecord> getChildRecords(long recordId);

    void saveItems(List<CacheItem> list);

    void upsertRecord(CacheRecord cacheRecord);

    List<CacheItem> getItemsByRecord(long recordId);
}
