package app.analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored conversation: its row id (null until saved), the server's key, the parent record (null
 * for a top-level one), its data as text and its message items.
 */
public class CacheRecord {
    public Long id;
    public String key;
    public Long parentId;
    public String body;
    public List<CacheItem> items = new ArrayList<CacheItem>();

    public CacheRecord(Long id, String key, Long parentId, String body) {
        this.id = id;
        this.key = key;
        this.parentId = parentId;
        this.body = body;
    }

    /**
     * Also points every item at this record, so the items are saved under it.
     */
    public void setId(long id) {
        this.id = id;
        for (CacheItem item : items) {
            item.recordId = id;
        }
    }

    public void setItems(List<CacheItem> items) {
        this.items = items;
    }
}
