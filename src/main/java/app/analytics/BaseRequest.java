package app.analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One route of the support API. execute builds the request with createRequest and sends it
 * through the platform's transport, on the calling thread.
 */
public abstract class BaseRequest implements HttpClient {
    /**
     * The support API; routes are appended to it.
     */
    static String apiUrl() {
        return BackendUrl.of(NetworkConfig.secureUrlPrefix + "support.example/api/lib/2");
    }

    final String route;
    final Logger fileStore;
    final PlatformBridge platformBridge;
    private final HttpMethod method;

    /**
     * The scheduler is that of the request's owner; the request itself runs on the thread that
     * calls execute.
     */
    public BaseRequest(String route, TaskScheduler scheduler, PlatformBridge platformBridge) {
        this(route, scheduler, platformBridge, null);
    }

    /**
     * For subclasses that keep createRequest as it is here: the parameters go as a form body
     * with this method.
     */
    public BaseRequest(String route, TaskScheduler scheduler, PlatformBridge platformBridge, HttpMethod method) {
        this.route = route;
        this.platformBridge = platformBridge;
        this.fileStore = platformBridge.getFileStore();
        this.method = method;
    }

    @Override
    public HttpResponse execute(Map<String, String> params) {
        return platformBridge.getTransport().send(createRequest(params));
    }

    HttpRequest createRequest(Map<String, String> params) {
        Map<String, String> prepared = prepareParams(method, addDefaultParams(params));
        List<String> pairs = new ArrayList<String>();
        try {
            for (Map.Entry<String, String> entry : prepared.entrySet()) {
                pairs.add(URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException ex) {
            throw HttpException.wrap(ex, NetworkError.UNSUPPORTED_ENCODING_EXCEPTION);
        }
        List<KeyValuePair> headers = getHeaders();
        headers.add(new KeyValuePair("Content-type", "application/x-www-form-urlencoded"));
        return new BodyHttpRequest(method, getUrl(), join("&", pairs), headers, 5000);
    }

    String getUrl() {
        return apiUrl() + route;
    }

    /**
     * A new list on each call, so callers may add to it.
     */
    List<KeyValuePair> getHeaders() {
        List<KeyValuePair> headers = new ArrayList<KeyValuePair>();
        headers.add(new KeyValuePair("User-Agent", "Android/" + platformBridge.getAppVersion()));
        headers.add(new KeyValuePair("Accept-Language", Locale.getDefault().toString()));
        return headers;
    }

    /**
     * A copy of params with the app id and the request time on the server's clock, in seconds.
     */
    Map<String, String> addDefaultParams(Map<String, String> params) {
        Map<String, String> result = new HashMap<String, String>(params);
        result.put("platform-id", platformBridge.getAppId());
        long serverTime = TimeUtil.getAdjustedTimeInMillis(fileStore.getServerTimeDelta());
        result.put("timestamp", String.format(Locale.ENGLISH, "%.3f", serverTime / 1000d));
        return result;
    }

    /**
     * Sorts the parameters by name and signs them: signature is the HMAC-SHA256, keyed with the
     * platform key, of "METHOD&route&k1=v1&k2=v2...".
     */
    Map<String, String> prepareParams(HttpMethod method, Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<String, String>(params);
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            pairs.add(entry.getKey() + "=" + entry.getValue());
        }
        String text = method.name() + "&" + route + "&" + join("&", pairs);
        sorted.put("signature", sign(text, platformBridge.getPlatformKey()));
        return sorted;
    }

    String join(String separator, List<String> parts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(parts.get(i));
        }
        return builder.toString();
    }

    private static String sign(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
            throw HttpException.wrap(e);
        }
    }
}
