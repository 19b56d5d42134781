/*
 * Builds a form-encoded POST. Default params are added and prepared for POST. Each key and value
 * is URL-encoded, and the key=value pairs are joined with '&' into the body. The base headers gain
 * a form Content-type, and the request carries a timeout value of 5000.
 */
package app.analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostRequest extends BaseRequest implements HttpClient {
    public PostRequest(String urlPrefix, TaskScheduler scheduler, PlatformBridge platformBridge) {
        super(urlPrefix, scheduler, platformBridge);
    }

    private List<KeyValuePair> buildHeaders() {
        List<KeyValuePair> headers = getHeaders();
        headers.add(new KeyValuePair("Content-type", "application/x-www-form-urlencoded"));
        return headers;
    }

    /**
     * Unlike the GET query string, keys are encoded here as well as values; for example {"a
     * b"="c&d"} becomes a+b=c%26d.
     */
    private String buildFormBody(Map<String, String> params) {
        params = prepareParams(HttpMethod.POST, params);

        final List<KeyValuePair>
                paramList;

        {
            final List<String>
                    keys;

            // Takes a snapshot of the keys first, so the pairs follow the map's iteration order at
            // that moment.
            keys = new ArrayList<String>(params.keySet());
            paramList = new ArrayList<KeyValuePair>(keys.size());
            for (String key : keys) {
                paramList.add(new KeyValuePair(key, params.get(key)));
            }
        }

        final StringBuilder body = new StringBuilder();

        {
            // first suppresses the leading '&', so an empty map gives an empty body.
            boolean first = true;
            for (KeyValuePair param : paramList) {
                if (first) {
                    first = false;
                } else {
                    body.append("&");
                }
                try {
                    body.append(URLEncoder.encode(param.key, "UTF-8"));
                    body.append("=");
                    body.append(URLEncoder.encode(param.value, "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    // Java guarantees UTF-8 support, so this branch only converts the checked
                    // exception into an UNSUPPORTED_ENCODING_EXCEPTION HttpException.
                    throw HttpException.wrap(ex,
                            NetworkError.UNSUPPORTED_ENCODING_EXCEPTION);
                }
            }
        }

        return body.toString();
    }

    @Override
    HttpRequest createRequest(Map<String, String> params) {
        return new BodyHttpRequest(HttpMethod.POST, // method
                getUrl(),        // url
                buildFormBody(addDefaultParams(params)),
                buildHeaders(),  // headers
                5000);
    }
}
