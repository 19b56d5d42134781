/*
 * Binds OsagoActivity to its layout and intent. onCreate makes its own ViewInjector current,
 * registers the activity, reads extras and runs the base onCreate. It then restores the previous
 * injector and sets the layout. Every setContentView overload notifies the injector, passing this
 * activity as ViewFinder. bindViews looks up the three views, wires the two buttons to pickDate
 * and submit, and finally calls setupViews. Lifecycle callbacks record timing with AppStartTrace
 * before delegating.
 */
package main.java.com.usefulsoft.radardetector.osago;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.smartdriver.antiradar.pro.R;

import app.analytics.ViewFinder;
import app.analytics.InjectionTarget;
import app.analytics.ViewInjector;

public final class OsagoActivity_ extends OsagoActivity implements ViewFinder, InjectionTarget {
    private final ViewInjector injector = new ViewInjector();

    private void initInjection(final Bundle savedInstanceState) {
        ViewInjector.register((InjectionTarget) this);
        readExtras();
    }

    /**
     * Only the "from" extra is read, and only when present, so an intent without it leaves the
     * previous value in place.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("from")) {
                from = extras_.getString("from");
            }
        }
    }

    @Override
    public <T extends View> T findView(final int id) {
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void bindViews(final ViewFinder finder) {
        // finder.findView looks each view up with findViewById. It yields null when the layout lacks that
        // id, which is why the listeners below are guarded.
        date = (TextView) finder.findView(R.id.date);
        pickDate = (Button) finder.findView(R.id.pickDate);
        submit = (Button) finder.findView(R.id.submit);

        if (pickDate != null) {
            pickDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    OsagoActivity_.this.pickDate();
                }
            });
        }

        if (submit != null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    OsagoActivity_.this.submit();
                }
            });
        }
        // setupViews writes to date and pickDate, so it runs only after they are bound here.
        setupViews();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.osago.OsagoActivity_");
        // The previous injector is kept so it can be restored once the base onCreate has run,
        // limiting this injector's turn as the current one to initialization.
        ViewInjector previousInjector = ViewInjector.replace(injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(previousInjector);
        // setContentView comes last and, through the override below, notifies the injector that
        // the views now exist.
        setContentView(R.layout.activity_osago);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.osago.OsagoActivity_");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.osago.OsagoActivity_");
        super.onStart();
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewsChanged((ViewFinder) this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        injector.notifyViewsChanged((ViewFinder) this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewsChanged((ViewFinder) this);
    }

    @Override
    public void setIntent(final Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras keeps from in step with the intent that was last set.
        readExtras();
    }
}
