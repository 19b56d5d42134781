package app;

/**
 * Stands in for Firebase Realtime Database (not served here): why the server refused a listened
 * node (its HTTP status and message). After it the listener is detached.
 */
public class ListenError {

    private final int code;
    private final String message;

    public ListenError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Exception toException() {
        return new Exception("Listen failed (" + code + "): " + message);
    }
}
