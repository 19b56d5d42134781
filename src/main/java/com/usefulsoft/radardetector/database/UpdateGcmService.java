/*
 * Runs a periodic background update for the GCM network manager. When the network check passes, it
 * syncs merged local points to the server, deletes expired points, checks the country and
 * refreshes configs. Then, only for a licence with updates available, it downloads the point base
 * near the last known location. All of this runs synchronously inside onRunTask, and the returned
 * code tells the manager whether the run succeeded, failed or must be retried.
 */
package main.java.com.usefulsoft.radardetector.database;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import java.io.IOException;

import main.java.com.usefulsoft.radardetector.server.Server;

import app.analytics.AppLogger;
import app.analytics.AppPreferences;
import app.analytics.AppSettings;
import app.analytics.AppUtils;
import app.analytics.Clock;
import app.analytics.CountryUtils;
import app.analytics.LocationTracker2;
import app.analytics.RideDuration;
import app.analytics.ServiceLocator;

public class UpdateGcmService extends GcmTaskService {

    private static final String TAG = "UpdateGcmService";

    @Override
    public int onRunTask(TaskParams taskParams) {
        AppLogger.debug(TAG, "onRunTask");

        // Starts as failure, so any branch that does not reach a successful download reports
        // failure.
        int result = GcmNetworkManager.RESULT_FAILURE;
        final Context context = getApplicationContext();
        if (AppUtils.isNetworkUsable(context, true)) {
            AppLogger.debug(TAG, "unmetered network available");
            // Local merge points are pushed before expired ones are deleted, so the sync sees the
            // store as it was when the task started.
            Server.sync(context, ServiceLocator.getPointStorage().loadMergePoints(context), "Сервис обновления");
            ServiceLocator.getPointStorage().deleteExpiredPoints(context);

            Location location = AppUtils.getLastKnownLocation(context);
            // Without a last known location both coordinates fall back to 0, and the country check
            // and base download are still called with them.
            double latitude = location != null ? location.getLatitude() : 0;
            double longitude = location != null ? location.getLongitude() : 0;

            CountryUtils.checkCountry(context, latitude, longitude, RideDuration.ofHours(1), "Сервис обновления");

            AppSettings.updateConfigs(context, RideDuration.ofHours(30), false);

            AppLogger.debug(TAG, "complete checks for free version");

            // A licence without updates ends the run here; the sync, cleanup and config work above
            // has already happened either way.
            if (!ServiceLocator.getLicense().isUpdateAvailable(context)) {
                result = GcmNetworkManager.RESULT_FAILURE;
            } else {
                AppLogger.debug(TAG, "premium base update available");
                
                AppPreferences appPreferences = new AppPreferences(context);
                RideDuration timeFromLicenseEnd = new RideDuration(((Long) appPreferences.getPremiumEndPref().get()).longValue(), Clock.now().getMillis());

                // Fewer than 12 hours between the stored premium end time and now ends the run as
                // failure without downloading.
                if (timeFromLicenseEnd.getHours() < 12) {
                    result = GcmNetworkManager.RESULT_FAILURE;
                } else {
                    long loadPeriod = Clock.now().getMillis();
                    try {
                        // No recorder host is passed here, unlike the job-service variant, which
                        // passes a do-nothing host.
                        LocationTracker2.downloadBase(context, latitude, longitude, null, loadPeriod, "Сервис обновления",
                                1, TAG);
                        AppLogger.debug(TAG, "premium base update completed");
                        result = GcmNetworkManager.RESULT_SUCCESS;
                    } catch (IOException e) {
                        AppLogger.error(TAG, "premium base update failed", e);
                        // Only a failed download asks for a retry; the free checks above are run
                        // again on the next attempt.
                        result = GcmNetworkManager.RESULT_RESCHEDULE;
                    }
                }
            }
        } else {
            // With no usable network nothing is touched and the task is rescheduled.
            result = GcmNetworkManager.RESULT_RESCHEDULE;
        }
        return result;
    }

}
