package launch;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of README: starts the app from its launcher and prints what the screen shows.
 * Run it with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The backend stand-in is up, and the setting points at it, before the application starts. */
    @BeforeClass
    public static void startBackend() throws Exception {
        AppLauncher.backend();
    }

    @Test
    public void start() throws Exception {
        Activity activity = AppLauncher.launch();
        System.out.println("backend stand-in: " + AppLauncher.backend().url());
        System.out.println(AppLauncher.visibleTexts(activity));
        for (backend.BackendServer.Request request : AppLauncher.backend().requests()) {
            System.out.println("backend got: " + request.method + " " + request.path);
        }
    }
}
