/*
 * Unchecked AppException subtype for state errors, with empty or message-only constructors.
 */
package app.analytics;

public class AppStateException extends AppException
{
    static final long serialVersionUID = 1L;

    public AppStateException()
    {
        super();
    }

    public AppStateException(String detail)
    {
        super(detail);
    }
}
