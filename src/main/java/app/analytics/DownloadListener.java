package app.analytics;

/**
 * Hears how the download of one URL goes; progress is in percent.
 */
public interface DownloadListener {
    void onProgress(String url, int progress);

    void onSuccess(String url, String destination);

    void onFailure(String url);
}
