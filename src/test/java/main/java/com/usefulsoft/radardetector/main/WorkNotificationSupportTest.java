package main.java.com.usefulsoft.radardetector.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.analytics.SupportActivity;
import launch.AppLauncher;

/** The receiver the main screen registers for the Support button of the ride's error notifications. */
@RunWith(RobolectricTestRunner.class)
public class WorkNotificationSupportTest {

    @Test
    public void supportButtonOfTheErrorNotificationOpensSupport() throws Exception {
        Activity main = AppLauncher.launch();

        // what NotificationService's support notification sends when its button is tapped
        main.getApplication().sendBroadcast(new Intent("main.java.com.usefulsoft.radardetector.notification.ACTION_SUPPORT")
                .putExtra("reason", "Не удалось начать запись видео"));
        ShadowLooper.idleMainLooper();

        assertEquals(SupportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
