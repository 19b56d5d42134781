/*
 * Error result record with a numeric error_code and an error_message column. Setters return this
 * for chaining, and clone and set only narrow BaseRecord's return type.
 */
package app.analytics;

public final class ErrorResponse extends BaseRecord {
    @NumericColumn
    @Column(name = "error_code")
    private Long errorCode;
    @Column(name = "error_message")
    private String errorMessage;

    @Override
    public ErrorResponse clone() {
        return (ErrorResponse) super.clone();
    }

    @Override
    public ErrorResponse set(String name, Object value) {
        return (ErrorResponse) super.set(name, value);
    }

    public ErrorResponse setErrorCode(Long value) {
        errorCode = value;
        return this;
    }

    public ErrorResponse setErrorMessage(String value) {
        errorMessage = value;
        return this;
    }
}
