/*
 * Declares an object that holds a broadcast receiver and turns a recording flag on or off for a
 * context.
 */
package app.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;

public interface RecorderHost {
    public void setReceiver(BroadcastReceiver receiver);
    public void setRecordingActive(Context context, boolean active);
    public boolean isRecording();
    public BroadcastReceiver getReceiver();
}
