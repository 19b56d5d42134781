package app.analytics;

/**
 * A row of a simple list: a title given as a string resource (non-zero id) or as text.
 */
public class SearchListItem {
    private final int titleResId;
    private final String title;

    public SearchListItem(int titleResId) {
        this.titleResId = titleResId;
        this.title = null;
    }

    public SearchListItem(String title) {
        this.titleResId = 0;
        this.title = title;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getTitle() {
        return title;
    }
}
