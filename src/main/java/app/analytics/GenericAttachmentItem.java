package app.analytics;

/**
 * A message carrying a file other than an image; the file is downloaded on request.
 */
public class GenericAttachmentItem extends CacheItem {
    public enum DownloadState {
        DOWNLOAD_NOT_STARTED,
        DOWNLOADING,
        DOWNLOADED
    }

    public final String fileName;
    public final long size;
    public final String url;
    public DownloadState downloadState = DownloadState.DOWNLOAD_NOT_STARTED;

    /**
     * Where the downloaded file is; null until downloaded.
     */
    public String filePath;

    public GenericAttachmentItem(Long id, String key, Long recordId, long createdAt, String fileName, long size,
                                 String url) {
        super(id, key, recordId, "generic_attachment", fileName, createdAt);
        this.fileName = fileName;
        this.size = size;
        this.url = url;
    }

    public CharSequence getFileSize() {
        return new FileSizeFormatter(size).format();
    }
}
