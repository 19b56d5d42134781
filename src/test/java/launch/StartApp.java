package launch;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of README: starts the app from its launcher and prints what the screen shows.
 * Run it with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppLauncher.launch();
        System.out.println("backend stand-in: " + AppLauncher.backend().url());
        System.out.println(AppLauncher.visibleTexts(activity));
    }
}
