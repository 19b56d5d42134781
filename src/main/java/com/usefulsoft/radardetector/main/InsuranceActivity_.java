/*
 * Binds the insurance screen's views and copies its launch extras into the fields
 * InsuranceActivity uses. onCreate installs this instance's ViewInjector, registers the activity
 * and reads the from, url and title extras before super.onCreate. It then restores the previous
 * injector and sets the insurance layout, and the setContentView overrides hand the activity to
 * the injector. bindViews assigns the views, wires the button to openUrl and calls applyColors,
 * which needs both the views and the title read earlier. The nested IntentBuilder writes the same
 * three extra keys that readExtras reads.
 */
package main.java.com.usefulsoft.radardetector.main;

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
import app.analytics.InjectionTarget;
import app.analytics.ViewFinder;
import app.analytics.ViewInjector;

public final class InsuranceActivity_ extends InsuranceActivity implements ViewFinder, InjectionTarget {

    private final ViewInjector injector=new ViewInjector();

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Extras are read here, ahead of super.onCreate, so screenTitle and url are already set before
     * the views are bound and applyColors runs.
     */
    private void injectFromBundle(Bundle savedInstanceState) {
        ViewInjector.register((InjectionTarget) this);
        readExtras();
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * Only the button is null-checked; applyColors uses icon, subtitleView, promoCodeView and
     * button directly, so the layout must contain those ids.
     */
    @Override
    public void bindViews(ViewFinder finder) {
        this.container = finder.findView(R.id.insurance);
        this.icon = (ImageView) finder.findView(R.id.insuranceIcon);
        this.titleView = (TextView) finder.findView(R.id.insuranceTitle);
        this.secondTitleView = (TextView) finder.findView(R.id.insuranceTitle2);
        this.subtitleView = (TextView) finder.findView(R.id.insuranceSubtitle);
        this.button = (Button) finder.findView(R.id.insuranceButton);
        this.promoCodeView = (TextView) finder.findView(R.id.insurancePromoCode);
        if (this.button != null) {
            this.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InsuranceActivity_.this.openUrl();
                }
            });
        }
        // Called after all assignments, since it reads the bound views and the title taken from
        // the extras.
        applyColors();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime(getClass().getName());;
        // this activity's injector is the current one while the superclass initializes
        ViewInjector previousConfig=ViewInjector.replace(injector);
        injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(previousConfig);
        setContentView(R.layout.activity_insurance);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(getClass().getName());
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewsChanged((ViewFinder)this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewsChanged((ViewFinder)this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewsChanged((ViewFinder)this);
    }

    /**
     * Re-reads extras when the intent is replaced, so url and from follow the new intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * An intent without extras changes nothing. Each key is copied only when present, so a missing
     * key keeps the field's current value instead of clearing it. For example, a new intent
     * carrying only url updates url and leaves from and screenTitle as they were.
     */
    private void readExtras() {
        Bundle extras_=getIntent().getExtras();
        if (extras_==null)
            return;
        if (extras_.containsKey("from")) {
            this.from = extras_.getString("from");
        }
        if (extras_.containsKey("url")) {
            this.url = extras_.getString("url");
        }
        if (extras_.containsKey("title")) {
            this.screenTitle=extras_.getString("title");
        }
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, InsuranceActivity_.class);
        }

        /**
         * from, url and title each store one string extra under the exact key readExtras looks
         * for, so the two sides must use the same key.
         */
        public IntentBuilder from(String str) {
            return super.extra("from", str);
        }

        /**
         * Uses the same launch order as the other builders: support fragment, framework fragment,
         * Activity context, then a plain start that loses the request code.
         */
        @Override
        public ActivityResult startForResult(int requestCode) {
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.options);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.options);
            } else {
                this.context.startActivity(this.intent,this.options);
            }
            return new ActivityResult(this.context);
        }

        public IntentBuilder url(String str) {
            return super.extra("url", str);
        }

        public IntentBuilder title(String str) {
            return super.extra("title", str);
        }
    }
}
