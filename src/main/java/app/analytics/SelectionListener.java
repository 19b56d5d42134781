package app.analytics;

/**
 * Host of VideoDurationDialog: receives the newly picked recording duration in minutes.
 */
public interface SelectionListener {

    void onSelectionChanged(int value);
}
