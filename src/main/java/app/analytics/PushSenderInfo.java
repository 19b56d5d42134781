/*
 * Mutable holder for one push sender with its id, type and extras; the constructor leaves name
 * null.
 */
package app.analytics;

import android.os.Bundle;

public class PushSenderInfo {
    public String senderId;
    public String type;
    public Bundle  extras;
    public String name;

    public PushSenderInfo(String senderId, String type, Bundle extras) {
        this.senderId = senderId;
        this.type = type;
        this.extras = extras;
    }
}
