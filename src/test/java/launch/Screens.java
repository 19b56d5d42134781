package launch;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Steps from one screen to the next as the app starts them. */
public final class Screens {

    private Screens() {
    }

    /**
     * Starts the backend stand-in and the launcher activity with the extras a notification tap
     * hands it (key, value, key, value, …), run to resumed.
     */
    public static Activity launchWith(String... extras) throws Exception {
        AppLauncher.backend();
        Intent intent = AppLauncher.launcherIntent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(intent);
    }

    /** Builds the activity of the intent to resumed, as Android does when it is started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The activity that the given one started last, run to resumed. */
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no activity", intent);
        return open(intent);
    }

    /** Clicks the view with the id and returns the activity it started, run to resumed. */
    public static <T extends Activity> T click(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return next(from);
    }

    /** The root views of every window on screen (activities, dialogs, popups), oldest first. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    /** How many "no licence" dialogs have been shown. */
    public static int licenceDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            if (title != null && "Лицензия не найдена".contentEquals(title.getText())) {
                count++;
            }
        }
        return count;
    }
}
