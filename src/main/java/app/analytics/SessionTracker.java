/*
 * Tracks whether the app has a visible activity by counting activity starts and stops, and uses
 * those counts to begin and end a session. Both the start and stop callbacks hand their work to
 * TaskExecutor, and those tasks share the static counters, flags and stores. The first counted
 * start of a session opens the review store and may launch the review activity. It also triggers
 * the core API's config fetch, request sync, session start and analytics send, and at most once a
 * day sends logged review events. A stop that balances the counts ends the session, and the stop
 * and restart caused by a configuration change are left out of the counts.
 */
package app.analytics;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.helpshift.support.HSReview;

import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
final class SessionTracker implements Application.ActivityLifecycleCallbacks {

  /**
   * Created on the first getInstance call and returned on later calls.
   */
  private static SessionTracker instance = null;

  /**
   * Equal counts mean no counted activity is still started; for example, 2 starts and 2 stops end
   * the session.
   */
  static int startedCount;
  static int stoppedCount;

  /**
   * Guards the once-per-session work in the start task until a balancing stop clears it.
   */
  static boolean sessionActive;

  /**
   * Both stay null until the first counted start, when reviewStore is taken from the new helper.
   */
  static ContextStore reviewHelper = null;
  static ReviewStore reviewStore = null;

  /**
   * Set by a stop that is part of a configuration change, so that the matching restart is not
   * counted.
   */
  static boolean changingConfig = false;

  private SessionTracker() {
  }

  public static SessionTracker getInstance() {
    if (instance == null) {
      instance = new SessionTracker();
    }
    return instance;
  }

  @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override public void onActivityStarted(final Activity activity) {

    // The application context lets the queued task and the launched activity avoid holding the
    // activity.
    final Context context = activity.getApplicationContext();

    TaskExecutor.getInstance().execute(new Runnable() {
      @Override public void run() {

        if (!changingConfig) {

          if (reviewHelper == null) {
            reviewHelper = new ContextStore(context);
            reviewStore = reviewHelper.store;
          }

          startedCount++;

          // Only the first counted start after the counts balance runs this block.
          if (!sessionActive) {
            reviewHelper.startSession();

            if (reviewHelper.shouldShowReview()) {
              Intent intent = new Intent(context, HSReview.class);
              // NEW_TASK is needed because the activity is started from an application context,
              // not from an activity.
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
            }

            ContextHolder.getCoreApi().fetchServerConfig();

            ContextHolder.getCoreApi().syncPendingRequests();

            ContextHolder.getCoreApi().getSessionManager().startSession();

            ContextHolder.getCoreApi().sendAnalyticsEvents();

            boolean isConnected = NetworkChecker.isAvailable(context);
            synchronized (this) {
              if (isConnected && ReviewConfig.isEnabled()) {

                long lastApiCallTimeStamp = reviewStore.getLastApiCallTimestamp();
                long currentTime =
                    TimeUtil.getAdjustedTimeInMillis(ContextHolder.getPlatform().getTimeProvider().getServerTimeDelta());

                // at most one batch call per day (milliseconds)
                boolean canMakeAPICall =
                    ((currentTime - lastApiCallTimeStamp) > 86400000L);

                // For example, a gap of 86,400,001 ms allows a call, but exactly one day does not.
                if (canMakeAPICall) {

                  long batchLogCount = Log2.getCount();

                  if (batchLogCount > 0) {

                    List<ReviewEvent> events = Log2.getAll();

                    if (events != null && !events.isEmpty()) {

                      // The timestamp is recorded before sending, whatever the send's outcome.
                      reviewStore.setLastApiCallTimestamp(currentTime);

                      reviewHelper.sendEvents(events);
                    }
                  }
                }
              }
            }
          }

          sessionActive = true;
        }

        // Cleared on every start, so only the first start after a configuration-change stop is
        // skipped.
        changingConfig = false;
      }
    });
  }

  @Override public void onActivityResumed(Activity activity) {

  }

  @Override public void onActivityPaused(Activity activity) {

  }

  @Override public void onActivityStopped(final Activity activity) {

    // Read in the callback itself, while the activity is still stopping, rather than inside the
    // queued task.
    final boolean isChangingConfig = activity != null
        && activity.isChangingConfigurations();

    TaskExecutor.getInstance().execute(new Runnable() {
      @Override public void run() {

        SessionTracker.changingConfig = isChangingConfig;

        if (!changingConfig) {
          stoppedCount++;

          // For example, with 3 starts, two stops keep the session and the third stop ends it.
          if (startedCount == stoppedCount) {
            sessionActive = false;

            ContextHolder.getCoreApi().getSessionManager().endSession();
          }
        }
      }
    });
  }

  @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override public void onActivityDestroyed(Activity activity) {

  }
}
