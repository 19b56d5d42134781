/*
 * Extends PointTypesActivity to find and bind its views and to build launch intents. onCreate
 * installs helper2 as the current ViewInjector while it registers this activity and runs the base
 * onCreate, then restores the previous injector and sets the layout. Each setContentView variant
 * then calls notifyViewsChanged on helper2, which leads to bindViews. onCreate, onStart and
 * onResume each record start-up timing through AppStartTrace before delegating.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.smartdriver.antiradar.pro.R;

import app.analytics.ActivityResult;
import app.analytics.ActivityIntentBuilder;
import app.analytics.InjectionTarget;
import app.analytics.ViewFinder;
import app.analytics.ViewInjector;

public final class PointTypesActivity_ extends PointTypesActivity implements ViewFinder, InjectionTarget {
    /**
     * Per-activity injector that receives notifyViewsChanged from every setContentView variant
     * below.
     */
    private final ViewInjector helper2 = new ViewInjector();

    public static PointTypesActivity_.IntentBuilder createIntentBuilder(Context context) {
        return new PointTypesActivity_.IntentBuilder(context);
    }

    /**
     * savedInstanceState is not read; this only registers the activity, and it runs while helper2
     * is the installed injector.
     */
    private void injectState(Bundle savedInstanceState) {
        ViewInjector.register((InjectionTarget)this);
    }

    @Override
    public <T extends View> T findView(int id) {
        // Unchecked cast: the caller's expected type decides T, so a mismatched view type fails
        // with ClassCastException at the caller.
        return (T) findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        this.list = (ListView) finder.findView(R.id.list);
        this.setupList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.settings.gui.PointTypesActivity_");
        // replace returns the injector it displaces, and that injector is put back after
        // super.onCreate, so the swap lasts only for that call.
        ViewInjector previousViewInjector2 = ViewInjector.replace(this.helper2);
        this.injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(previousViewInjector2);
        // list is set and setupList runs only through this call, because its override notifies
        // helper2, which leads to bindViews.
        this.setContentView(R.layout.activity_point_types);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.settings.gui.PointTypesActivity_");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.settings.gui.PointTypesActivity_");
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.helper2.notifyViewsChanged((ViewFinder)this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.helper2.notifyViewsChanged((ViewFinder)this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.helper2.notifyViewsChanged((ViewFinder)this);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<PointTypesActivity_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PointTypesActivity_.class);
        }

        @Override
        public ActivityResult startForResult(int requestCode) {
            // The launch route is chosen in this order: support fragment, framework fragment, then
            // an Activity context. Any other context falls back to startActivity, where
            // requestCode is not used and no result comes back.
            if(this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if(this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.options);
            } else if(this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.options);
            } else {
                this.context.startActivity(this.intent, this.options);
            }

            return new ActivityResult(this.context);
        }
    }
}
