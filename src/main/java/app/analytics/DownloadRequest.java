package app.analytics;

/**
 * How one file is downloaded: resume a partial file, show a notification, and whether it goes
 * to the app's files or to the named public directory.
 */
public class DownloadRequest {
    public final boolean resume;
    public final boolean notification;
    public final boolean useInternal;
    public final String directory;

    private DownloadRequest(Builder builder) {
        this.resume = builder.resume;
        this.notification = builder.notification;
        this.useInternal = builder.useInternal;
        this.directory = builder.directory;
    }

    public static class Builder {
        private boolean resume;
        private boolean notification;
        private boolean useInternal;
        private String directory;

        public Builder enableResume(boolean resume) {
            this.resume = resume;
            return this;
        }

        public Builder enableNotification(boolean notification) {
            this.notification = notification;
            return this;
        }

        public Builder setUseInternal(boolean useInternal) {
            this.useInternal = useInternal;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
