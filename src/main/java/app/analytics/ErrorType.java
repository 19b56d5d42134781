/*
 * Marker for the error-kind enums carried in HttpException.type.
 */
package app.analytics;

public interface ErrorType { }
