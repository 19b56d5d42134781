package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.smartdriver.antiradar.pro.R;
import com.uxcam.UXCam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import launch.AppLauncher;
import launch.DeviceState;
import main.java.com.usefulsoft.radardetector.general.DetectorApplication;

/** What the app's start and a screen change hand to each analytics sink. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSinksTest {

    private static List<String> screenHits(Tracker tracker) {
        List<String> screens = new ArrayList<>();
        for (Map<String, String> hit : tracker.getSentHits()) {
            screens.add(hit.get("&cd"));
        }
        return screens;
    }

    private static AnalyticsClient.Event imported(int from) {
        List<AnalyticsClient.Event> events = AnalyticsClient.getInstance().getEvents();
        for (AnalyticsClient.Event e : events.subList(from, events.size())) {
            if (e.type.equals("Радар/База/Обновлена")) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void appStartReachesEachSink() throws Exception {
        final int eventsBefore = AnalyticsClient.getInstance().getEvents().size();
        int tagsBefore = UXCam.getTags().size();

        Activity main = AppLauncher.launch();

        Tracker tracker = ((DetectorApplication) main.getApplication()).getTracker(DetectorApplication.TrackerType.APP_TRACKER);
        assertEquals("Стартовый экран", screenHits(tracker).get(0));
        assertEquals("Стартовый экран", Crashlytics.getInstance().core.getKeys().get("last_screen"));
        // the bundled base's import (a thread of the main screen) is reported to the in-house
        // client, in a session, and tagged in the session recording
        DeviceState.waitUntil("base import reported", () -> imported(eventsBefore) != null);
        AnalyticsClient.Event imported = imported(eventsBefore);
        assertEquals("Инициализация", imported.properties.getString("Источник"));
        assertTrue(imported.sessionId > 0);
        List<String> tags = new ArrayList<>();
        for (UXCam.Tag tag : UXCam.getTags().subList(tagsBefore, UXCam.getTags().size())) {
            tags.add(tag.name);
        }
        assertTrue(tags.contains("Радар/База/Обновлена"));
        // the user's promo code from the users API goes to the user properties
        DeviceState.waitUntil("promo code", () -> AnalyticsClient.getInstance().getUserProperties().get("Промокод") != null);
    }

    @Test
    public void screenChangeAndBackAreTracked() throws Exception {
        Activity main = AppLauncher.launch();
        Tracker tracker = ((DetectorApplication) main.getApplication()).getTracker(DetectorApplication.TrackerType.APP_TRACKER);

        main.findViewById(R.id.settings).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ShadowLooper.idleMainLooper();
        settings.onBackPressed();

        List<String> screens = screenHits(tracker);
        assertEquals(screens.toString(), 3, screens.size());
        assertEquals("Настройки", screens.get(1));
        assertEquals("Стартовый экран", screens.get(2));
    }
}
