/*
 * Extends SettingsActivity to bind its views, attach click handlers and build launch intents.
 * onCreate installs helper3 as the current ViewInjector while it registers this activity and runs
 * the base onCreate, puts the previous injector back, then sets activity_settings as the layout.
 * Each setContentView variant notifies helper3, which calls back bindViews. bindViews stores nine
 * views in fields, connects nine click handlers to base-class methods and ends with
 * resetAndRefresh. showPrivacyDialog is rerouted through MainThreadPoster, and the lifecycle
 * methods record timing with AppStartTrace before delegating.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.settings.gui.controls.ClickableItem;

import app.analytics.ActivityResult;
import app.analytics.ActivityIntentBuilder;
import app.analytics.InjectionTarget;
import app.analytics.MainThreadPoster;
import app.analytics.ViewFinder;
import app.analytics.ViewInjector;

public final class SettingsActivity_ extends SettingsActivity implements ViewFinder, InjectionTarget {
    /**
     * Injector for this activity; every setContentView variant below notifies it.
     */
    private final ViewInjector helper3 = new ViewInjector();

    public static SettingsActivity_.IntentBuilder builder(Context context) {
        return new SettingsActivity_.IntentBuilder(context);
    }

    /**
     * Ignores savedInstanceState and only registers the activity, while helper3 is the installed
     * injector.
     */
    private void injectState(Bundle savedInstanceState) {
        ViewInjector.register((InjectionTarget)this);
    }

    @Override
    public <T extends View> T findView(int id) {
        // Unchecked cast whose target type is picked by the caller, so asking for the wrong view
        // class fails with ClassCastException at the call site.
        return (T) findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Fields are filled first so that the listeners below and resetAndRefresh at the end see
        // them. findViewById yields null for an id absent from the layout, and the null checks
        // below allow for that.
        this.unitsItem = (ClickableItem) finder.findView(R.id.units);
        this.contentView = finder.findView(R.id.unitsDivider);
        this.pointTypesItem = (ClickableItem) finder.findView(R.id.pointTypes);
        this.statusLabel = (TextView) finder.findView(R.id.testHeader);
        this.hintLabel = (TextView) finder.findView(R.id.testReferralHeader);
        this.firstOptionItem = (ClickableItem) finder.findView(R.id.testReferralRide);
        this.secondOptionItem = (ClickableItem) finder.findView(R.id.testReferralMinus);
        this.thirdOptionItem = (ClickableItem) finder.findView(R.id.testReferralMinusDays);
        this.fourthOptionItem = (ClickableItem) finder.findView(R.id.testReferralReset);
        // These four views are only given click listeners and are not kept in fields.
        View view = finder.findView(R.id.sound);
        View listener = finder.findView(R.id.support);
        View listener1 = finder.findView(R.id.privacy);
        View listener2 = finder.findView(R.id.license);
        // Each listener is attached only when its view exists, so a layout lacking one of these
        // ids still binds the rest without a NullPointerException.
        if(view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.openSoundSettings();
                }
            });
        }

        if(this.unitsItem != null) {
            this.unitsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.showUnitsMenu();
                }
            });
        }

        if(listener != null) {
            listener.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.openSupport();
                }
            });
        }

        if(listener1 != null) {
            listener1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.openPrivacyPolicy();
                }
            });
        }

        if(listener2 != null) {
            listener2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.openLicense();
                }
            });
        }

        // The four option items call, in order, sendReferralPush, grantReferralBonus19,
        // grantReferralBonus6 and loadUserInBackground.
        if(this.firstOptionItem != null) {
            this.firstOptionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.sendReferralPush();
                }
            });
        }

        if(this.secondOptionItem != null) {
            this.secondOptionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.grantReferralBonus19();
                }
            });
        }

        if(this.thirdOptionItem != null) {
            this.thirdOptionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.grantReferralBonus6();
                }
            });
        }

        if(this.fourthOptionItem != null) {
            this.fourthOptionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.loadUserInBackground();
                }
            });
        }

        // Runs after every field and listener is set, so anything it reads from these fields is
        // already bound.
        this.resetAndRefresh();
    }

    @Override
    void showPrivacyDialog() {
        // Instead of calling the base dialog directly, passes it to MainThreadPoster.runTask as a
        // Runnable with an empty string and 0L. The qualified SettingsActivity_.super is needed
        // because a plain super inside the anonymous Runnable would refer to Object.
        MainThreadPoster.runTask("", new Runnable() {
            @Override
            public void run() {
                SettingsActivity_.super.showPrivacyDialog();
            }
        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.settings.gui.SettingsActivity_");
        // The injector returned by replace is restored right after super.onCreate, so helper3 is
        // current only during registration and base creation.
        ViewInjector previousViewInjector3 = ViewInjector.replace(this.helper3);
        this.injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(previousViewInjector3);
        // Setting the layout triggers bindViews through the setContentView override, so the
        // listeners and resetAndRefresh follow from this call.
        this.setContentView(R.layout.activity_settings);
    }

    @Override
    public void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.settings.gui.SettingsActivity_");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.settings.gui.SettingsActivity_");
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.helper3.notifyViewsChanged((ViewFinder)this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.helper3.notifyViewsChanged((ViewFinder)this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.helper3.notifyViewsChanged((ViewFinder)this);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<SettingsActivity_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SettingsActivity_.class);
        }

        @Override
        public ActivityResult startForResult(int requestCode) {
            // The launch route is chosen in this order: support fragment, framework fragment,
            // Activity context. Otherwise plain startActivity is used, where requestCode is
            // dropped and no result can be delivered.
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
