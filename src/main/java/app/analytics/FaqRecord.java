package app.analytics;

/**
 * The locally kept fields of one record, by id. Rows are changed through a Builder that starts
 * from the stored row.
 */
public class FaqRecord {
    public final long id;
    public final String label;
    public final String summary;
    public final long timestamp;
    public final int count;
    public final Attachment settings;
    public final boolean resolved;
    public final String description;
    public final String extra;
    public final String author;
    public final String status;
    public final String category;
    public final String url;

    private FaqRecord(Builder builder) {
        this.id = builder.id;
        this.label = builder.label;
        this.summary = builder.summary;
        this.timestamp = builder.timestamp;
        this.count = builder.count;
        this.settings = builder.settings;
        this.resolved = builder.resolved;
        this.description = builder.description;
        this.extra = builder.extra;
        this.author = builder.author;
        this.status = builder.status;
        this.category = builder.category;
        this.url = builder.url;
    }

    public static class Builder {
        private final long id;
        private String label;
        private String summary;
        private long timestamp;
        private int count;
        private Attachment settings;
        private boolean resolved;
        private String description;
        private String extra;
        private String author;
        private String status;
        private String category;
        private String url;

        public Builder(long id) {
            this.id = id;
        }

        public Builder(FaqRecord record) {
            this.id = record.id;
            this.label = record.label;
            this.summary = record.summary;
            this.timestamp = record.timestamp;
            this.count = record.count;
            this.settings = record.settings;
            this.resolved = record.resolved;
            this.description = record.description;
            this.extra = record.extra;
            this.author = record.author;
            this.status = record.status;
            this.category = record.category;
            this.url = record.url;
        }

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        public Builder summary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public Builder settings(Attachment settings) {
            this.settings = settings;
            return this;
        }

        public Builder resolved(boolean resolved) {
            this.resolved = resolved;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder extra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder author(String author) {
            this.author = author;
            return this;
        }

        public Builder status(String status) {
            this.status = status;
            return this;
        }

        public Builder category(String category) {
            this.category = category;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public FaqRecord build() {
            return new FaqRecord(this);
        }
    }
}
