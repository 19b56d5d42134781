package app.analytics;

/**
 * A fragment that shows the title of the support screens nested in it.
 */
public interface ActionHost {
    void updateTitle(String title);
}
