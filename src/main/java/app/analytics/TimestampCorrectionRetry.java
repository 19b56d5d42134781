/*
 * Sends through the delegate and, on a 422 response, reads the HS-UEpoch header and stores the
 * parsed server epoch in the file store. It then resends the same params, up to 3 times. A 422 on
 * the fourth send throws TIMESTAMP_CORRECTION_RETRIES_EXHAUSTED.
 */
package app.analytics;

import java.util.List;
import java.util.Map;

public class TimestampCorrectionRetry implements HttpClient {
    private final HttpClient delegate;

    private final Logger clock;

    public TimestampCorrectionRetry(HttpClient delegate,
                                    PlatformBridge platformBridge) {
        this.delegate = delegate;
        this.clock = platformBridge.getFileStore();
    }

    /**
     * Matches header names ignoring case and returns the first match, or null when there is none.
     */
    private String findHeaderValue(List<KeyValuePair> headers, String key) {
        for (KeyValuePair header : headers) {
            if (header.key != null && header.key.equalsIgnoreCase(key)) {
                return header.value;
            }
        }
        return null;
    }

    /**
     * retry is the number of resends left. It is counted down before each recursive call, so
     * starting at 3 gives at most four sends.
     */
    private HttpResponse sendWithCorrection(Map<String, String> params,
                                            int retry) {
        final HttpResponse response = delegate.execute(params);
        if (response.status == 422) {
            if (retry > 0) {
                retry -= 1;
                final String newDate;
                newDate = findHeaderValue(response.headers, "HS-UEpoch");
                // Without the header, the request is still resent, just without updating the
                // stored epoch.
                if (newDate != null) {
                    clock.setServerEpoch(TimeUtil.parseEpoch(newDate));
                }
                return sendWithCorrection(params, retry);
            } else {
                throw HttpException.wrap(
                        null, NetworkError.TIMESTAMP_CORRECTION_RETRIES_EXHAUSTED);
            }
        }
        return response;
    }

    @Override
    public HttpResponse execute(Map<String, String> params) {
        return sendWithCorrection(params, 3);
    }
}
