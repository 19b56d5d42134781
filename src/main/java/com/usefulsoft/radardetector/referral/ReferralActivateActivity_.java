/*
 * Concrete screen that wires ReferralActivateActivity to its layout. It reads the "from" extra
 * into source, binds view fields plus click and text listeners, and then hands control to
 * setupPromoCodeInput. In onCreate, this instance's injector is installed and the extras are read
 * before super.onCreate runs. refreshActivatedState is overridden to run on the main thread, which
 * the worker thread in activatePromoCode relies on. Builder creates the launch intent and can
 * carry the source extra.
 */
package main.java.com.usefulsoft.radardetector.referral;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.R;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;

import app.analytics.ActivityResult;
import app.analytics.InjectionTarget;
import app.analytics.MainThreadPoster;
import app.analytics.ActivityIntentBuilder;
import app.analytics.ViewFinder;
import app.analytics.ViewInjector;

public final class ReferralActivateActivity_ extends ReferralActivateActivity implements ViewFinder, InjectionTarget {

    /**
     * Calls bindViews on this activity whenever any setContentView variant runs.
     */
    private final ViewInjector onViewChangedNotifier_ = new ViewInjector();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records the time in Firebase Performance's app start trace before the base method runs.
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.referral.ReferralActivateActivity_");
        // The notifier returned here is put back once super.onCreate is done.
        ViewInjector previousNotifier = ViewInjector.replace(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(previousNotifier);
        // Must come last. It fires bindViews, which binds fields and calls
        // setupPromoCodeInput, and that needs savedPromoCode from super.onCreate.
        setContentView(com.smartdriver.antiradar.pro.R.layout.activity_referral_activate);
    }

    private void init_(Bundle savedInstanceState) {
        ViewInjector.register(this);
        injectorInternal_extras();
    }

    @Override
    public void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.referral.ReferralActivateActivity_");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.referral.ReferralActivateActivity_");
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds all fields and listeners and reruns setupPromoCodeInput.
        onViewChangedNotifier_.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewsChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent re-reads the "from" extra; source keeps its old value when the new intent
        // lacks it.
        super.setIntent(newIntent);
        injectorInternal_extras();
    }

    /**
     * Null checks let a layout omit any button, and fields are assigned even when null.
     * setupPromoCodeInput still uses promoCodeInput directly, so the layout must contain the
     * promoCode view.
     */
    @Override
    public void bindViews(ViewFinder hasViews) {
        statusText = ((TextView) hasViews.findView(R.id.text));
        promoCodeInput = ((EditText) hasViews.findView(com.smartdriver.antiradar.pro.R.id.promoCode));
        promoCodeBlock = (hasViews.findView(com.smartdriver.antiradar.pro.R.id.promoCodeBlock));
        activateButton = ((Button) hasViews.findView(com.smartdriver.antiradar.pro.R.id.activate));
        shareButton = ((TextView) hasViews.findView(com.smartdriver.antiradar.pro.R.id.shareButton));
        View copyButton = hasViews.findView(com.smartdriver.antiradar.pro.R.id.copyButton);
        if (activateButton != null) {
            activateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activatePromoCode();
                }
            });
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openReferralStatusWithTitle();
                }
            });
        }
        if (copyButton != null) {
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openReferralStatus();
                }
            });
        }
        // Looks up the same promoCode view again for the watcher; every edit, including the
        // restore in setupPromoCodeInput, reruns validation.
        TextView promoCodeView = ((TextView) hasViews.findView(com.smartdriver.antiradar.pro.R.id.promoCode));
        if (promoCodeView != null) {
            promoCodeView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {         }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

                @Override
                public void afterTextChanged(Editable editable) {
                    ReferralActivateActivity_.this.onPromoCodeChanged(promoCodeView);
                }
            });
        }

        // Runs after all fields and listeners are set, so restored text is validated and the
        // button state computed.
        setupPromoCodeInput();
    }

    private void injectorInternal_extras() {
        Bundle extras_ = getIntent().getExtras();
        // source stays null when there are no extras or no "from" key.
        if (extras_ != null) {
            if (extras_.containsKey("from")) {
                source = extras_.getString("from");
            }
        }
    }

    /**
     * Runs directly on the main thread; from any other thread it posts the base method through
     * MainThreadPoster, so the caller returns before the UI changes.
     */
    @Override
    void refreshActivatedState() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshActivatedState();
            return;
        }
        // Hand off to the main thread
        MainThreadPoster.runTask("", new Runnable() {
            @Override
            public void run() {
                ReferralActivateActivity_.super.refreshActivatedState();
            }

        }, 0);
    }

    /**
     * Intent builder for this screen; source() stores the extra that injectorInternal_extras reads
     * back.
     */
    public static class Builder extends ActivityIntentBuilder<Builder> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public Builder(Context context) {
            super(context, ReferralActivateActivity_.class);
        }

        public Builder source(String source) {
            return super.extra("from", source);
        }

        /**
         * Picks the launcher in this order: support fragment, framework fragment, activity. A
         * context that is not an activity only starts the screen, so no result comes back. The
         * support fragment path passes no options.
         */
        @Override
        public ActivityResult startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, options);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, options);
                    } else {
                        context.startActivity(intent, options);
                    }
                }
            }

            return new ActivityResult(context);
        }
    }

    public static Builder intentBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Unchecked cast: the caller's target type decides it, and a mismatch fails at the assignment
     * with a ClassCastException.
     */
    @Override
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

}
