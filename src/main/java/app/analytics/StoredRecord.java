package app.analytics;

/**
 * A record kept by a RecordStore: its row id (null until inserted), its id, the key of its
 * parent, its tags and its data as text.
 */
public class StoredRecord {
    public Integer rowId;
    public final String id;
    public final Integer parentId;
    public String[] tags;
    public final String body;

    public StoredRecord(Integer rowId, String id, Integer parentId, String[] tags, String body) {
        this.rowId = rowId;
        this.id = id;
        this.parentId = parentId;
        this.tags = tags;
        this.body = body;
    }
}
