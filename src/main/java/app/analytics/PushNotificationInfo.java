package app.analytics;

/**
 * How many support pushes arrived for one key, and the title of the last.
 */
public class PushNotificationInfo {
    public final int count;
    public final String title;

    public PushNotificationInfo(int count, String title) {
        this.count = count;
        this.title = title;
    }
}
