package app.analytics;

import java.io.Serializable;

/**
 * A file attached to a support message. A temporary attachment is a copy made for sending, and
 * its file is deleted once sent.
 */
public class Attachment implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String path;
    public final String name;
    public final boolean temporary;

    public Attachment(String path, String name, boolean temporary) {
        this.path = path;
        this.name = name;
        this.temporary = temporary;
    }
}
