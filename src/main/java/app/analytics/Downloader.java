package app.analytics;

/**
 * Downloads files for the support screens.
 */
public interface Downloader {
    void download(String url, DownloadMode downloadMode, DownloadListener listener);
}
