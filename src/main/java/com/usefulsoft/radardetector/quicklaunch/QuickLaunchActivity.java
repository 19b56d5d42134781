/*
 * Reads the saved quick-launch choice, opens either the quick-launch settings screen or the main
 * screen, reports the launch to analytics and then closes itself. A premium user whose choice is
 * blank, "disable", or a package name with no launch intent gets the settings screen in
 * set-and-run mode. The values "background" and "foreground" are accepted without a package
 * lookup. Every other case goes to the main screen, which receives the choice only for premium
 * users. The activity shows no layout, and finish() runs on every path.
 */
package main.java.com.usefulsoft.radardetector.quicklaunch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.main.MainActivity_;

import app.analytics.AnalyticsHelper;
import app.analytics.ServiceLocator2;
import app.analytics.AppLogger;
import app.analytics.QuickLaunchDialog;
import app.analytics.StartScreen;
import app.analytics.QuickLaunchNames;
import app.analytics.SettingsPreferences;
import common.StringTools;

/**
 * Класс для запуска из иконки быстрого запуска.
 * Проверяет настройку быстрого запуска и переходит либо к ней, либо к главному экрану.
 */
public class QuickLaunchActivity extends BaseActivity {

    protected static final String TAG = "QuickLaunchActivity";

    @Override
    public String getScreenName() {
        return "\u0411\u044b\u0441\u0442\u0440\u044b\u0439 \u0437\u0430\u043f\u0443\u0441\u043a";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the launcher onCreate time for the performance trace before the base class does
        // any work.
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.quicklaunch.QuickLaunchActivity");
        super.onCreate(savedInstanceState);

        Context context = getApplicationContext();

        SettingsPreferences settings = new SettingsPreferences(context);
        String pref = settings.getQuickLaunch().get();
        AppLogger.verbose(TAG, "pref = " + pref);

        // The status text is worked out once here and reused by both analytics calls below.
        String status = QuickLaunchNames.getQuickLaunchStatusText(context, pref, QuickLaunchNames.buildKnownApps(context));

        boolean premium = QuickLaunchDialog.isPremium(context);

        // настройка не задана или повреждена
        if (premium && (StringTools.isBlank(pref) || pref.equals("disable") || (!pref.equals("background") && !pref.equals("foreground") && getPackageManager().getLaunchIntentForPackage(pref) == null))) {
            // переходим к настройке
            QuickLaunchSettingsActivity_.builder(this).setFrom(getScreenName()).setQuickLaunchAndRun(true).start();
            // Logged only when the user is sent to choose a quick-launch target.
            AnalyticsHelper.logQuickStartChoose(status);
        }
        else {
            // переходим к главному экрану
            MainActivity_.IntentBuilder builder = MainActivity_.intentBuilder(this);
            // Non-premium users still reach the main screen, but without the stored choice, and
            // get a buy-premium toast instead.
            if (premium) {
                builder.quickLaunch(pref);
                Toast.makeText(this, R.string.quick_toast_run, Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(context, R.string.settings_toast_buyPremium, Toast.LENGTH_LONG).show();
            builder.start();
        }

        // The extra is absent when the launcher icon starts this activity, so a blank value falls
        // back to a fixed label.
        String from = getIntent().getStringExtra("from");// поле для аналитики
        if (StringTools.isBlank(from))
            from = "\u0418\u043a\u043e\u043d\u043a\u0430";
        // The start-screen flag is true only when the stored start screen equals the Radar value.
        AnalyticsHelper.sendQuickStartStarted(status, ServiceLocator2.getPlayer().isRunning(), (Boolean) settings.getRecordVideo().get(), (Integer) settings.getStartScreen().get() == StartScreen.Radar.getValue(), from);

        // Runs after either branch, so this activity never stays on the back stack.
        finish();
    }

    /**
     * Deliberately empty and without a super call, so a new intent does not repeat the routing
     * done in onCreate.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    protected void onResume() {
        // Records the launcher onResume time for the same trace.
        AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.quicklaunch.QuickLaunchActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Records the launcher onStart time for the same trace.
        AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.quicklaunch.QuickLaunchActivity");
        super.onStart();
    }
}
