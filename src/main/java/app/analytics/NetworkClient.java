package app.analytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Sends the support requests over HttpURLConnection. send blocks the calling thread; submit runs
 * send on the executor given at construction.
 */
public class NetworkClient implements HttpService, NetworkApi {
    private final ExecutorService executor;

    /**
     * The key-value store is accepted for the platform's shared wiring; sending does not read it.
     */
    public NetworkClient(ExecutorService executor, KeyValueStore preferences) {
        this.executor = executor;
    }

    @Override
    public HttpResponse send(HttpRequest request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method.name());
            connection.setConnectTimeout(request.timeout);
            connection.setReadTimeout(request.timeout);
            for (KeyValuePair header : request.headers) {
                connection.setRequestProperty(header.key, header.value);
            }
            String body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            List<KeyValuePair> headers = new ArrayList<KeyValuePair>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // The status line comes back under a null name; it is not a header.
                if (entry.getKey() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    headers.add(new KeyValuePair(entry.getKey(), value));
                }
            }
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(status, headers, readText(in));
        } catch (IOException e) {
            throw HttpException.wrap(e, NetworkError.NO_CONNECTION);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public Future<HttpResponse> submit(final HttpRequest request) {
        return executor.submit(new Callable<HttpResponse>() {
            @Override
            public HttpResponse call() {
                return send(request);
            }
        });
    }

    private static String readText(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[NetworkConfig.bufferSize];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
