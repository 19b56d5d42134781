package app.analytics;

import android.app.Notification;
import android.content.Context;

/**
 * Gives built notifications the sound and light of their kind.
 */
public class NotificationPoster {
    public enum NotificationStyle {
        /**
         * A support reply: default sound and lights, cancelled when tapped.
         */
        SUPPORT
    }

    /**
     * Styling needs nothing of the context.
     */
    public NotificationPoster(Context context) {
    }

    public Notification applyStyle(Notification notification, NotificationStyle style) {
        if (style == NotificationStyle.SUPPORT) {
            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        return notification;
    }
}
