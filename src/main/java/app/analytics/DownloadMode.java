package app.analytics;

/**
 * Where a download may be stored: the app's own files, the public Downloads folder (needs the
 * write permission), or the Downloads folder when permitted and else the app's files.
 */
public enum DownloadMode {
    INTERNAL_ONLY,
    EXTERNAL_ONLY,
    EXTERNAL_OR_INTERNAL
}
