/*
 * Common setup for activities. In onCreate it calls DetectorApplication.preInit before
 * super.onCreate, creates a DelayedTaskPoster, enables up navigation unless isNavigationHidden
 * says otherwise, stores the display rotation, tags UXCam with the screen and device id, and
 * tracks the screen. ActivityTask runs queued work only while its activity is still reachable. A
 * home press finishes the activity and also reaches AnalyticsActivity's stack pop.
 */
package main.java.com.usefulsoft.radardetector.analytics.gui;

import android.os.Bundle;
import android.view.MenuItem;

import com.uxcam.UXCam;

import java.lang.ref.WeakReference;

import main.java.com.usefulsoft.radardetector.general.DetectorApplication;

import main.java.com.usefulsoft.radardetector.server.user.User;
import app.analytics.DelayedTaskPoster;
import app.analytics.ServiceLocator2;

public abstract class BaseActivity extends AnalyticsActivity {

    public boolean isNavigationHidden() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it precedes the framework's own creation work.
        DetectorApplication.preInit();

        super.onCreate(savedInstanceState);

        helper = new DelayedTaskPoster();

        if (!isNavigationHidden() && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // getRotation returns a Surface.ROTATION_* constant (0 to 3), not degrees, and that
        // constant is what gets stored.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        ServiceLocator2.getSettingStore().setValue(rotation);

        UXCam.startWithKey("UXCAM_APP_KEY");
        String className = getScreenName();
        UXCam.tagScreenName(className);
        // Each creation sends a GA screen hit; only the first puts the screen on AnalyticsActivity's
        // stack, which navigateBack pops.
        trackScreen(className, savedInstanceState == null);

        String deviceId = User.getDeviceId(getApplicationContext());
        UXCam.tagUsersName(deviceId);
    }

    private DelayedTaskPoster helper;

    public DelayedTaskPoster getHelper() {
        return helper;
    }

    /**
     * Holds only a weak reference, so a queued task does not keep a finished activity alive. run
     * does nothing if it was built with null or the activity has been collected.
     */
    public static abstract class ActivityTask implements Runnable {

        private final WeakReference<BaseActivity> activityRef;

        public abstract void runOnActivity(BaseActivity activity);

        public ActivityTask(BaseActivity activity) {
            activityRef = activity != null ? new WeakReference<BaseActivity>(activity) : null;
        }

        @Override
        public void run() {
            if (activityRef != null) {
                BaseActivity activity = activityRef.get();
                if (activity != null) {
                    runOnActivity(activity);
                }
            }
        }
    }

    /**
     * After finish, super (AnalyticsActivity) sees the same home id and calls navigateBack, so up
     * both closes the activity and pops the screen stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
