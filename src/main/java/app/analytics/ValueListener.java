package app.analytics;

/**
 * Host of LocationSourceDialog: told which location source (GPS or a test track file) was picked.
 */
public interface ValueListener {

    void onTrackSelected(String source);
}
