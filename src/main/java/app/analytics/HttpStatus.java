/*
 * Shared Integer constants for standard HTTP statuses and small numbered codes. Also holds the set
 * of statuses that NonRetriableStatusHandler turns into an error instead of returning.
 */
package app.analytics;

import java.util.HashSet;
import java.util.Set;

public interface HttpStatus {

    /**
     * RetryScheduler uses CODE_1 as the status when its connectivity probe throws a
     * NetworkError-typed HttpException.
     */
    public static final Integer CODE_0 = 0;
    public static final Integer CODE_1 = 1;
    public static final Integer CODE_2 = 2;
    public static final Integer CODE_3 = 3;
    public static final Integer CODE_4 = 4;
    public static final Integer CODE_5 = 5;

    public static final Integer CODE_6 = 6;

    /**
     * Standard HTTP status codes
     */
    public static final Integer OK = 200;
    public static final Integer NOT_MODIFIED = 304;
    public static final Integer BAD_REQUEST = 400;
    public static final Integer UNAUTHORIZED = 401;
    public static final Integer FORBIDDEN = 403;
    public static final Integer NOT_FOUND = 404;
    public static final Integer METHOD_NOT_ALLOWED = 405;
    public static final Integer NOT_ACCEPTABLE = 406;
    public static final Integer REQUEST_TIMEOUT = 408;
    public static final Integer GONE = 410;
    public static final Integer LENGTH_REQUIRED = 411;
    public static final Integer PAYLOAD_TOO_LARGE = 413;
    public static final Integer URI_TOO_LONG = 414;
    public static final Integer UNPROCESSABLE_ENTITY = 422;
    public static final Integer INTERNAL_SERVER_ERROR = 500;

    /**
     * Built by double-brace initialization as an anonymous HashSet subclass, so the set itself
     * stays mutable behind the final field. 400, 408, 422 and 500 are not in it, so for example a
     * 500 passes NonRetriableStatusHandler.
     */
    public static final Set<Integer> nonRetriableStatusCodes = new HashSet<Integer>() {{
        add(UNAUTHORIZED);
        add(FORBIDDEN);
        add(NOT_FOUND);
        add(METHOD_NOT_ALLOWED);
        add(GONE);
        add(LENGTH_REQUIRED);
        add(PAYLOAD_TOO_LARGE);
        add(URI_TOO_LONG);
    }};

}
