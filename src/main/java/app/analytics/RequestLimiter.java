package app.analytics;

/**
 * Holds back a download of a URL whose last download failed less than 30 seconds ago. Failure
 * times are kept in the key-value store.
 */
public class RequestLimiter {
    static final long PAUSE_AFTER_FAILURE_MILLIS = 30000L;

    private final KeyValueStore store;

    public RequestLimiter(KeyValueStore store) {
        this.store = store;
    }

    public boolean canRequest(String url) {
        String failedAt = store.getString("download_failed:" + url);
        return failedAt == null || System.currentTimeMillis() - Long.parseLong(failedAt) >= PAUSE_AFTER_FAILURE_MILLIS;
    }

    public void onFailure(String url) {
        store.putString("download_failed:" + url, String.valueOf(System.currentTimeMillis()));
    }

    public void onSuccess(String url) {
        store.putString("download_failed:" + url, null);
    }
}
