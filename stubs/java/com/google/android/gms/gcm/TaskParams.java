// Stand-in for play-services-gcm's com.google.android.gms.gcm.TaskParams, which is not served on
// Maven Central.
package com.google.android.gms.gcm;

import android.os.Bundle;

/**
 * What a {@link GcmTaskService} is handed when one of its tasks runs.
 */
public class TaskParams {

    private final String tag;
    private final Bundle extras;

    public TaskParams(String tag) {
        this(tag, null);
    }

    public TaskParams(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }
}
