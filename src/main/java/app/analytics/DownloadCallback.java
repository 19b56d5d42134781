package app.analytics;

/**
 * The end of a download: on success tag is the saved file's path, on failure the reason.
 */
public interface DownloadCallback {
    void onComplete(boolean result, String url, Object tag);
}
