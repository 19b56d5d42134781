package app.analytics;

import java.text.DateFormat;
import java.util.Date;

/**
 * One message of a conversation: row id (null until saved), the server's key, the record it
 * belongs to, its kind, its text and when it was created (epoch millis).
 */
public class CacheItem {
    public Long id;
    public String key;
    public Long recordId;
    public String type;
    public String messageKey;
    public long createdAt;

    public CacheItem(Long id, String key, Long recordId, String type, String messageKey, long createdAt) {
        this.id = id;
        this.key = key;
        this.recordId = recordId;
        this.type = type;
        this.messageKey = messageKey;
        this.createdAt = createdAt;
    }

    /**
     * The creation time as date and time in the device's format.
     */
    public CharSequence getDate() {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(createdAt));
    }
}
