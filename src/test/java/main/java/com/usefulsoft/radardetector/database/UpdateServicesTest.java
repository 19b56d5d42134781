package main.java.com.usefulsoft.radardetector.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowJobService;

import backend.BackendServer;
import launch.AppLauncher;
import launch.DeviceState;

/**
 * Jobs 45 and 46: the daily base update. MainActivity schedules UpdateJobService (job 0, unmetered
 * network) on the first start; the system runs it. Before API 21 the same work is a GCM task
 * (UpdateGcmService, tag "sync"). The device is in Moscow on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class UpdateServicesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private BackendServer paidInMoscow() throws Exception {
        // No purchase is made in this build: the test itself sets the user as paid.
        app.getSharedPreferences("license", Context.MODE_PRIVATE).edit()
                .putLong("Lifetime.purchaseTime", System.currentTimeMillis()).apply();
        DeviceState.locateAt(55.7512, 37.6184);
        DeviceState.onWifi();
        return AppLauncher.backend();
    }

    /** Runs the job as JobScheduler does: onStartJob with the job's parameters, then waits for jobFinished. */
    private static ShadowJobService runJob(JobInfo job) throws Exception {
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        UpdateJobService service = Robolectric.buildService(UpdateJobService.class).create().get();
        assertTrue("work goes on in the background", service.onStartJob(params));
        ShadowJobService shadow = shadowOf(service);
        DeviceState.waitUntil("jobFinished", shadow::getIsJobFinished);
        return shadow;
    }

    /** The job as MainActivity schedules it (the service reads nothing from it but its id). */
    private static JobInfo dailyJob() {
        return new JobInfo.Builder(0, new ComponentName(RuntimeEnvironment.getApplication(), UpdateJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED).build();
    }

    private static int baseRequests(BackendServer backend) {
        int count = 0;
        for (BackendServer.Request request : backend.requests()) {
            count += request.path.endsWith("/RU.csv") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void mainScreenSchedulesTheDailyJobAndItDownloadsTheBase() throws Exception {
        BackendServer backend = paidInMoscow();
        long seeded = backend.seedPoint("RU", 55.7545, 37.6215, 1, 60, 1, 90, 0.5f, 1000, 18, "Камера для задания");
        AppLauncher.launch();

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(0);
        assertNotNull("scheduled on the first start", job);
        assertEquals(UpdateJobService.class.getName(), job.getService().getClassName());
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, job.getNetworkType());

        ShadowJobService finished = runJob(job);
        assertFalse(finished.getIsRescheduleNeeded());
        assertTrue(DeviceState.storedPoints().containsKey(seeded));
    }

    @Test
    public void failedDownloadAsksForTheJobToBeRescheduled() throws Exception {
        BackendServer backend = paidInMoscow();
        backend.setBasesDown(true);
        try {
            assertTrue(runJob(dailyJob()).getIsRescheduleNeeded());
        } finally {
            backend.setBasesDown(false);
        }
    }

    @Test
    public void freeUserJobDownloadsNoBase() throws Exception {
        DeviceState.locateAt(55.7512, 37.6184);
        DeviceState.onWifi();
        BackendServer backend = AppLauncher.backend();
        int before = baseRequests(backend);

        assertFalse(runJob(dailyJob()).getIsRescheduleNeeded());
        assertEquals("base updates are a premium feature", before, baseRequests(backend));
    }

    @Test
    public void gcmTaskDownloadsTheBase() throws Exception {
        BackendServer backend = paidInMoscow();
        long seeded = backend.seedPoint("RU", 55.7555, 37.6225, 1, 60, 1, 90, 0.5f, 1000, 18, "Камера для GCM");
        // MainActivity schedules this task only below API 21 (these tests run on 35): the task is
        // delivered here as the GCM network manager hands it to its service.
        Intent task = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK).putExtra("tag", "sync");
        UpdateGcmService service = Robolectric.buildService(UpdateGcmService.class, task).create().startCommand(0, 1).get();
        DeviceState.waitUntil("task result", () -> service.lastResult != -1);

        assertEquals(GcmNetworkManager.RESULT_SUCCESS, service.lastResult);
        assertTrue(DeviceState.storedPoints().containsKey(seeded));
    }
}
