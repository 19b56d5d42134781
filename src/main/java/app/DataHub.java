package app;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import app.analytics.BackendUrl;

import okhttp3.OkHttpClient;

/**
 * Stands in for Firebase Realtime Database (not served here): the app's live point feed, read
 * over plain HTTP from the backend.
 * <p>
 * JSON paths. The reference {@code getReference(P)} is the resource {@code <base>P.json}, with
 * {@code <base> = BackendUrl.of("https://live.example/live/")}:
 * <ul>
 * <li>{@code GET <base>P.json} answers 200 with a JSON object of child key to child value, or
 * {@code null} (or {@code {}}) when the node has no children. Any other status cancels the
 * listeners of P ({@link ChildListener#onCancelled}, with the status and the body as message).</li>
 * <li>The app reads {@code P = points/<lat>_<lon>} (the block keys of MobilePoints, e.g.
 * {@code points/5575_3760}, so {@code GET /live/points/5575_3760.json}); each child is one point,
 * keyed by its id: {@code {"id":123, "latitude":55.75, "longitude":37.61, "type":1, "dirType":0,
 * "rank":0.5, "distance":300, "angle":30, "speed":60, "direction":90, "source":2}} (the fields of
 * PointInfo; {@code dirType} is the index of RadarPoint.DirectionType).</li>
 * </ul>
 * A reference is fetched as soon as its first child listener is added and then every
 * {@link #pollIntervalMillis}; children that appear, change or disappear between two fetches are
 * reported as added, changed or removed, on the main thread. A fetch that fails on the network is
 * retried at the next poll.
 */
public class DataHub {

    private static final String BASE_URL = "https://live.example/live/";

    /** Delay between two fetches of a listened reference. */
    public static volatile long pollIntervalMillis = 10000;

    private static DataHub instance;

    final String baseUrl;
    final OkHttpClient client = new OkHttpClient();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "DataHub");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Map<String, NodeRef> references = new HashMap<>();

    private DataHub(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static synchronized DataHub getInstance() {
        if (instance == null) {
            instance = new DataHub(BackendUrl.of(BASE_URL));
        }
        return instance;
    }

    /** The reference of a slash-separated path; the same path gives the same reference. */
    public synchronized NodeRef getReference(String path) {
        NodeRef reference = references.get(path);
        if (reference == null) {
            reference = new NodeRef(this, path);
            references.put(path, reference);
        }
        return reference;
    }
}
