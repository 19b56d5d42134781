/*
 * Controls location tracking: start and stop it, move it between TrackingState values, report an
 * int status and build the Notification used for it.
 */
package app.analytics;

import android.app.Notification;
import android.content.Context;

public interface TrackingService {

    enum TrackingState {
        NotStarted, Start, UseGps, ShowPointPanel, LostGps, Stop, UnexpectedStop, RecordStartError
    }

    int getStatus();

    void start(Context context);

    void setState(Context context, TrackingState state);

    Notification buildNotification(Context context);

    void stop(Context context);
}
