// Stand-in for the app's backend (users API, points API, merge, tracks, bases, settings, live points):
// one HTTP server on 127.0.0.1 that serves every endpoint the app calls; the app reaches it through
// the system property backend.url (app.analytics.BackendUrl) set to url().
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's backend on a port picked at start. Paths (the part after the host; the app's base URLs
 * keep their paths when BackendUrl points them here):
 * <ul>
 * <li>{@code POST /_ah/api/users/v1/<init|referral-activate|referral-status|first-ride|update-push-token|set-insurance>}
 * — JSON, signed with the users token ({@link UserStore});</li>
 * <li>{@code POST /_ah/api/points/v1/<add|alert|rate|edit>} — JSON, stored by {@link PointStore};</li>
 * <li>{@code POST …/merge} — form {@code token}, {@code cam}, signed with the merge token;</li>
 * <li>{@code POST …/tracks} — multipart track zip ({@link TrackStore});</li>
 * <li>{@code GET …/[7/]<CC>.csv} — a country's base;</li>
 * <li>{@code GET …/smartdriver/settings2.php?…} and {@code GET …/analytics/config.php?…} ({@link RemoteSettings});</li>
 * <li>{@code GET …/live/points/<block>.json} — the live mobile points of a block.</li>
 * <li>{@code GET|POST /api/lib/2/…} — the support API ({@link SupportStore}).</li>
 * </ul>
 * A request with a wrong token is refused with 403. Every request is logged ({@link #requests()}).
 */
public final class BackendServer {

    /** Path of the base files under the server URL (settings {@code baseUrl}). */
    static final String BASE_PATH = "/data/";
    /** Path of the point-change and track calls under the server URL (settings {@code api.url}). */
    static final String API_PATH = "/api/";

    private static final Pattern USERS = Pattern.compile(".*/users/v1/([A-Za-z-]+)");
    private static final Pattern POINTS = Pattern.compile(".*/points/v1/([A-Za-z]+)");
    private static final Pattern LIVE = Pattern.compile(".*/live/points/(-?\\d+_-?\\d+)\\.json");
    private static final Pattern BASE = Pattern.compile("(?:.*?/)?(7/)?([A-Za-z]{2})\\.csv");

    private static final Gson GSON = new Gson();

    /** One request as it arrived and the status it got. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String contentType;
        /** The body as UTF-8 text (a multipart body is kept only in {@link TrackStore}). */
        public final String body;
        public volatile int status;
        public final long timeMillis = System.currentTimeMillis();

        Request(String method, String path, String query, String contentType, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final String url;
    private final UserStore users = new UserStore();
    private final PointStore points = new PointStore();
    private final TrackStore tracks = new TrackStore();
    private final RemoteSettings settings = new RemoteSettings();
    private final SupportStore support = new SupportStore();
    private final List<Request> requests = new ArrayList<>();
    private volatile boolean basesDown;
    private volatile boolean pointsDown;
    private volatile boolean tracksDown;
    private volatile String usersSalt = Tokens.USERS_SALT;

    private BackendServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "BackendServer");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        String host = loopback.getHostAddress();
        url = "http://" + (loopback instanceof Inet6Address ? "[" + host + "]" : host) + ":" + server.getAddress().getPort();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** {@code http://127.0.0.1:<port>}: the value of the system property backend.url. */
    public String url() {
        return url;
    }

    /** The point-change base URL the settings give ({@code api.url}); also where tracks are accepted. */
    public String apiUrl() {
        return url + API_PATH;
    }

    /** The base-file URL the settings give ({@code baseUrl}). */
    public String baseUrl() {
        return url + BASE_PATH;
    }

    // ---- what a launcher or test sets and reads ---------------------------------------------

    /** Adds a base point to a country's base and returns its id (see {@link PointStore#seedPoint}). */
    public long seedPoint(String country, double latitude, double longitude, int type, int speed, int dirType,
                          int direction, float rank, int distance, int angle, String name) {
        return points.seedPoint(country, latitude, longitude, type, speed, dirType, direction, rank, distance, angle, name);
    }

    public RemoteSettings settings() {
        return settings;
    }

    /** The support API of the app's support layer. */
    public SupportStore support() {
        return support;
    }

    public UserStore users() {
        return users;
    }

    public PointStore points() {
        return points;
    }

    public List<PointStore.MergeCall> merges() {
        return points.merges();
    }

    public List<TrackStore.TrackUpload> tracks() {
        return tracks.uploads();
    }

    /** While down, a track upload is answered 503 and not kept. */
    public void setTracksDown(boolean down) {
        tracksDown = down;
    }

    /** While down, a base file request is closed with no answer (its logged status stays 0). */
    public void setBasesDown(boolean down) {
        basesDown = down;
    }

    /** While down, a points-API call is closed with no answer (its logged status stays 0). */
    public void setPointsDown(boolean down) {
        pointsDown = down;
    }

    /**
     * The salt the users-API tokens are checked with; another salt than the app's (a changed
     * server secret) makes every request of the app wrongly signed. Null restores the app's salt.
     */
    public void setUsersSalt(String salt) {
        usersSalt = salt != null ? salt : Tokens.USERS_SALT;
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    // ---- serving ----------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            boolean multipart = contentType != null && contentType.toLowerCase(Locale.ENGLISH).startsWith("multipart/");
            Request request = new Request(method, path, exchange.getRequestURI().getRawQuery(), contentType,
                    multipart ? "" : new String(body, "UTF-8"));
            synchronized (requests) {
                requests.add(request);
            }
            try {
                route(exchange, request, body);
            } catch (JsonParseException | IllegalStateException | NullPointerException | NumberFormatException
                    | UnsupportedOperationException | ClassCastException e) {
                send(exchange, request, 400, "text/plain", e.toString());
            }
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, Request request, byte[] body) throws IOException {
        String path = request.path;
        Matcher m;
        if (path.startsWith(SupportStore.PATH + "/")) {
            SupportStore.Answer answer = support.handle(request.method, path.substring(SupportStore.PATH.length()),
                    request.query, request.body, exchange.getRequestHeaders().getFirst("If-None-Match"));
            if (answer.status == 0) {
                return; // closed unanswered: the call fails with an I/O error
            }
            for (Map.Entry<String, String> header : answer.headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            send(exchange, request, answer.status, answer.contentType, answer.body);
            return;
        }
        if ("POST".equals(request.method)) {
            if ((m = USERS.matcher(path)).matches()) {
                JsonObject json = JsonParser.parseString(request.body).getAsJsonObject();
                if (!Tokens.usersTokenValid(json, usersSalt)) {
                    send(exchange, request, 403, "text/plain", "wrong token");
                    return;
                }
                JsonObject answer = users.handle(m.group(1), json);
                if (answer == null) {
                    send(exchange, request, 404, "text/plain", "no such method");
                } else {
                    sendJson(exchange, request, answer);
                }
            } else if ((m = POINTS.matcher(path)).matches()) {
                if (pointsDown) {
                    return; // closed unanswered: the call fails with an I/O error
                }
                JsonObject json = JsonParser.parseString(request.body).getAsJsonObject();
                if (points.pointsCall(m.group(1), json)) {
                    send(exchange, request, 204, null, null);
                } else {
                    send(exchange, request, 404, "text/plain", "no such method");
                }
            } else if (path.endsWith("/merge")) {
                Map<String, String> form = form(request.body);
                PointStore.MergeCall call = points.merge(form.get("token"), form.get("cam"));
                if (!call.tokenValid) {
                    send(exchange, request, 403, "text/plain", "wrong token");
                } else {
                    sendJson(exchange, request, call.answer);
                }
            } else if (path.endsWith("/tracks")) {
                if (tracksDown) {
                    send(exchange, request, 503, "text/plain", "tracks unavailable");
                    return;
                }
                TrackStore.TrackUpload upload = tracks.upload(request.contentType, body);
                if (upload == null) {
                    send(exchange, request, 400, "text/plain", "no file part");
                } else {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("file", upload.fileName);
                    answer.addProperty("size", upload.zip.length);
                    sendJson(exchange, request, answer);
                }
            } else {
                send(exchange, request, 404, "text/plain", "not found");
            }
        } else if ("GET".equals(request.method)) {
            if ((m = LIVE.matcher(path)).matches()) {
                sendJson(exchange, request, points.liveBlock(m.group(1), settings.latitudeStep, settings.longitudeStep));
            } else if (path.endsWith("/settings2.php")) {
                sendJson(exchange, request, settings.settingsJson(url));
            } else if (path.endsWith("/config.php")) {
                sendJson(exchange, request, settings.configJson());
            } else if ((m = BASE.matcher(path)).matches()) {
                if (basesDown) {
                    return; // closed unanswered: the download fails with an I/O error
                }
                send(exchange, request, 200, "text/csv; charset=UTF-8",
                        points.csv(m.group(2).toUpperCase(Locale.ENGLISH), m.group(1) != null));
            } else {
                send(exchange, request, 404, "text/plain", "not found");
            }
        } else {
            send(exchange, request, 405, "text/plain", "method not allowed");
        }
    }

    private void sendJson(HttpExchange exchange, Request request, JsonElement json) throws IOException {
        send(exchange, request, 200, "application/json; charset=UTF-8", GSON.toJson(json));
    }

    private static void send(HttpExchange exchange, Request request, int status, String contentType, String text)
            throws IOException {
        request.status = status;
        byte[] bytes = text == null ? new byte[0] : text.getBytes("UTF-8");
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> result = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            result.put(key, value);
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server and prints its URL (the value for -Dbackend.url); it runs until killed. */
    public static void main(String[] args) throws Exception {
        BackendServer backend = start();
        System.out.println(backend.url());
        Thread.currentThread().join();
    }
}
