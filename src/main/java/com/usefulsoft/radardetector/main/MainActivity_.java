/*
 * Binds the main screen's views, routes its clicks and activity results into MainActivity, and
 * reads the quick launch extras. onCreate installs this instance's ViewInjector, registers the
 * activity and reads extras before super.onCreate, restores the previous injector, then sets the
 * main layout. Every setContentView overload passes the activity to the injector as its
 * ViewFinder. bindViews assigns the views, attaches listeners and ends with onViewsReady.
 * startRide is kept on the main thread, and the nested IntentBuilder writes the quickLaunch and
 * quickStop extras that readExtras reads.
 */
package main.java.com.usefulsoft.radardetector.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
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
import app.analytics.MainThreadPoster;
import app.analytics.ViewFinder;
import app.analytics.ViewInjector;

public final class MainActivity_ extends MainActivity implements ViewFinder, InjectionTarget {

    private final ViewInjector injector=new ViewInjector();
    /**
     * Extras are read before super.onCreate, so quickLaunchCommand and quickStop are already set
     * while the superclass initializes.
     */
    private void injectFromBundle(Bundle savedInstanceState) {
        ViewInjector.register((InjectionTarget) this);
        readExtras();
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * The account view stays local because it only needs its listener. Like the fields, it is null
     * when its id is absent from the layout, hence the checks.
     */
    @Override
    public void bindViews(ViewFinder finder) {
        this.statusText = (TextView) finder.findView(R.id.baseStatus);
        this.controlBackgroundView = finder.findView(R.id.startArea);
        this.startButton = (Button) finder.findView(R.id.start);
        this.logoImage = (ImageView) finder.findView(R.id.settings);
        this.updateButton = (Button) finder.findView(R.id.update);
        this.dateText = (TextView) finder.findView(R.id.updatePremium);
        View account = finder.findView(R.id.account);
        if (this.updateButton != null) {
            this.updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onUpdateClicked(view);
                }
            });
        }
        if (this.startButton != null) {
            this.startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onStartClicked(view);
                }
            });
        }
        if (this.logoImage != null) {
            this.logoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onSettingsClicked(view);
                }
            });
        }
        if (account != null) {
            account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onAccountClicked(view);
                }
            });
        }
       // Called last, once every field above has been assigned.
       onViewsReady();
    }

    // always runs on the main thread
    @Override
    public void startRide() {
        // Compares the calling thread with the main looper's thread. On the main thread the
        // superclass method runs directly. Otherwise it is wrapped in a Runnable and handed to
        // MainThreadPoster.runTask with an empty string and a delay of 0L. MainActivity_.super is
        // needed inside the Runnable so it reaches the superclass version rather than this
        // override, which would repeat the thread check.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startRide();
        } else {
            MainThreadPoster.runTask("", new Runnable() {
                @Override
                public void run() {
                    MainActivity_.super.startRide();
                }
            }, 0L);
        }
    }

    /**
     * The superclass sees every result first. Request code 104 then passes only the result code to
     * onOverlayPermissionResult, 108 calls onStartButtonClick without looking at the result, and
     * any other code gets no further handling here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 104:
                onOverlayPermissionResult(resultCode);
                return;
            case 108:
                onStartButtonClick();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime(getClass().getName());
        // this activity's injector is the current one while the superclass initializes
        ViewInjector previousConfig=ViewInjector.replace(injector);
        injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(previousConfig);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void onResume() {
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
     * A replaced intent re-runs readExtras, so quick launch values from the new intent reach the
     * fields.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Returns early when the intent has no extras. quickLaunch is copied as a string and quickStop
     * as a boolean, each only when its key is present, so an absent key keeps the earlier value.
     */
    private void readExtras() {
        Bundle extras_=getIntent().getExtras();
        if (extras_==null)
            return;
        if (extras_.containsKey("quickLaunch")) {
            this.quickLaunchCommand =extras_.getString("quickLaunch");
        }
        if (extras_.containsKey("quickStop")) {
            this.quickStop=extras_.getBoolean("quickStop");
        }
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder quickLaunch(String str) {
            return super.extra("quickLaunch", str);
        }

        /**
         * Stored as a boolean to match getBoolean in readExtras; a value of another type under
         * this key would read back as false.
         */
        public IntentBuilder quickStop(boolean z) {
            return super.extra("quickStop", z);
        }

        /**
         * Launch order: support fragment without options, framework fragment, Activity context,
         * then a plain startActivity, which drops requestCode.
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
    }
}
