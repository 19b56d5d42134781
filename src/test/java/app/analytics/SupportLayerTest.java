package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.smartdriver.antiradar.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.SupportStore;
import launch.AppLauncher;
import launch.DeviceState;
import launch.Screens;

/**
 * The support layer: its screen opened from Settings → Support, and the session sync the main
 * screen's start runs, both against the support API of the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportLayerTest {

    private final long start = System.currentTimeMillis();
    private SupportStore support;

    @Before
    public void faqs() throws Exception {
        // what the last test's app still had queued (its session steps, then its support calls) is
        // done first, so this test's calls are its own
        CountDownLatch steps = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(steps::countDown);
        assertTrue(steps.await(30, TimeUnit.SECONDS));
        if (ContextHolder.getPlatform() != null) {
            CountDownLatch calls = new CountDownLatch(1);
            ContextHolder.getCoreApi().getScheduler().schedule(new Task() {
                @Override
                public void run() {
                    calls.countDown();
                }
            }, 0);
            assertTrue(calls.await(30, TimeUnit.SECONDS));
        }
        support = AppLauncher.backend().support();
        support.clearFaqs();
        support.addFaq("1", "Как включить запись видео", "<p>Запись идёт во время поездки, камера выбирается в настройках.</p>");
        support.addFaq("2", "Камера не найдена", "<p>Проверьте разрешение на камеру.</p>", "камера");
    }

    @After
    public void serverState() {
        support.setClockOffset(0);
        support.setConfig(new JsonObject());
    }

    /** The support API calls of the route made during this test (the log is shared by the JVM). */
    private List<SupportStore.Call> calls(String route) {
        List<SupportStore.Call> found = new ArrayList<>();
        for (SupportStore.Call call : support.calls()) {
            if (call.timeMillis >= start && call.route.equals(route)) {
                found.add(call);
            }
        }
        return found;
    }

    /** Launcher, and the FAQ sync of the session its start begins. */
    private Activity launchAndSync() throws Exception {
        Activity main = AppLauncher.launch();
        DeviceState.waitUntil("session FAQ sync", () -> !calls("/faqs/").isEmpty() && calls("/faqs/").get(0).status != 0);
        return main;
    }

    /** Settings → Support, then the screen's own FAQ sync, until it lists that many FAQs. */
    private static SupportActivity openSupport(Activity main, int faqs) throws Exception {
        Activity settings = Screens.click(main, R.id.settings);
        SupportActivity screen = Screens.click(settings, R.id.support);
        DeviceState.waitUntil(faqs + " FAQs listed", () -> titles(screen).size() == faqs);
        return screen;
    }

    /** The FAQ titles on screen, top to bottom (a search's footer row has none). */
    private static List<String> titles(SupportActivity screen) {
        RecyclerView list = screen.findViewById(R.id.support_faqs);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView) {
                titles.add(((TextView) list.getChildAt(i)).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void programStartSyncsTheSupportConfigAndFaqs() throws Exception {
        support.setConfig(JsonParser.parseString("{\"features\": {\"search_footer\": false}}").getAsJsonObject());
        AppLauncher.launch();
        FaqSearchProvider index = ContextHolder.getPlatform().bridge.getSessionStore();
        DeviceState.waitUntil("FAQs indexed", () -> index.search("найдена").size() == 1);
        assertFalse(FeatureFlags.isEnabled(FeatureFlags.FeatureFlag.SEARCH_FOOTER));
    }

    @Test
    public void supportFromSettingsListsTheSupportServersFaqsAndShowsAnAnswer() throws Exception {
        SupportActivity screen = openSupport(AppLauncher.launch(), 2);
        assertEquals("Поддержка", screen.getTitle().toString());
        assertEquals("[Как включить запись видео, Камера не найдена]", titles(screen).toString());

        RecyclerView list = screen.findViewById(R.id.support_faqs);
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        String dialog = AppLauncher.visibleTexts(screen);
        assertTrue(dialog, dialog.contains("[dialog]\n  Камера не найдена\n  Проверьте разрешение на камеру."));
    }

    @Test
    public void faqsAreFetchedAgainWithTheirEtagAndKeptOnNotModified() throws Exception {
        Activity main = launchAndSync();
        SupportStore.Call first = calls("/faqs/").get(0);
        assertEquals(200, first.status);
        assertEquals(null, first.ifNoneMatch);

        // the screen's sync sends the tag of the FAQs stored at the session start: nothing new
        openSupport(main, 2);
        SupportStore.Call second = calls("/faqs/").get(1);
        assertTrue(String.valueOf(second.ifNoneMatch), String.valueOf(second.ifNoneMatch).matches("\"[0-9a-f]{40}\""));
        assertEquals(304, second.status);

        // new FAQs on the server: the same tag no longer matches, the new list replaces the stored one
        support.addFaq("3", "Не слышно предупреждений", "<p>Проверьте громкость.</p>");
        openSupport(main, 3);
        SupportStore.Call third = calls("/faqs/").get(2);
        assertEquals(second.ifNoneMatch, third.ifNoneMatch);
        assertEquals(200, third.status);
    }

    @Test
    public void searchFindsFaqsInWhichEveryWordStartsAWordBestMatchFirst() throws Exception {
        SupportActivity screen = openSupport(AppLauncher.launch(), 2);
        EditText search = screen.findViewById(R.id.support_search);

        // "камер…" twice in the second FAQ (body and tag), once in the first
        search.setText("КАМЕР");
        ShadowLooper.idleMainLooper();
        assertEquals("[Камера не найдена, Как включить запись видео]", titles(screen).toString());

        search.setText("камер звук");
        ShadowLooper.idleMainLooper();
        assertEquals("[]", titles(screen).toString());

        search.setText("");
        ShadowLooper.idleMainLooper();
        assertEquals(2, titles(screen).size());
    }

    @Test
    public void requestOffTheServerClockIsSentAgainWithTheServersTime() throws Exception {
        support.setClockOffset(60 * 60 * 1000L);
        AppLauncher.launch();
        DeviceState.waitUntil("config accepted", () -> calls("/config/").size() == 2);

        List<SupportStore.Call> config = calls("/config/");
        assertEquals(422, config.get(0).status);
        assertEquals(200, config.get(1).status);
        double sent = Double.parseDouble(config.get(1).params.get("timestamp")) * 1000;
        assertEquals(config.get(1).timeMillis + 60 * 60 * 1000L, sent, 60 * 1000);
        // later requests go out on the server's time at once
        DeviceState.waitUntil("FAQ sync", () -> !calls("/faqs/").isEmpty() && calls("/faqs/").get(0).status != 0);
        assertEquals(200, calls("/faqs/").get(0).status);
    }

    @Test
    public void faqSyncFailingOnTheNetworkIsRetriedAfterBackoff() throws Exception {
        // the connection is closed unanswered (twice: HttpURLConnection itself tries a GET again once)
        support.failNext("/faqs/", 0, 2);
        AppLauncher.launch();
        DeviceState.waitUntil("FAQ sync retried", () -> calls("/faqs/").size() == 3 && calls("/faqs/").get(2).status != 0);

        List<SupportStore.Call> faqs = calls("/faqs/");
        assertEquals(0, faqs.get(1).status);
        assertEquals(200, faqs.get(2).status);
        long delay = faqs.get(2).timeMillis - faqs.get(1).timeMillis;
        // 5 s base, ±10 % (the server logs a call when it gets to it)
        assertTrue("retried after " + delay + " ms", delay >= 4000 && delay <= 6500);
        FaqSearchProvider index = ContextHolder.getPlatform().bridge.getSessionStore();
        DeviceState.waitUntil("FAQs indexed", () -> index.search("найдена").size() == 1);
    }

    @Test
    public void refusedLogUploadKeepsTheLogsForTheNextBatch() throws Exception {
        // a config with the review batch on, stored at an earlier session
        RuntimeEnvironment.getApplication().getSharedPreferences("support_store", 0).edit()
                .putString("server_config", "{\"review\":{\"enabled\":true,\"sessions\":100}}").commit();
        Log2.warn("SupportLayerTest", "Предупреждение для выгрузки " + start);
        support.failNext("/events/logs/", 500, 1);

        AppLauncher.launch();
        DeviceState.waitUntil("log upload", () -> !calls("/events/logs/").isEmpty());
        // the session's steps, the upload among them, are done once a step queued after them runs
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        SupportStore.Call upload = calls("/events/logs/").get(0);
        assertEquals(500, upload.status);
        assertTrue(upload.params.get("logs").contains("Предупреждение для выгрузки " + start));
        assertFalse(support.logs().toString().contains("Предупреждение для выгрузки " + start));
        boolean kept = false;
        for (ReviewEvent event : Log2.getAll()) {
            kept |= event.message.equals("Предупреждение для выгрузки " + start);
        }
        assertTrue("log dropped after a refused upload", kept);
    }

    @Test
    public void finalStatusesAreRefusedWithTheirCodeOthersPassOn() {
        for (int status : new int[]{401, 403, 404, 405, 410, 411, 413, 414}) {
            try {
                refuseOrPass(status);
                throw new AssertionError(status + " passed on");
            } catch (HttpException e) {
                assertEquals(NetworkError.NON_RETRIABLE, e.type);
                assertEquals(status, e.getStatusCode());
            }
        }
        for (int status : new int[]{200, 304, 400, 422, 500}) {
            assertEquals(status, refuseOrPass(status));
        }
    }

    /** The status NonRetriableStatusHandler passes on for an answer with it; the caller's parameters stay as given. */
    private static int refuseOrPass(final int status) {
        Map<String, String> params = new HashMap<>();
        params.put("platform-id", "app");
        HttpClient handler = new NonRetriableStatusHandler(p -> {
            p.put("changed", "below");
            return new HttpResponse(status, Collections.<KeyValuePair>emptyList(), "");
        });
        try {
            return handler.execute(params).status;
        } finally {
            assertEquals("{platform-id=app}", params.toString());
        }
    }
}
