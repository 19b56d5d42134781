/*
 * Storage of StoredRecords: insert, update, delete by ids, count, tag by id, list by parent.
 */
package app.analytics;

import java.util.ArrayList;

public interface RecordStore {
    void insert(StoredRecord record);

    void update(StoredRecord record);

    void deleteByIds(String[] ids);

    int count();

    void setTags(Integer id, String[] tags);

    ArrayList<StoredRecord> listByParentId(Integer key);
}
