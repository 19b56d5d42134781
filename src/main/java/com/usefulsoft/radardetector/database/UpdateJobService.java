/*
 * Performs the same background update as the GCM task, but under the platform JobScheduler.
 * onStartJob checks the network on the calling thread, then hands the sync, cleanup, country and
 * config checks and the licensed base download to a new thread. Because that work outlives
 * onStartJob, each branch on the thread ends with one jobFinished call. It passes true only when
 * the download throws, so that the system retries the job.
 */
package main.java.com.usefulsoft.radardetector.database;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.location.Location;
import android.os.Build;

import java.io.IOException;

import main.java.com.usefulsoft.radardetector.server.Server;

import app.analytics.AppLogger;
import app.analytics.AppPreferences;
import app.analytics.AppSettings;
import app.analytics.AppUtils;
import app.analytics.Clock;
import app.analytics.CountryUtils;
import app.analytics.LocationTracker2;
import app.analytics.RecorderHost;
import app.analytics.RideDuration;
import app.analytics.ServiceLocator;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class UpdateJobService extends JobService {

    private static final String TAG = "UpdateJobService";

    @Override
    public boolean onStartJob(final JobParameters params) {
        AppLogger.debug(TAG, "onStartJob");

        final Context context = getApplicationContext();
        // Returning false tells the scheduler no work is pending, so no jobFinished call is needed
        // and nothing is retried.
        if (!AppUtils.isNetworkUsable(context, true)) {
            return false;
        }
        AppLogger.debug(TAG, "unmetered network available");

        // The work runs on its own thread because onStartJob is called on the main thread, and the
        // sync and download are network calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Server.sync(context, ServiceLocator.getPointStorage().loadMergePoints(context), "Сервис обновления");
                ServiceLocator.getPointStorage().deleteExpiredPoints(context);

                // A host stub whose isRecording always answers false and whose other methods do
                // nothing; the download receives it in place of a live recorder.
                RecorderHost recorderHost = new RecorderHost() {
                    @Override
                    public boolean isRecording() {
                        return false;
                    }

                    @Override
                    public void setRecordingActive(Context context, boolean recording) {

                    }

                    @Override
                    public void setReceiver(BroadcastReceiver numbersBroadcast) {

                    }

                    @Override
                    public BroadcastReceiver getReceiver() {
                        return null;
                    }
                };

                Location location = AppUtils.getLastKnownLocation(context);
                // A missing location falls back to 0 for both coordinates.
                double latitude = location != null ? location.getLatitude() : 0;
                double longitude = location != null ? location.getLongitude() : 0;

                CountryUtils.checkCountry(context, latitude, longitude, RideDuration.ofHours(1), "Сервис обновления");

                AppSettings.updateConfigs(context, RideDuration.ofHours(30), false);

                AppLogger.debug(TAG, "complete checks for free version");

                if (!ServiceLocator.getLicense().isUpdateAvailable(context)) {
                    // No update for this licence: the job ends without a retry.
                    jobFinished(params, false);
                } else {
                    AppLogger.debug(TAG, "premium base update available");

                    AppPreferences appPreferences = new AppPreferences(context);
                    RideDuration licenseEndAge = new RideDuration(((Long) appPreferences.getPremiumEndPref().get()).longValue(), Clock.now().getMillis());
                    // Fewer than 12 hours between the stored premium end time and now also ends
                    // the job without a retry.
                    if (licenseEndAge.getHours() < 12) {
                        jobFinished(params, false);
                    } else {
                        long loadPeriod = Clock.now().getMillis();
                        try {
                            LocationTracker2.downloadBase(context, latitude, longitude, recorderHost, loadPeriod, "Сервис обновления",
                                    1, TAG);
                            AppLogger.debug(TAG, "premium base update completed");
                        } catch (IOException e) {
                            AppLogger.error(TAG, "premium base update failed", e);
                            jobFinished(params, true);
                            // Returns so that jobFinished is not called a second time with false.
                            return;
                        }
                        jobFinished(params, false);
                    }
                }
            }
        }).start();
        // True keeps the job open until the worker thread calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // A job stopped by the system is not rescheduled; this method does not touch the worker
        // thread.
        return false;
    }

}
