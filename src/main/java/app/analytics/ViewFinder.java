package app.analytics;

import android.view.View;

/**
 * Something that holds views (an activity, a fragment's root, a dialog's view) and finds them by id
 * for the injection targets registered with a {@link ViewInjector}.
 */
public interface ViewFinder {

    /** Returns the view with this id, or null when the current layout has none. */
    <T extends View> T findView(int id);
}
