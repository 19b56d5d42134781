package app.analytics;

/**
 * The summary line of a record with its time and count.
 */
public class RecordSummary {
    public final String summary;
    public final long timestamp;
    public final int count;

    public RecordSummary(String summary, long timestamp, int count) {
        this.summary = summary;
        this.timestamp = timestamp;
        this.count = count;
    }
}
