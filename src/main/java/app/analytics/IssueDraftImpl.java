package app.analytics;

/**
 * A draft kept in memory; PlatformBridge.createIssueDraft gives a new, empty one each time.
 */
public class IssueDraftImpl implements IssueDraft {
    private String description;
    private String username;
    private String email;
    private String screenshotPath;

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getScreenshotPath() {
        return screenshotPath;
    }

    @Override
    public void setScreenshotPath(String screenshotPath) {
        this.screenshotPath = screenshotPath;
    }
}
