/*
 * Supplies one shared, fixed list of push senders with a single entry; Arrays.asList makes it
 * fixed-size, so add and remove throw.
 */
package app.analytics;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

public class PushSenders {
    private static List<PushSenderInfo> senders = Arrays.asList(
            new PushSenderInfo("YOUR_GCM_SENDER_ID", "GCM", null)
    );

    @NonNull
    public static List<PushSenderInfo> getSenders() {
        return senders;
    }
}
