/*
 * Generated subclass of the purchase screen that injects views and intent extras. onCreate swaps
 * in its own view injector, loads the from and updateCompleted extras, runs the parent onCreate,
 * restores the previous injector and then sets the layout. bindViews looks up every view, attaches
 * click handlers to the purchase and free-premium buttons and ends with refreshStatus, so the
 * screen is laid out only once its views are assigned. IntentBuilder packs the same extra keys
 * that loadExtras reads. The lifecycle callbacks also record start times for the performance
 * trace.
 */
package main.java.com.usefulsoft.radardetector.database.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.smartdriver.antiradar.pro.R;

import app.analytics.ActivityIntentBuilder;
import app.analytics.ActivityResult;
import app.analytics.ViewFinder;
import app.analytics.InjectionTarget;
import app.analytics.ViewInjector;

public final class FreeUpdateActivity_ extends FreeUpdateActivity implements ViewFinder, InjectionTarget {

    /**
     * One helper per activity, notified each time the content view changes.
     */
    private final ViewInjector injectionHelper = new ViewInjector();

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Registers this activity with the injector and reads the extras before the parent onCreate
     * runs, so from and updateCompleted are already set when views are bound.
     */
    private void initInjection(Bundle savedInstanceState) {
        ViewInjector.register(this);
        this.loadExtras();
    }

    private void loadExtras() {
        Bundle extras = this.getIntent().getExtras();
        // Missing extras or keys leave from as null and updateCompleted as false.
        if (extras != null) {
            if (extras.containsKey("from")) {
                this.from = extras.getString("from");
            }
            if (extras.containsKey("updateCompleted")) {
                this.updateCompleted = extras.getBoolean("updateCompleted");
            }
        }
    }

    @Override
    public <T extends View> T findView(int id) {
        // Unchecked cast: the caller's expected type must match the view, or a ClassCastException
        // surfaces where the result is assigned.
        return (T) this.findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        this.updateStatusContainer = finder.findView(R.id.updateStatusContainer);
        this.syncComplete = finder.findView(R.id.syncComplete);
        this.updateIcon = (ImageView) finder.findView(R.id.updateIcon);
        this.updateStatus = (TextView) finder.findView(R.id.updateStatus);
        this.buyMonthButton = (Button) finder.findView(R.id.buyMonth);
        this.saleMonth = (TextView) finder.findView(R.id.saleMonth);
        this.buyYearButton = (Button) finder.findView(R.id.buyYear);
        this.saleYear = (TextView) finder.findView(R.id.saleYear);
        this.buyLifetimeButton = (Button) finder.findView(R.id.buyLifetime);
        this.saleLifetime = (TextView) finder.findView(R.id.saleLifetime);
        this.freePremiumButton = (Button) finder.findView(R.id.freePremium);
        this.cancelView = (TextView) finder.findView(R.id.cancel);
        this.quickStartView = (TextView) finder.findView(R.id.quickStart);

        // A listener is attached only when the layout contains the button; an absent id leaves the
        // field null with no handler.
        if (this.buyMonthButton != null) {
            this.buyMonthButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FreeUpdateActivity_.this.buyMonthClicked(view);
                }
            });
        }
        if (this.buyYearButton != null) {
            this.buyYearButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FreeUpdateActivity_.this.buyYearClicked(view);
                }
            });
        }
        if (this.buyLifetimeButton != null) {
            this.buyLifetimeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FreeUpdateActivity_.this.buyLifetimeClicked(view);
                }
            });
        }
        if (this.freePremiumButton != null) {
            this.freePremiumButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FreeUpdateActivity_.this.freePremiumClicked(view);
                }
            });
        }
        // Runs last, after every field is assigned, because refreshStatus reads these views.
        this.refreshStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.database.gui.FreeUpdateActivity_");
        // The previous injector is kept so it can be put back once the parent onCreate has run.
        ViewInjector previousInjector = ViewInjector.replace(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(previousInjector);
        // Called after the injector is restored; the overridden setContentView then notifies this
        // activity's own helper.
        this.setContentView(R.layout.activity_update_base_free);
    }

    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.database.gui.FreeUpdateActivity_");
        super.onResume();
    }

    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.database.gui.FreeUpdateActivity_");
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The helper is notified only after the parent has installed the layout, so lookups see
        // the new views.
        injectionHelper.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewsChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent overwrites from and updateCompleted from its extras; keys absent
        // from it leave the old values in place.
        this.loadExtras();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<FreeUpdateActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, FreeUpdateActivity_.class);
        }

        /**
         * Stored under the "from" key that loadExtras reads.
         */
        public FreeUpdateActivity_.IntentBuilder setFrom(String from) {
            return super.extra("from", from);
        }

        public FreeUpdateActivity_.IntentBuilder setUpdateCompleted(boolean updateCompleted) {
            return super.extra("updateCompleted", updateCompleted);
        }

        @Override
        public ActivityResult startForResult(int requestCode) {
            // The launch goes through the support fragment first, then the framework fragment,
            // then an activity context. Failing all three, it uses a plain startActivity on the
            // context, with no request code.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, options);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
            } else {
                context.startActivity(intent, options);
            }
            // A result object is returned on every route, including the plain-context one.
            return new ActivityResult(context);
        }

    }
}
