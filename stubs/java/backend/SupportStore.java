// Stand-in for the app's backend (users API, points API, merge, tracks, bases, settings, live points):
// the support API of the app's support layer (app.analytics BaseRequest, base https://support.example/api/lib/2):
// server config, FAQs, analytics events and log uploads.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The support API under {@link #PATH}: {@code GET /config/} (the config it was given),
 * {@code GET /faqs/} (the FAQs it was given, as the JSON array ContextStore stores), both with an
 * {@code ETag} and a 304 answer to a matching {@code If-None-Match}; {@code POST /events/} (form
 * field {@code e}: a JSON array of events) and {@code POST /events/logs/} (field {@code logs}),
 * whose entries it keeps. Every request carries a {@code timestamp} in seconds; one that is off the
 * server clock by more than {@link #TIMESTAMP_WINDOW_MILLIS} is refused with 422 and the server
 * time in {@code HS-UEpoch}. Every call is logged ({@link #calls()}).
 */
public final class SupportStore {

    /** The path of the support API under the server URL; routes follow it. */
    static final String PATH = "/api/lib/2";
    /** How far a request's timestamp may be off the server clock. */
    static final long TIMESTAMP_WINDOW_MILLIS = 5 * 60 * 1000L;

    private static final Gson GSON = new Gson();

    /** One call as it arrived and the status it got. */
    public static final class Call {
        public final String method;
        /** The route under {@link #PATH}, e.g. {@code /faqs/}. */
        public final String route;
        public final Map<String, String> params;
        public final String ifNoneMatch;
        public volatile int status;
        public final long timeMillis = System.currentTimeMillis();

        Call(String method, String route, Map<String, String> params, String ifNoneMatch) {
            this.method = method;
            this.route = route;
            this.params = params;
            this.ifNoneMatch = ifNoneMatch;
        }
    }

    /** What BackendServer sends back. */
    static final class Answer {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        final String contentType;
        final String body;

        Answer(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final List<JsonObject> faqs = new ArrayList<>();
    private volatile JsonObject config = new JsonObject();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    /** Route → {status, answers left}: the next answers of a route that fail with the status. */
    private final Map<String, int[]> failures = new HashMap<>();
    private volatile long clockOffsetMillis;

    // ---- what a launcher or test sets and reads ---------------------------------------------

    /** Adds a FAQ to those {@code /faqs/} serves. */
    public synchronized void addFaq(String publishId, String title, String body, String... tags) {
        JsonObject faq = new JsonObject();
        faq.addProperty("id", faqs.size() + 1);
        faq.addProperty("question_id", "q" + publishId);
        faq.addProperty("publish_id", publishId);
        faq.addProperty("section_publish_id", "1");
        faq.addProperty("title", title);
        faq.addProperty("body", body);
        faq.addProperty("is_rtl", false);
        JsonArray tagArray = new JsonArray();
        for (String tag : tags) {
            tagArray.add(tag);
        }
        faq.add("tags", tagArray);
        faq.add("category_tags", new JsonArray());
        faqs.add(faq);
    }

    public synchronized void clearFaqs() {
        faqs.clear();
    }

    /** The config {@code /config/} serves (e.g. {"review": {...}, "features": {...}}). */
    public void setConfig(JsonObject config) {
        this.config = config.deepCopy();
    }

    /** Puts the server clock ahead of (or, negative, behind) this machine's clock. */
    public void setClockOffset(long millis) {
        clockOffsetMillis = millis;
    }

    /**
     * The next {@code times} calls of the route are answered with the status and no body; status 0
     * closes them unanswered.
     */
    public synchronized void failNext(String route, int status, int times) {
        failures.put(route, new int[]{status, times});
    }

    public synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The analytics events posted to {@code /events/}, oldest first. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** The log entries posted to {@code /events/logs/}, oldest first. */
    public synchronized List<JsonObject> logs() {
        return new ArrayList<>(logs);
    }

    // ---- serving ----------------------------------------------------------------------------

    Answer handle(String method, String route, String query, String body, String ifNoneMatch)
            throws UnsupportedEncodingException {
        Map<String, String> params = form("GET".equals(method) ? query : body);
        Call call = new Call(method, route, Collections.unmodifiableMap(params), ifNoneMatch);
        Answer answer = answer(call);
        call.status = answer.status;
        synchronized (this) {
            calls.add(call);
        }
        return answer;
    }

    private Answer answer(Call call) {
        synchronized (this) {
            int[] failure = failures.get(call.route);
            if (failure != null && failure[1] > 0) {
                failure[1]--;
                return new Answer(failure[0], null, null);
            }
        }
        String timestamp = call.params.get("timestamp");
        if (timestamp == null) {
            return new Answer(400, "text/plain", "no timestamp");
        }
        long now = System.currentTimeMillis() + clockOffsetMillis;
        if (Math.abs(Math.round(Double.parseDouble(timestamp) * 1000d) - now) > TIMESTAMP_WINDOW_MILLIS) {
            Answer answer = new Answer(422, "text/plain", "timestamp off the server clock");
            answer.headers.put("HS-UEpoch", String.format(Locale.ENGLISH, "%.3f", now / 1000d));
            return answer;
        }
        if ("GET".equals(call.method) && "/config/".equals(call.route)) {
            return withEtag(config, call.ifNoneMatch);
        } else if ("GET".equals(call.method) && "/faqs/".equals(call.route)) {
            JsonArray array = new JsonArray();
            synchronized (this) {
                for (JsonObject faq : faqs) {
                    array.add(faq.deepCopy());
                }
            }
            return withEtag(array, call.ifNoneMatch);
        } else if ("POST".equals(call.method) && "/events/".equals(call.route)) {
            return keep(call.params.get("e"), events);
        } else if ("POST".equals(call.method) && "/events/logs/".equals(call.route)) {
            return keep(call.params.get("logs"), logs);
        }
        return new Answer(404, "text/plain", "not found");
    }

    /** 200 with the JSON and its tag, or 304 with no body when the client holds that tag. */
    private static Answer withEtag(JsonElement json, String ifNoneMatch) {
        String text = GSON.toJson(json);
        String etag = "\"" + sha1(text) + "\"";
        Answer answer = etag.equals(ifNoneMatch) ? new Answer(304, null, null)
                : new Answer(200, "application/json; charset=UTF-8", text);
        answer.headers.put("ETag", etag);
        return answer;
    }

    private Answer keep(String json, List<JsonObject> into) {
        if (json == null) {
            return new Answer(400, "text/plain", "nothing posted");
        }
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        synchronized (this) {
            for (JsonElement entry : array) {
                into.add(entry.getAsJsonObject());
            }
        }
        return new Answer(200, "application/json; charset=UTF-8", "{}");
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String text) throws UnsupportedEncodingException {
        Map<String, String> result = new LinkedHashMap<>();
        if (text == null) {
            return result;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            result.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return result;
    }
}
