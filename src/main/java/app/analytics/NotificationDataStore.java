/*
 * Keeps two kinds of data. Push notification counts and titles are held as one JSON object string
 * in the key-value store, keyed by a caller-supplied string. Per-id fields are held in a FaqRecord
 * in the shared DataStore. Each setter starts from builderFor, changes a single field and saves
 * the whole record, so the other fields keep their stored values. Getters return null, or false
 * for isResolved, when the id has no record.
 */
package app.analytics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDataStore extends NotificationStore {
    private DataStore database;
    private KeyValueStore prefs;

    public NotificationDataStore(Context context, KeyValueStore keyValueStore) {
        this.database = DataStore.getInstance(context);
        this.prefs = keyValueStore;
    }

    /**
     * Starts from the stored record so unchanged fields survive the save; for an unknown id the
     * builder carries only the id.
     */
    private synchronized FaqRecord.Builder builderFor(long id) {
        FaqRecord.Builder builder;
        FaqRecord findFaqRecord = this.database.findFaqRecord(id);
        if (findFaqRecord == null) {
            builder = new FaqRecord.Builder(id);
        } else {
            builder = new FaqRecord.Builder(findFaqRecord);
        }
        return builder;
    }

    @Override
    public PushNotificationInfo getPushNotification(String key) {
        PushNotificationInfo pushNotificationInfo = null;
        String string = this.prefs.getString("push_notification_data");
        if (!StringUtils.isBlank(string)) {
            try {
                // Expected shape is {"k":{"notification_count":3,"notification_title":"T"}}, which
                // for key k yields count 3 and title T; an absent key gives null.
                JSONObject json = new JSONObject(string);
                if (json.has(key)) {
                    JSONObject data = json.getJSONObject(key);
                    // A missing count or title field also throws, and so also yields null.
                    pushNotificationInfo = new PushNotificationInfo(data.getInt("notification_count"), data.getString("notification_title"));
                }
            } catch (JSONException e) {
                // malformed stored data is treated as missing
            }
        }
        return pushNotificationInfo;
    }

    @Override
    public synchronized RecordSummary getRecord(long id) {
        RecordSummary recordSummary;
        FaqRecord findFaqRecord = this.database.findFaqRecord(id);
        recordSummary = null;
        if (findFaqRecord != null) {
            String summary = findFaqRecord.summary;
            long timestamp = findFaqRecord.timestamp;
            int count = findFaqRecord.count;
            // A record with a blank summary yields null even though it exists, so a stored
            // timestamp and count alone are not returned.
            if (!StringUtils.isBlank(summary)) {
                recordSummary = new RecordSummary(summary, timestamp, count);
            }
        }
        return recordSummary;
    }

    @Override
    public synchronized void setLabel(long id, String value) {
        FaqRecord.Builder builderFor = builderFor(id);
        builderFor.label(value);
        this.database.saveFaqRecord(builderFor.build());
    }

    @Override
    public synchronized void setRecord(long id, RecordSummary recordSummary) {
        FaqRecord.Builder builderFor = builderFor(id);
        // recordSummary must be non-null; its three fields replace the stored summary, timestamp
        // and count together.
        builderFor.summary(recordSummary.summary);
        builderFor.timestamp(recordSummary.timestamp);
        builderFor.count(recordSummary.count);
        this.database.saveFaqRecord(builderFor.build());
    }

    @Override
    public synchronized void setSettings(long id, Attachment attachment) {
        FaqRecord.Builder builderFor = builderFor(id);
        // Sets the settings field that getSettings returns.
        builderFor.settings(attachment);
        this.database.saveFaqRecord(builderFor.build());
    }

    @Override
    public synchronized void setFlag(long id, boolean resolved) {
        FaqRecord.Builder builderFor = builderFor(id);
        builderFor.resolved(resolved);
        this.database.saveFaqRecord(builderFor.build());
    }

    @Override
    public synchronized void setPushNotification(String key, PushNotificationInfo pushNotificationInfo) {
        String string = this.prefs.getString("push_notification_data");
        if (StringUtils.isBlank(string)) {
            // A blank stored value starts from an empty object, so the first call creates the JSON
            // document.
            string = "{}";
        }
        try {
            JSONObject json = new JSONObject(string);
            // A null info removes the key's entry, and a non-null one replaces it whole: count 2
            // and title T for key k on {} saves
            // {"k":{"notification_count":2,"notification_title":"T"}}.
            if (pushNotificationInfo == null) {
                json.remove(key);
            } else {
                JSONObject entry = new JSONObject();
                entry.put("notification_count", pushNotificationInfo.count);
                entry.put("notification_title", pushNotificationInfo.title);
                json.put(key, entry);
            }
            // The whole object is rewritten, so entries for other keys carry over unchanged.
            this.prefs.putString("push_notification_data", json.toString());
        } catch (JSONException e) {
            // malformed stored data leaves the store unchanged
        }
    }

    @Override
    public synchronized String getDescription(long id) {
        FaqRecord findFaqRecord;
        findFaqRecord = this.database.findFaqRecord(id);
        return findFaqRecord == null ? null : findFaqRecord.description;
    }

    @Override
    public synchronized void setSubtitle(long id, String value) {
        FaqRecord.Builder builderFor = builderFor(id);
        // The value goes into the record's description field, which getDescription reads back.
        builderFor.description(value);
        this.database.saveFaqRecord(builderFor.build());
    }

    @Override
    public synchronized String getExtra(long id) {
        FaqRecord findFaqRecord;
        findFaqRecord = this.database.findFaqRecord(id);
        return findFaqRecord == null ? null : findFaqRecord.extra;
    }

    @Override
    public synchronized void setExtra(long id, String value) {
        FaqRecord.Builder builderFor = builderFor(id);
        builderFor.extra(value);
        this.database.saveFaqRecord(builderFor.build());
    }

    @Override
    public synchronized Attachment getSettings(long id) {
        Attachment attachment;
        FaqRecord findFaqRecord = this.database.findFaqRecord(id);
        attachment = findFaqRecord == null ? null : findFaqRecord.settings;
        return attachment;
    }

    @Override
    public synchronized void setAuthor(long id, String value) {
        FaqRecord.Builder builderFor = builderFor(id);
        builderFor.author(value);
        this.database.saveFaqRecord(builderFor.build());
    }

    @Override
    public synchronized String getStatus(long id) {
        String status;
        FaqRecord findFaqRecord = this.database.findFaqRecord(id);
        status = findFaqRecord == null ? null : findFaqRecord.status;
        return status;
    }

    @Override
    public synchronized void setStatus(long id, String value) {
        FaqRecord.Builder builderFor = builderFor(id);
        builderFor.status(value);
        this.database.saveFaqRecord(builderFor.build());
    }

    @Override
    public synchronized String getCategory(long id) {
        String category;
        FaqRecord findFaqRecord = this.database.findFaqRecord(id);
        category = findFaqRecord == null ? null : findFaqRecord.category;
        return category;
    }

    @Override
    public synchronized String getUrl(long id) {
        String url;
        FaqRecord findFaqRecord = this.database.findFaqRecord(id);
        url = findFaqRecord == null ? null : findFaqRecord.url;
        return url;
    }

    @Override
    public synchronized boolean isResolved(long id) {
        FaqRecord findFaqRecord;
        findFaqRecord = this.database.findFaqRecord(id);
        // An id with no record counts as not resolved.
        return findFaqRecord != null ? findFaqRecord.resolved : false;
    }
}
