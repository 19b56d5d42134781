/*
 * Builds a GET request. Default params are added and then prepared for GET. Each value is
 * URL-encoded into a key=value query string appended after '?'. The request is sent with the base
 * headers, plus If-None-Match when the file store holds an ETag for this route, and a timeout
 * value of 5000.
 */
package app.analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetRequest extends BaseRequest {
    public GetRequest(String url,
                      TaskScheduler scheduler,
                      PlatformBridge platformBridge) {
        super(url, scheduler, platformBridge);
    }

    private List<KeyValuePair> buildHeaders() {
        final List<KeyValuePair> headers;
        headers = getHeaders();

        final String etag = fileStore.getEtag(route);
        if (etag != null) {
            headers.add(new KeyValuePair("If-None-Match", etag));
        }

        return headers;
    }

    /**
     * Only values go through URLEncoder and keys are joined as given; for example {q="a b"}
     * becomes q=a+b.
     */
    private String buildQueryString(Map<String, String> params) {
        params = prepareParams(HttpMethod.GET, params);

        final List<String> paramList = new ArrayList<String>();

        // Iterates over a copy of the key set, so the pairs follow the map's iteration order.
        for (final String key : new ArrayList<String>(params.keySet())) {
            try {
                paramList.add(key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                // Java guarantees UTF-8 support, so this branch only converts the checked
                // exception into an UNSUPPORTED_ENCODING_EXCEPTION HttpException.
                throw HttpException.wrap(ex, NetworkError.UNSUPPORTED_ENCODING_EXCEPTION);
            }
        }

        return join("&", paramList);
    }

    @Override
    HttpRequest createRequest(Map<String, String> params) {
        final String urlWithQueryString;
        // The '?' is added even when there are no params.
        urlWithQueryString = getUrl() + "?" + buildQueryString(addDefaultParams(params));

        return new UrlHttpRequest(
                HttpMethod.GET,
                urlWithQueryString,
                buildHeaders(),
                5000);
    }
}
