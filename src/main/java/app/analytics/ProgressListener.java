package app.analytics;

/**
 * Download progress in percent.
 */
public interface ProgressListener {
    void onProgress(String url, int progress);
}
