/*
 * A single generic client-side ErrorType for HttpException.
 */
package app.analytics;

public enum ClientError implements ErrorType { GENERIC }
