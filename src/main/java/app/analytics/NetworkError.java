package app.analytics;

/**
 * Network failures carried as HttpException.type. statusCode is set by whoever throws
 * UNHANDLED_STATUS_CODE or NON_RETRIABLE, just before throwing.
 */
public enum NetworkError implements ErrorType {
    NO_CONNECTION,
    UNSUPPORTED_ENCODING_EXCEPTION,
    UNHANDLED_STATUS_CODE,
    NON_RETRIABLE,
    CONVERSATION_ARCHIVED,
    ENTITY_TOO_LARGE_RETRIES_EXHAUSTED,
    TIMESTAMP_CORRECTION_RETRIES_EXHAUSTED;

    public int statusCode;
}
