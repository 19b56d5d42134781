/*
 * GENERIC is what HttpException.wrap assigns when it wraps a non-HttpException given no type.
 */
package app.analytics;

public enum DefaultError implements ErrorType {
    GENERIC
}
