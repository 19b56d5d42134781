package app.analytics;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The support layer's server work: the config fetch, the FAQ and analytics syncs (run by a
 * SyncScheduler with backoff) and the session. Routes: GET /config/, GET /faqs/ (both sent with
 * If-None-Match once an ETag is stored) and POST /events/ (field "e": JSON array of events).
 */
public class CoreApi {
    private final PlatformBridge bridge;
    private final Context context;
    private final TaskRunner runner = new TaskRunner("core");
    private final TaskScheduler scheduler = new TaskScheduler(runner);
    private final SyncScheduler syncScheduler;
    private final SessionManager sessionManager = new SessionManager();

    /**
     * How many of the tracker's events were sent already.
     */
    private int sentEvents;

    public CoreApi(PlatformBridge bridge, Context context) {
        this.bridge = bridge;
        this.context = context;
        this.syncScheduler = new SyncScheduler(runner, bridge);
        syncScheduler.registerListener(SyncScheduler.SyncType.FAQ, new ReadyListener() {
            @Override
            public void onReady() {
                syncFaqs();
            }
        });
        syncScheduler.registerListener(SyncScheduler.SyncType.ANALYTICS, new ReadyListener() {
            @Override
            public void onReady() {
                postEvents();
            }
        });
    }

    public TaskScheduler getScheduler() {
        return scheduler;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Fetches the config in the background and stores it when the server sends a new one.
     */
    public void fetchServerConfig() {
        runner.execute(new Task() {
            @Override
            public void run() {
                HttpResponse response = get("/config/");
                if (response.status == HttpStatus.OK) {
                    bridge.getConfig().setConfig(response.body);
                }
            }
        });
    }

    /**
     * Runs every sync type once; failed ones are retried with backoff.
     */
    public void syncPendingRequests() {
        syncScheduler.start();
    }

    public void sendAnalyticsEvents() {
        syncScheduler.requestSync(SyncScheduler.SyncType.ANALYTICS, 0);
    }

    /**
     * Syncs the FAQs now, in the background, and then runs {@code then} there, whether the sync
     * went through or not; a failed sync is retried with backoff.
     */
    public void fetchFaqs(final Runnable then) {
        runner.execute(new Task() {
            @Override
            public void run() {
                try {
                    syncFaqs();
                } catch (HttpException e) {
                    syncScheduler.requestSync(SyncScheduler.SyncType.FAQ, e.getStatusCode());
                } finally {
                    then.run();
                }
            }
        });
    }

    private HttpResponse get(String route) {
        HttpClient client = new ETagCachingClient(new NonRetriableStatusHandler(
                new TimestampCorrectionRetry(new GetRequest(route, scheduler, bridge), bridge)), bridge, route);
        return client.execute(new HashMap<String, String>());
    }

    private void syncFaqs() {
        HttpResponse response = get("/faqs/");
        if (response.status == HttpStatus.OK) {
            try {
                new ContextStore(context).saveFaqs(response.body);
            } catch (IOException e) {
                throw HttpException.wrap(e);
            }
        }
        bridge.getSessionStore().buildIndex();
    }

    private void postEvents() {
        List<AnalyticsEvent> events = AppContext.getInstance().analytics.getEvents();
        if (events.size() <= sentEvents) {
            return;
        }
        List<AnalyticsEvent> pending = events.subList(sentEvents, events.size());
        JSONArray array = new JSONArray();
        for (AnalyticsEvent event : pending) {
            array.put(new JSONObject(event.toMap()));
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("e", array.toString());
        new NonRetriableStatusHandler(new UnhandledStatusCheck(new PostRequest("/events/", scheduler, bridge)))
                .execute(params);
        sentEvents += pending.size();
    }
}
