package app.analytics;

/**
 * A message carrying an image: first its thumbnail is downloaded, then on request the image.
 */
public class ImageAttachmentItem extends CacheItem {
    public enum ImageState {
        DOWNLOAD_NOT_STARTED,
        THUMBNAIL_DOWNLOADING,
        THUMBNAIL_DOWNLOADED,
        IMAGE_DOWNLOADING,
        IMAGE_DOWNLOADED
    }

    public final String fileName;
    public final long size;
    public final String url;
    public final String thumbnailUrl;
    public ImageState imageState = ImageState.DOWNLOAD_NOT_STARTED;

    private String thumbnailPath;
    private String imagePath;

    public ImageAttachmentItem(Long id, String key, Long recordId, long createdAt, String fileName, long size,
                               String url, String thumbnailUrl) {
        super(id, key, recordId, "image_attachment", fileName, createdAt);
        this.fileName = fileName;
        this.size = size;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }

    public CharSequence getFileSize() {
        return new FileSizeFormatter(size).format();
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
