/*
 * Subclass that fills the intent-extra fields and the about view of the settings screen through
 * the app's ViewInjector, and supplies a typed intent builder for starting it. onCreate swaps in
 * this instance's injector, reads extras before the base onCreate runs, restores the previous
 * injector, and then sets the layout. Each setContentView override notifies the injector that the
 * views changed. bindViews assigns about and then runs initViews. The builder writes the "from"
 * and "setQuickLaunchAndRun" extras under the same keys that readIntentExtras reads.
 */
package main.java.com.usefulsoft.radardetector.quicklaunch;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.smartdriver.antiradar.pro.R;

import app.analytics.ActivityIntentBuilder;
import app.analytics.ActivityResult;
import app.analytics.ViewFinder;
import app.analytics.InjectionTarget;
import app.analytics.ViewInjector;

public final class QuickLaunchSettingsActivity_ extends QuickLaunchSettingsActivity implements ViewFinder, InjectionTarget
{

    /**
     * One injector per instance, notified whenever the content view is replaced.
     */
    private final ViewInjector injector = new ViewInjector();

    public static QuickLaunchSettingsActivity_.IntentBuilder builder(Context context) {
        return new QuickLaunchSettingsActivity_.IntentBuilder(context);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        ViewInjector.register((InjectionTarget)this);
        // Extras are read here, before super.onCreate, so the flags are already set when the base
        // class runs.
        this.readIntentExtras();
    }

    /**
     * A missing key leaves the field unchanged (false or null on first read); this also runs from
     * setIntent, so a replacement intent updates the flags.
     */
    private void readIntentExtras() {
        Bundle intent_ = getIntent().getExtras();
        if (intent_ != null) {
            if (intent_.containsKey("setQuickLaunchAndRun")) {
                this.setQuickLaunchAndRun = intent_.getBoolean("setQuickLaunchAndRun");
            }
            if (intent_.containsKey("from")) {
                this.fromSource = intent_.getString("from");
            }
        }
    }

    @Override
    public <T extends View> T findView(int id) {
        // Unchecked cast: the caller must ask for the view type that matches the id.
        return ((T) (findViewById(id)));
    }

    @Override
    public void bindViews(ViewFinder finder) {
        this.about = ((TextView) finder.findView(R.id.about));
        // Runs after about is assigned, because updateState in initViews writes its text.
        this.initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.quicklaunch.QuickLaunchSettingsActivity_");
        // replace returns the injector that was active before, which is put back once the base
        // onCreate has finished.
        ViewInjector previousInjector = ViewInjector.replace(injector);
        this.injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(previousInjector);
        // Setting the layout after the base onCreate triggers the overridden setContentView and
        // with it the injector notification.
        this.setContentView(R.layout.activity_quick_launch);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.quicklaunch.QuickLaunchSettingsActivity_");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.quicklaunch.QuickLaunchSettingsActivity_");
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResIdBase_) {
        super.setContentView(layoutResIdBase_);
        injector.notifyViewsChanged((ViewFinder)this);
    }

    @Override
    public void setContentView(View viewBase_) {
        super.setContentView(viewBase_);
        injector.notifyViewsChanged((ViewFinder)this);
    }

    @Override
    public void setContentView(View viewBase_, ViewGroup.LayoutParams paramsBase_) {
        super.setContentView(viewBase_, paramsBase_);
        injector.notifyViewsChanged((ViewFinder)this);
    }

    @Override
    public void setIntent(Intent newIntentBase_) {
        super.setIntent(newIntentBase_);
        this.readIntentExtras();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<QuickLaunchSettingsActivity_.IntentBuilder>
    {

        /**
         * Neither fragment is set in this class, so startForResult normally goes through the
         * context.
         */
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, QuickLaunchSettingsActivity_.class);
        }

        public QuickLaunchSettingsActivity_.IntentBuilder setFrom(String from) {
            return super.extra("from", from);
        }

        public QuickLaunchSettingsActivity_.IntentBuilder setQuickLaunchAndRun(boolean setQuickLaunchAndRun) {
            return super.extra("setQuickLaunchAndRun", setQuickLaunchAndRun);
        }

        @Override
        public ActivityResult startForResult(int requestCode) {
            // Prefers a support fragment, then a platform fragment, then an Activity context.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, options);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, options);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the screen
                        // is simply started.
                        context.startActivity(intent, options);
                    }
                }
            }
            return new ActivityResult(context);
        }

    }

}
