package app.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The support SQLite database: conversation records, their message items and the per-id record
 * fields. Inserts return the new row id, or -1 when the insert failed.
 */
public class DataStore extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "support.db";
    private static final int DATABASE_VERSION = 1;

    private static final String RECORDS = "records";
    private static final String ITEMS = "items";
    private static final String FAQ_RECORDS = "faq_records";

    private static final String[] RECORD_COLUMNS = {"_id", "server_key", "parent_id", "body"};
    private static final String[] ITEM_COLUMNS = {"_id", "server_key", "record_id", "type", "body", "created_at"};

    private static DataStore instance;

    protected DataStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DataStore getInstance(Context context) {
        if (instance == null) {
            instance = new DataStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE records (_id INTEGER PRIMARY KEY AUTOINCREMENT, server_key TEXT UNIQUE, "
                + "parent_id INTEGER, body TEXT)");
        db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, server_key TEXT UNIQUE, "
                + "record_id INTEGER, type TEXT, body TEXT, created_at INTEGER)");
        db.execSQL("CREATE TABLE faq_records (_id INTEGER PRIMARY KEY, label TEXT, summary TEXT, "
                + "timestamp INTEGER, count INTEGER, settings BLOB, resolved INTEGER, description TEXT, "
                + "extra TEXT, author TEXT, status TEXT, category TEXT, url TEXT)");
        db.execSQL("CREATE TABLE stored_records (_id INTEGER PRIMARY KEY AUTOINCREMENT, record_id TEXT UNIQUE, "
                + "parent_id INTEGER, tags TEXT, body TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(RECORDS, null, null);
        db.delete(ITEMS, null, null);
        db.delete(FAQ_RECORDS, null, null);
        db.delete("stored_records", null, null);
    }

    // ---- records

    public synchronized CacheRecord findRecord(Long id) {
        if (id == null) {
            return null;
        }
        return findOneRecord("_id = ?", String.valueOf(id));
    }

    public synchronized CacheRecord findRecordByKey(String key) {
        if (key == null) {
            return null;
        }
        return findOneRecord("server_key = ?", key);
    }

    public synchronized List<CacheRecord> getChildRecords(long recordId) {
        List<CacheRecord> records = new ArrayList<CacheRecord>();
        Cursor cursor = getReadableDatabase().query(RECORDS, RECORD_COLUMNS, "parent_id = ?",
                new String[]{String.valueOf(recordId)}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                records.add(readRecord(cursor));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    public synchronized long insertRecord(CacheRecord record) {
        return getWritableDatabase().insert(RECORDS, null, recordValues(record));
    }

    public synchronized List<Long> insertRecords(List<CacheRecord> records) {
        List<Long> ids = new ArrayList<Long>();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (CacheRecord record : records) {
                ids.add(db.insert(RECORDS, null, recordValues(record)));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ids;
    }

    public synchronized void updateRecord(CacheRecord record) {
        getWritableDatabase().update(RECORDS, recordValues(record), "_id = ?", new String[]{String.valueOf(record.id)});
    }

    public synchronized void updateRecords(List<CacheRecord> records) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (CacheRecord record : records) {
                db.update(RECORDS, recordValues(record), "_id = ?", new String[]{String.valueOf(record.id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- items

    public synchronized CacheItem findItem(Long id) {
        if (id == null) {
            return null;
        }
        return findOneItem("_id = ?", String.valueOf(id));
    }

    public synchronized CacheItem findItemByKey(String key) {
        if (key == null) {
            return null;
        }
        return findOneItem("server_key = ?", key);
    }

    public synchronized List<CacheItem> getItemsForRecord(long recordId) {
        List<CacheItem> items = new ArrayList<CacheItem>();
        Cursor cursor = getReadableDatabase().query(ITEMS, ITEM_COLUMNS, "record_id = ?",
                new String[]{String.valueOf(recordId)}, null, null, "created_at, _id");
        try {
            while (cursor.moveToNext()) {
                items.add(readItem(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public synchronized long insertItem(CacheItem item) {
        return getWritableDatabase().insert(ITEMS, null, itemValues(item));
    }

    public synchronized List<Long> insertItems(List<CacheItem> items) {
        List<Long> ids = new ArrayList<Long>();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (CacheItem item : items) {
                ids.add(db.insert(ITEMS, null, itemValues(item)));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ids;
    }

    public synchronized void updateItem(CacheItem item) {
        getWritableDatabase().update(ITEMS, itemValues(item), "_id = ?", new String[]{String.valueOf(item.id)});
    }

    public synchronized void updateItems(List<CacheItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (CacheItem item : items) {
                db.update(ITEMS, itemValues(item), "_id = ?", new String[]{String.valueOf(item.id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- per-id record fields

    public synchronized FaqRecord findFaqRecord(long id) {
        Cursor cursor = getReadableDatabase().query(FAQ_RECORDS, null, "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new FaqRecord.Builder(id)
                    .label(cursor.getString(cursor.getColumnIndex("label")))
                    .summary(cursor.getString(cursor.getColumnIndex("summary")))
                    .timestamp(cursor.getLong(cursor.getColumnIndex("timestamp")))
                    .count(cursor.getInt(cursor.getColumnIndex("count")))
                    .settings((Attachment) fromBytes(cursor.getBlob(cursor.getColumnIndex("settings"))))
                    .resolved(cursor.getInt(cursor.getColumnIndex("resolved")) != 0)
                    .description(cursor.getString(cursor.getColumnIndex("description")))
                    .extra(cursor.getString(cursor.getColumnIndex("extra")))
                    .author(cursor.getString(cursor.getColumnIndex("author")))
                    .status(cursor.getString(cursor.getColumnIndex("status")))
                    .category(cursor.getString(cursor.getColumnIndex("category")))
                    .url(cursor.getString(cursor.getColumnIndex("url")))
                    .build();
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes the whole row, replacing the stored one with the same id.
     */
    public synchronized void saveFaqRecord(FaqRecord record) {
        ContentValues values = new ContentValues();
        values.put("_id", record.id);
        values.put("label", record.label);
        values.put("summary", record.summary);
        values.put("timestamp", record.timestamp);
        values.put("count", record.count);
        values.put("settings", toBytes(record.settings));
        values.put("resolved", record.resolved ? 1 : 0);
        values.put("description", record.description);
        values.put("extra", record.extra);
        values.put("author", record.author);
        values.put("status", record.status);
        values.put("category", record.category);
        values.put("url", record.url);
        getWritableDatabase().insertWithOnConflict(FAQ_RECORDS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private CacheRecord findOneRecord(String selection, String arg) {
        Cursor cursor = getReadableDatabase().query(RECORDS, RECORD_COLUMNS, selection, new String[]{arg}, null, null, null);
        try {
            return cursor.moveToFirst() ? readRecord(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private CacheItem findOneItem(String selection, String arg) {
        Cursor cursor = getReadableDatabase().query(ITEMS, ITEM_COLUMNS, selection, new String[]{arg}, null, null, null);
        try {
            return cursor.moveToFirst() ? readItem(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private static CacheRecord readRecord(Cursor cursor) {
        return new CacheRecord(cursor.getLong(0), cursor.getString(1), cursor.isNull(2) ? null : cursor.getLong(2),
                cursor.getString(3));
    }

    private static CacheItem readItem(Cursor cursor) {
        return new CacheItem(cursor.getLong(0), cursor.getString(1), cursor.isNull(2) ? null : cursor.getLong(2),
                cursor.getString(3), cursor.getString(4), cursor.getLong(5));
    }

    private static ContentValues recordValues(CacheRecord record) {
        ContentValues values = new ContentValues();
        if (record.id != null) {
            values.put("_id", record.id);
        }
        values.put("server_key", record.key);
        values.put("parent_id", record.parentId);
        values.put("body", record.body);
        return values;
    }

    private static ContentValues itemValues(CacheItem item) {
        ContentValues values = new ContentValues();
        if (item.id != null) {
            values.put("_id", item.id);
        }
        values.put("server_key", item.key);
        values.put("record_id", item.recordId);
        values.put("type", item.type);
        values.put("body", item.messageKey);
        values.put("created_at", item.createdAt);
        return values;
    }

    private static byte[] toBytes(Attachment attachment) {
        if (attachment == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(attachment);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new AppException("Attachment not serializable", e);
        }
    }

    private static Object fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            Log2.error("DataStore", "Unreadable stored attachment", e);
            return null;
        }
    }
}
