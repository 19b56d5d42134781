package app;

/**
 * A date-time as the server's text form (RFC 3339, e.g. "2017-10-19T14:09:51.271Z"); it is
 * written to JSON as that string.
 */
public class DateTimeValue {

    private final String value;

    public DateTimeValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
