/*
 * Reads and writes cache records and their items through the shared DataStore instance. Every
 * method is synchronized on this object, so calls through one DatabaseCache run one at a time.
 * Each object is sorted into insert or update. A non-null id is looked up by id. A key alone is
 * looked up by key, and any match's id is copied onto the object. An object with neither is
 * skipped for records but always inserted for items. An insert that returns -1 leaves the id
 * unset; any other return is written back as the new id.
 */
package app.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class DatabaseCache implements CacheStore2 {
    private DataStore store;

    DatabaseCache(Context context) {
        this.store = DataStore.getInstance(context);
    }

    @Override
    public synchronized CacheRecord getById(long recordId) {
        // Loads the record, then attaches its items with a second query; getByKey below returns
        // the record without this item lookup.
        CacheRecord findRecord = this.store.findRecord(Long.valueOf(recordId));
        if (findRecord != null) {
            findRecord.setItems(this.store.getItemsForRecord(recordId));
        }
        return findRecord;
    }

    @Override
    public synchronized CacheRecord getByKey(String key) {
        CacheRecord findRecordByKey;
        findRecordByKey = this.store.findRecordByKey(key);
        return findRecordByKey;
    }

    @Override
    public synchronized void clear() {
        this.store.clear();
    }

    @Override
    public synchronized void saveRecords(List<CacheRecord> list) {
        if (list.size() != 0) {
            List<CacheRecord> toInsert = new ArrayList<>();
            List<CacheRecord> toUpdate = new ArrayList<>();
            for (CacheRecord cacheRecord : list) {
                Long id = cacheRecord.id;
                String key = cacheRecord.key;
                if (id == null && key == null) {
                    continue;
                } else if (id != null || key == null) {
                    if (this.store.findRecord(id) == null) {
                        toInsert.add(cacheRecord);
                    } else {
                        toUpdate.add(cacheRecord);
                    }
                } else {
                    CacheRecord existing = this.store.findRecordByKey(key);
                    if (existing == null) {
                        toInsert.add(cacheRecord);
                    } else {
                        cacheRecord.setId(existing.id.longValue());
                        toUpdate.add(cacheRecord);
                    }
                }
            }
            // The returned ids are read by position, so entry i belongs to toInsert.get(i).
            List<Long> insertedIds = this.store.insertRecords(toInsert);
            // records whose insert failed do not get their items saved
            Set<CacheRecord> failed = new HashSet<>();
            for (int i = 0; i < toInsert.size(); i++) {
                long longValue = insertedIds.get(i).longValue();
                CacheRecord inserted = toInsert.get(i);
                if (longValue == -1) {
                    failed.add(inserted);
                } else {
                    inserted.setId(longValue);
                }
            }
            this.store.updateRecords(toUpdate);
            List<CacheItem> items = new ArrayList<>();
            // Walks the original list, so records skipped for having neither id nor key still have
            // their items saved. Only records whose insert returned -1 are left out, matched by
            // CacheRecord's own equality.
            for (CacheRecord record : list) {
                if (!failed.contains(record)) {
                    items.addAll(record.items);
                }
            }
            saveItems(items);
        }
    }

    @Override
    public synchronized void saveRecord(CacheRecord cacheRecord) {
        // Unlike saveRecords, items are saved even when the record insert returns -1 and the
        // record keeps the id it had.
        upsertRecord(cacheRecord);
        saveItems(cacheRecord.items);
    }

    @Override
    public synchronized void saveItem(CacheItem cacheItem) {
        Long id = cacheItem.id;
        String key = cacheItem.key;
        if (id == null && key == null) {
            // An item with neither id nor key is always inserted; if the insert returns -1, its id
            // stays null.
            long newId = this.store.insertItem(cacheItem);
            if (newId != -1) {
                cacheItem.id = newId;
            }
        } else if (id == null && key != null) {
            CacheItem findItemByKey = this.store.findItemByKey(key);
            if (findItemByKey == null) {
                long newId = this.store.insertItem(cacheItem);
                if (newId != -1) {
                    cacheItem.id = newId;
                }
            } else {
                // Copying the stored id onto the item turns the keyed item into an update of that
                // existing row.
                cacheItem.id = findItemByKey.id;
                this.store.updateItem(cacheItem);
            }
        } else if (this.store.findItem(id) == null) {
            long newId = this.store.insertItem(cacheItem);
            if (newId != -1) {
                cacheItem.id = newId;
            }
        } else {
            this.store.updateItem(cacheItem);
        }
    }

    @Override
    public synchronized List<CacheRecord> getChildRecords(long recordId) {
        List<CacheRecord> childRecords;
        childRecords = this.store.getChildRecords(recordId);
        return childRecords;
    }

    @Override
    public synchronized void saveItems(List<CacheItem> list) {
        if (list.size() != 0) {
            List<CacheItem> toInsert = new ArrayList<>();
            List<CacheItem> toUpdate = new ArrayList<>();
            for (CacheItem cacheItem : list) {
                Long id = cacheItem.id;
                String key = cacheItem.key;
                if (id == null && key == null) {
                    // Items with neither id nor key are inserted, whereas saveRecords drops
                    // records in that state.
                    toInsert.add(cacheItem);
                } else if (id != null || key == null) {
                    if (this.store.findItem(id) == null) {
                        toInsert.add(cacheItem);
                    } else {
                        toUpdate.add(cacheItem);
                    }
                } else {
                    CacheItem existing = this.store.findItemByKey(key);
                    if (existing == null) {
                        toInsert.add(cacheItem);
                    } else {
                        cacheItem.id = existing.id;
                        toUpdate.add(cacheItem);
                    }
                }
            }
            List<Long> insertedIds = this.store.insertItems(toInsert);
            // As with records, ids are read by position; a -1 leaves that item's id unchanged.
            for (int i = 0; i < toInsert.size(); i++) {
                long longValue = insertedIds.get(i).longValue();
                if (longValue != -1) {
                    toInsert.get(i).id = longValue;
                }
            }
            this.store.updateItems(toUpdate);
        }
    }

    @Override
    public synchronized void upsertRecord(CacheRecord cacheRecord) {
        Long id = cacheRecord.id;
        String key = cacheRecord.key;
        // A record with neither id nor key is ignored: nothing is written and its id stays null.
        if (id != null || key != null) {
            if (id == null && key != null) {
                CacheRecord findRecordByKey = this.store.findRecordByKey(key);
                if (findRecordByKey == null) {
                    long insertRecord = this.store.insertRecord(cacheRecord);
                    if (insertRecord != -1) {
                        cacheRecord.setId(insertRecord);
                    }
                } else {
                    cacheRecord.setId(findRecordByKey.id.longValue());
                    this.store.updateRecord(cacheRecord);
                }
            } else if (this.store.findRecord(id) == null) {
                long insertRecord2 = this.store.insertRecord(cacheRecord);
                if (insertRecord2 != -1) {
                    cacheRecord.setId(insertRecord2);
                }
            } else {
                this.store.updateRecord(cacheRecord);
            }
        }
    }

    @Override
    public synchronized List<CacheItem> getItemsByRecord(long recordId) {
        List<CacheItem> itemsForRecord;
        itemsForRecord = this.store.getItemsForRecord(recordId);
        return itemsForRecord;
    }
}
