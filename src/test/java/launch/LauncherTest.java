package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.java.com.usefulsoft.radardetector.main.MainActivity_;

/** Starts the app from its launcher, as the start command does, and sees the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        Activity activity = AppLauncher.launch();

        assertEquals(MainActivity_.class, activity.getClass());
        assertTrue(activity.findViewById(com.smartdriver.antiradar.pro.R.id.start).isShown());
        String texts = AppLauncher.visibleTexts(activity);
        assertTrue(texts, texts.contains("Старт"));
    }
}
