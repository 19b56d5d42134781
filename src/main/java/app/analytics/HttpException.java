/*
 * An unchecked exception that carries an ErrorType, an optional cause and optional detail text.
 * Instances come only from the wrap methods, which unpack an HttpException passed as the cause, so
 * wrapping never nests.
 */
package app.analytics;

public class HttpException extends RuntimeException {

    public final Exception cause;

    public final ErrorType type;

    public final String detail;

    private HttpException(Exception cause, ErrorType type, String detail) {
        this.cause = cause;
        this.type = type;
        this.detail = detail;
    }

    public static HttpException wrap(Exception cause) {
        return wrap(cause, null);
    }

    public static HttpException wrap(Exception cause, ErrorType type) {
        return wrap(cause, type, null);
    }

    /**
     * Rewrapping an HttpException keeps its inner cause and fills a null type or detail from it.
     * For example, wrap(e, null, "x") on e of type NON_RETRIABLE gives NON_RETRIABLE with detail
     * "x". A non-HttpException given no type gets DefaultError.GENERIC.
     */
    public static HttpException wrap(Exception ex, ErrorType type, String detail) {
        if (ex instanceof HttpException) {
            final HttpException exception = (HttpException) ex;
            final Exception cause = exception.cause;
            if (type == null) {
                type = exception.type;
            }
            if (detail == null) {
                detail = exception.detail;
            }
            ex = cause;
        } else if (type == null) {
            type = DefaultError.GENERIC;
        }
        return new HttpException(ex, type, detail);
    }

    /**
     * Only NetworkError types carry a status, so any other type gives 0.
     */
    public int getStatusCode() {
        return type instanceof NetworkError ?
                ((NetworkError) type).statusCode :
                0;
    }

    public boolean hasCause() {
        return cause != null;
    }
}
