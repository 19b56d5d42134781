package main.java.com.usefulsoft.radardetector.osago;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.smartdriver.antiradar.pro.R;

import app.analytics.ewg;
import app.analytics.ewh;
import app.analytics.ewi;

/**
 * Binds views and intent extras for OsagoActivity and routes button clicks to its methods.
 */
public final class OsagoActivity_ extends OsagoActivity implements ewg, ewh {
    private final ewi injector = new ewi();

    private void initInjection(final Bundle savedInstanceState) {
        ewi.a((ewh) this);
        readExtras();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // When the extra is absent, from keeps its previous value. On first creation that
            // value is null, and it goes to analytics as is.
            if (extras_.containsKey("from")) {
                from = extras_.getString("from");
            }
        }
    }

    @Override
    public <T extends View> T a(final int id) {
        return (T) findViewById(id);
    }

    @Override
    public void a(final ewg finder) {
        // finder.a looks each view up with findViewById. It yields null when the layout lacks that
        // id, which is why the listeners below are guarded.
        date = (TextView) finder.a(R.id.date);
        pickDate = (Button) finder.a(R.id.pickDate);
        submit = (Button) finder.a(R.id.submit);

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
        // Runs only after every view field is assigned, because setupViews uses date and pickDate
        // without null checks.
        setupViews();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.osago.OsagoActivity_");
        // The injector is made current only while the superclass onCreate runs, then the previous
        // one is restored. Extras are read first, so from is already set when BaseActivity starts.
        ewi previousInjector = ewi.a(injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        ewi.a(previousInjector);
        // The overridden setContentView binds the views and calls setupViews, so the views are
        // usable only after this call.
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
        injector.a((ewg) this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        injector.a((ewg) this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.a((ewg) this);
    }

    @Override
    public void setIntent(final Intent newIntent) {
        // A newly delivered intent re-reads the extras, so from follows the latest intent.
        super.setIntent(newIntent);
        readExtras();
    }
}
