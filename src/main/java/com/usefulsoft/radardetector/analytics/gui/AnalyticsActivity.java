/*
 * Base activity that reports screen views to Google Analytics and passes start, resume and pause
 * to AmplitudeTracker. A static stack of screen names, shared by every subclass, follows
 * navigation. trackScreen sends a hit, records the screen in Crashlytics and may push it. Back and
 * the home button pop the top entry and resend a hit for the new top without pushing it again.
 */
package main.java.com.usefulsoft.radardetector.analytics.gui;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import main.java.com.usefulsoft.radardetector.general.DetectorApplication;

import app.analytics.AmplitudeTracker;
import app.analytics.AppLogger;
import app.analytics.StringUtils2;

public abstract class AnalyticsActivity extends AppCompatActivity {

    /**
     * Static, so one stack spans all activities of the process; it grows by one for each
     * trackScreen call with add set.
     */
    private static ArrayList<String> screenStack = new ArrayList<String>();

    //Tracking GA - start

    public synchronized void trackScreen(String screenName, boolean add) {
        if (!StringUtils2.isBlank(screenName)) {
            DetectorApplication detectorApplication = (DetectorApplication) getApplication();
            Tracker tracker = detectorApplication.getTracker(DetectorApplication.TrackerType.APP_TRACKER);
            if (tracker == null) {
                AppLogger.logError("AnalyticsActivity", "Empty GA tracker");
            } else {
                tracker.setScreenName(screenName);
                tracker.send(new HitBuilders.AppViewBuilder().build());

                // The logged stack is built before the push, so it does not include screenName
                // itself.
                String stack = "";
                for (int i = 0; i < screenStack.size(); i++) {
                    stack = stack + screenStack.get(i) + ",";
                }
                AppLogger.info("AnalyticsActivity", "GA screen: " + screenName + ", stack = " + stack);

                if (add) {
                    screenStack.add(screenName);
                }

                // Overwritten on every hit, so crash reports carry the most recent screen.
                Crashlytics crashlytics = Crashlytics.getInstance();
                crashlytics.core.setString("last_screen", screenName);
            }
        }
    }

    public void startScreen(String screenName) {
        trackScreen(screenName, true);
    }

    public abstract String getScreenName();

    public void navigateBack() {
        AppLogger.info("AnalyticsActivity", "GA screen: back");
        popScreen();
    }

    /**
     * Example: [Main, Settings] becomes [Main] and a hit for Main is sent with add=false, so Main
     * is not pushed twice. An empty stack is left as it is.
     */
    public synchronized void popScreen() {
        if (screenStack != null && screenStack.size() >= 1) {
            screenStack.remove(screenStack.size() - 1);
            if (screenStack.size() > 0) {
                trackScreen(screenStack.get(screenStack.size() - 1), false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
        // The pop runs before super, so the stack is already updated when the activity finishes.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The up/home button is treated like back for stack bookkeeping.
        if (id == android.R.id.home) {
            navigateBack();
        }

        return super.onOptionsItemSelected(item);
    }

    //Tracking GA - end

    //Tracking Amplitude - start

    @Override
    protected void onPause() {
        super.onPause();
        AmplitudeTracker.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AmplitudeTracker.onActivityResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AmplitudeTracker.onActivityStart(this);
    }

    //Tracking Amplitude - end
}
