package app.analytics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps the records in the support database (table stored_records); tags are stored as a JSON
 * array.
 */
public class DefaultRecordStore implements RecordStore {
    private static final String TABLE = "stored_records";
    private static final String[] COLUMNS = {"_id", "record_id", "parent_id", "tags", "body"};

    private final DataStore database;

    public DefaultRecordStore() {
        this.database = DataStore.getInstance(ContextHolder.getAppContext());
    }

    @Override
    public void insert(StoredRecord record) {
        long rowId = database.getWritableDatabase().insert(TABLE, null, values(record));
        if (rowId != -1) {
            record.rowId = (int) rowId;
        }
    }

    @Override
    public void update(StoredRecord record) {
        database.getWritableDatabase().update(TABLE, values(record), "record_id = ?", new String[]{record.id});
    }

    @Override
    public void deleteByIds(String[] ids) {
        if (ids.length == 0) {
            return;
        }
        String placeholders = TextUtils.join(",", Collections.nCopies(ids.length, "?"));
        database.getWritableDatabase().delete(TABLE, "record_id IN (" + placeholders + ")", ids);
    }

    @Override
    public int count() {
        return (int) DatabaseUtils.queryNumEntries(database.getReadableDatabase(), TABLE);
    }

    @Override
    public void setTags(Integer id, String[] tags) {
        ContentValues values = new ContentValues();
        values.put("tags", tagsJson(tags));
        database.getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public ArrayList<StoredRecord> listByParentId(Integer key) {
        ArrayList<StoredRecord> records = new ArrayList<StoredRecord>();
        Cursor cursor = database.getReadableDatabase().query(TABLE, COLUMNS, "parent_id = ?",
                new String[]{String.valueOf(key)}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                records.add(new StoredRecord(cursor.getInt(0), cursor.getString(1),
                        cursor.isNull(2) ? null : cursor.getInt(2), tags(cursor.getString(3)), cursor.getString(4)));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    private static ContentValues values(StoredRecord record) {
        ContentValues values = new ContentValues();
        values.put("record_id", record.id);
        values.put("parent_id", record.parentId);
        values.put("tags", tagsJson(record.tags));
        values.put("body", record.body);
        return values;
    }

    private static String tagsJson(String[] tags) {
        JSONArray array = new JSONArray();
        if (tags != null) {
            for (String tag : tags) {
                array.put(tag);
            }
        }
        return array.toString();
    }

    private static String[] tags(String json) {
        if (json == null) {
            return new String[0];
        }
        try {
            JSONArray array = new JSONArray(json);
            String[] tags = new String[array.length()];
            for (int i = 0; i < tags.length; i++) {
                tags[i] = array.getString(i);
            }
            return tags;
        } catch (JSONException e) {
            Log2.warn("DefaultRecordStore", "Stored tags are not JSON: " + json);
            return new String[0];
        }
    }
}
