package app.analytics;

/**
 * The unsent new-conversation form: description, name, e-mail and screenshot path.
 */
public interface IssueDraft {
    String getDescription();

    void setDescription(String description);

    String getUsername();

    void setUsername(String username);

    String getEmail();

    void setEmail(String email);

    String getScreenshotPath();

    void setScreenshotPath(String screenshotPath);
}
