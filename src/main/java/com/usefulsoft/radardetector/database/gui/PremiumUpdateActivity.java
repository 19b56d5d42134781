/*
 * Runs a manual point-base update in a dialog-sized window. onCreate shows a spinning progress
 * state and starts a worker thread that downloads points near the last known location, imports
 * them, reports analytics and syncs merge points to the server. Results go back to the UI thread.
 * There it shows success, opens the free purchase screen when the licence has no updates, or shows
 * an error with a retry button. A volatile cancel flag, set by the cancel button or by detaching
 * from the window, tells the worker to drop its result. Each start is wrapped in a performance
 * trace.
 */
package main.java.com.usefulsoft.radardetector.database.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.smartdriver.antiradar.pro.R;

import java.io.IOException;

import main.java.com.usefulsoft.radardetector.server.Server;

import app.analytics.AnalyticsHelper;
import app.analytics.AppUtils;
import app.analytics.Clock;
import app.analytics.CountryUtils;
import app.analytics.DatabaseLoader;
import app.analytics.InternetPoints;
import app.analytics.LocationTracker2;
import app.analytics.MergeResult;
import app.analytics.PointStorage;
import app.analytics.RecorderHost;
import app.analytics.RideDuration;
import app.analytics.ServiceLocator;

public class PremiumUpdateActivity extends FragmentActivity {

    /**
     * Written on the UI thread and read on the worker thread, including through the host passed to
     * the loader, so it is volatile.
     */
    private volatile boolean cancelled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.database.gui.PremiumUpdateActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_base_premium);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        // The window is 50 pixels narrower than the display's short side; for example, a 1080 by
        // 1920 screen gives 1030.
        int width = Math.min(display.getWidth(), display.getHeight()) - 50;
        lp.width = width;
        getWindow().setAttributes(lp);

        showProgress();
        startUpdate();
    }

    @Override
    public void onDetachedFromWindow() {
        // The flag is set before finishing, so a running worker discards its result.
        cancelled = true;
        super.onDetachedFromWindow();
        finish();
    }

    private void startUpdate() {
        // A fresh trace is made on each start because retry calls this method again; each branch
        // below stops it.
        final Trace panelUpdate = FirebasePerformance.getInstance().newTrace("base_update_main_manual");
        panelUpdate.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RecorderHost host = new RecorderHost() {
                        @Override
                        public void setReceiver(BroadcastReceiver receiver) {

                        }

                        @Override
                        public boolean isRecording() {
                            // The loader's host reports the cancel flag through isRecording; its
                            // other members do nothing.
                            return cancelled;
                        }

                        @Override
                        public void setRecordingActive(Context context, boolean active) {

                        }

                        @Override
                        public BroadcastReceiver getReceiver() {
                            return null;
                        }
                    };

                    // Start time for the duration reported to analytics after the import.
                    long started = Clock.now().getMillis();
                    Context context = getApplicationContext();

                    Location location = AppUtils.getLastKnownLocation(context);
                    double latitude = location != null ? location.getLatitude() : 0;
                    double longitude = location != null ? location.getLongitude() : 0;

                    // Blocking network load; an IOException from it reaches the catch below, which
                    // shows the error state.
                    InternetPoints internetPoints = DatabaseLoader.loadFromInternet(context, host, latitude, longitude);
                    // finish() does not stop this thread, so it returns here after a cancel.
                    if (cancelled) {
                        panelUpdate.stop();
                        finish();
                        return;
                    }
                    // A null result or null point list is treated as a failed update. An empty
                    // list still takes the success path but skips the import, analytics and sync.
                    if (internetPoints != null && internetPoints.points != null) {

                        if (internetPoints.points.size() != 0) {
                            PointStorage.SyncResult syncResult = ServiceLocator.getPointStorage().importRadarPoints(context, internetPoints);

                            // A test point is checked after the import, and its result goes into
                            // the analytics event.
                            LocationTracker2.BaseTest baseTest = new LocationTracker2.BaseTest().checkTestPoint(context);
                            AnalyticsHelper.trackDatabaseUpdated(context, new RideDuration(started, Clock.now().getMillis()), 0, CountryUtils.getCountry(context),
                                    internetPoints.points.size(), 1, baseTest, syncResult, "Кнопка обновления", false, internetPoints);

                            MergeResult mergeResult = ServiceLocator.getPointStorage().loadMergePoints(context);
                            // The server sync runs only when there are local merge points to send.
                            if (mergeResult.getMergePoints().size() != 0) {
                                Server.sync(context, mergeResult, "Обновление на главной");
                            }
                        }

                        // View changes and the next screen must run on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cancelled) {
                                    finish();
                                }
                                // With no updates for this licence, the free purchase screen opens
                                // in its completed state and this screen closes.
                                if (ServiceLocator.getLicense().isUpdateAvailable(context)) {
                                    showUpdateResult(true);
                                } else {
                                    // This from value makes the purchase screen show its status
                                    // block, and updateCompleted keeps its countdown at 7 days.
                                    FreeUpdateActivity_.builder(PremiumUpdateActivity.this)
                                            .setFrom("Обновление базы")
                                            .setUpdateCompleted(true)
                                            .start();
                                    finish();
                                }
                                panelUpdate.stop();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the error view when the screen is already closing.
                                if (!isFinishing()) {
                                    showUpdateResult(false);
                                }
                                panelUpdate.stop();
                            }
                        });
                    }
                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateResult(false);
                            panelUpdate.stop();
                        }
                    });
                }
            }
        }).start();
    }

    private void showProgress() {
        TextView updateBtn = (TextView) findViewById(R.id.premium_update_btn);
        updateBtn.setOnClickListener(new CancelClickListener());
        // The same button first acts as cancel; showUpdateResult later turns it into OK or retry.
        updateBtn.setText(R.string.dialog_cancel);

        ImageView animationIcon = (ImageView) findViewById(R.id.premium_update_animation);
        animationIcon.setVisibility(View.VISIBLE);
        Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sync_animation);
        // The rotation repeats until showUpdateResult resets and clears it.
        rotation.setRepeatCount(Animation.INFINITE);
        animationIcon.startAnimation(rotation);

        TextView statusView = (TextView) findViewById(R.id.premium_update_status_text);
        statusView.setText(R.string.start_dialog_updateStatusInProgress);

        TextView statusDetailsView = (TextView) findViewById(R.id.premium_update_status_text_details);
        statusDetailsView.setVisibility(View.INVISIBLE);
    }

    private void showUpdateResult(boolean isSuccess) {
        TextView updateBtn = (TextView) findViewById(R.id.premium_update_btn);

        ImageView animationIcon = (ImageView) findViewById(R.id.premium_update_animation);
        // The animation is reset and cleared only if one is attached, then the static icon
        // replaces it.
        if (animationIcon.getAnimation() != null) {
            animationIcon.getAnimation().reset();
            animationIcon.clearAnimation();
        }
        animationIcon.setImageResource(R.drawable.sync);

        TextView statusDetailsView = (TextView) findViewById(R.id.premium_update_status_text_details);
        statusDetailsView.setVisibility(View.VISIBLE);

        if (isSuccess) {
            updateBtn.setOnClickListener(new DoneClickListener());
            updateBtn.setText(R.string.dialog_ok);

            ImageView doneImage = (ImageView) findViewById(R.id.premium_update_image);
            doneImage.setImageResource(R.drawable.sync_done);
            doneImage.setVisibility(View.VISIBLE);

            ((ImageView) findViewById(R.id.premium_update_image)).setImageResource(R.drawable.sync_done);

            Context context = getApplicationContext();
            Location location = AppUtils.getLastKnownLocation(context);
            // The success details show how many stored points lie near the last known location.
            statusDetailsView.setText(getString(R.string.start_dialog_updateInfo, ServiceLocator.getPointStorage().countNearbyPoints(context, location)));

            TextView statusView = (TextView) findViewById(R.id.premium_update_status_text);
            statusView.setText(R.string.start_dialog_updateStatusDone);
        } else {
            statusDetailsView.setText(R.string.start_dialog_updateStatusError);

            updateBtn.setText(R.string.start_dialog_updateRetry);
            // Retry restarts the whole update in this same screen.
            updateBtn.setOnClickListener(new RetryClickListener());
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.database.gui.PremiumUpdateActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.database.gui.PremiumUpdateActivity");
        super.onStart();
    }

    final class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Finishing does not stop the worker thread; only the flag makes it drop its result.
            cancelled = true;
            finish();
        }
    }

    final class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The flag must be cleared before restarting, or the new worker would finish the
            // screen right after its download.
            cancelled = false;
            showProgress();
            startUpdate();
        }
    }

    final class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
