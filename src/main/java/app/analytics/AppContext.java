package app.analytics;

import android.content.Context;

/**
 * The support layer's shared state: its event tracker and the active user.
 */
public class AppContext {
    private static AppContext instance;

    public final AnalyticsTracker analytics = new AnalyticsTracker();
    public final EventTracker eventTracker = analytics;
    public final UserManager userManager = new UserManager();

    /**
     * The active user's settings; its key scopes stored values to that user.
     */
    public final ValueSupplier<User> settings = new ValueSupplier<User>() {
        @Override
        public User get() {
            return userManager.getActiveUser();
        }
    };

    private AppContext() {
    }

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    /**
     * The support user is this installation.
     */
    public static class UserManager {
        public User getActiveUser() {
            Context context = ContextHolder.getAppContext();
            return new User(PermissionHelper.getInstallId(context));
        }
    }

    public static class User {
        public final String id;
        public final String key;

        public User(String id) {
            this.id = id;
            this.key = "user_" + id;
        }
    }
}
