/*
 * Binds PremiumActivity to its layout and launch extras, and gives other code a typed way to start
 * it. onCreate makes its own ViewInjector current, registers the activity, reads showTop and from,
 * and runs the base onCreate. It then restores the previous injector and sets the layout. Each
 * setContentView overload notifies the injector, passing this activity as ViewFinder. bindViews
 * looks up all views, attaches click handlers to the ones present, then calls loadPremiumInfo.
 * refreshPremiumState is overridden to run on the main thread. IntentBuilder writes the same extra
 * keys that readExtras reads.
 */
package main.java.com.usefulsoft.radardetector.premium.gui;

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
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.smartdriver.antiradar.pro.R;

import app.analytics.MainThreadPoster;
import app.analytics.ActivityIntentBuilder;
import app.analytics.ActivityResult;
import app.analytics.ViewFinder;
import app.analytics.InjectionTarget;
import app.analytics.ViewInjector;

public final class PremiumActivity_ extends PremiumActivity implements ViewFinder, InjectionTarget {
    private final ViewInjector viewBinder = new ViewInjector();

    /**
     * Entry point for callers: returns a builder aimed at this class, to be filled through source
     * and setShowTop.
     */
    public static PremiumActivity_.IntentBuilder intentBuilder(Context context) {
        return new PremiumActivity_.IntentBuilder(context);
    }

    private void initInjection(final Bundle savedInstanceState) {
        ViewInjector.register((InjectionTarget) this);
        readExtras();
    }

    /**
     * Each extra overwrites its field only when present, so otherwise showTop stays true and from
     * keeps its prior value.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("showTop")) {
                showTop = extras_.getBoolean("showTop");
            }
            if (extras_.containsKey("from")) {
                from = extras_.getString("from");
            }
        }
    }

    @Override
    public <T extends View> T findView(final int id) {
        // Unchecked cast; a wrong view type surfaces as ClassCastException where the result is
        // assigned.
        return (T) findViewById(id);
    }

    @Override
    public void bindViews(final ViewFinder finder) {
        // Views without a cast are stored as plain View, since these blocks are only shown or
        // hidden.
        topBlockActive = finder.findView(R.id.topBlockActive);
        premiumVersion = (TextView) finder.findView(R.id.premiumVersion);
        topBlockCanceled = finder.findView(R.id.topBlockCanceled);
        canceledIcon = (TextView) finder.findView(R.id.canceledIcon);
        canceledText = (TextView) finder.findView(R.id.canceledText);
        savingAmount = (TextView) finder.findView(R.id.savingAmount);
        renewBlock = finder.findView(R.id.renewBlock);
        buyPremiumTitle = (TextView) finder.findView(R.id.buyPremiumTitle);
        buyMonth = (Button) finder.findView(R.id.buyMonth);
        saleMonth = (TextView) finder.findView(R.id.saleMonth);
        buyYear = (Button) finder.findView(R.id.buyYear);
        saleYear = (TextView) finder.findView(R.id.saleYear);
        buyLifetime = (Button) finder.findView(R.id.buyLifetime);
        saleLifetime = (TextView) finder.findView(R.id.saleLifetime);
        freePremium = (Button) finder.findView(R.id.freePremium);
        savingText = (TextView) finder.findView(R.id.savingText);
        subscriptionAutoRenewAvailable = (TextView) finder.findView(R.id.subscriptionAutoRenewAvailable);
        subscriptionAutoRenewType = (TextView) finder.findView(R.id.subscriptionAutoRenewType);
        subscriptionAutoRenewManage = (TextView) finder.findView(R.id.subscriptionAutoRenewManage);
        quickStart = (TextView) finder.findView(R.id.quickStart);

        // A view missing from the layout yields null, so each listener is attached only when its
        // view was found.
        if (subscriptionAutoRenewManage != null) {
            subscriptionAutoRenewManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    PremiumActivity_.this.openStorePage(view);
                }
            });
        }

        if (buyMonth != null) {
            buyMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    PremiumActivity_.this.buyMonthClicked(view);
                }
            });
        }

        if (buyYear != null) {
            buyYear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    PremiumActivity_.this.buyYearClicked(view);
                }
            });
        }

        if (buyLifetime != null) {
            buyLifetime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    PremiumActivity_.this.buyLifetimeClicked(view);
                }
            });
        }

        if (freePremium != null) {
            freePremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    PremiumActivity_.this.freePremiumClicked(view);
                }
            });
        }
        // Comes last because the refresh reads and changes the views bound above and relies on
        // them being set.
        loadPremiumInfo();
    }

    @Override
    void refreshPremiumState() {
        // Views may be touched only on the main thread. From any other thread, the refresh is
        // handed to MainThreadPoster.runTask as a Runnable with zero delay instead of running here.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshPremiumState();
        } else {
            MainThreadPoster.runTask("", new Runnable() {
                @Override
                public void run() {
                    // PremiumActivity_.super targets the parent's method, so the posted task does
                    // the refresh itself rather than re-entering this thread check.
                    PremiumActivity_.super.refreshPremiumState();
                }
            }, 0L);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity_");
        // The previous injector is saved so it can be restored after the base onCreate, keeping
        // this one current only during initialization.
        ViewInjector previousInjector = ViewInjector.replace(viewBinder);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(previousInjector);
        // Setting the layout last notifies the injector, through the override below, once the
        // views exist.
        setContentView(R.layout.activity_premium);
    }

    @Override
    public void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity_");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity_");
        super.onStart();
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        viewBinder.notifyViewsChanged((ViewFinder) this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        viewBinder.notifyViewsChanged((ViewFinder) this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewBinder.notifyViewsChanged((ViewFinder) this);
    }

    @Override
    public void setIntent(final Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading keeps showTop and from in step with the latest intent.
        readExtras();
    }

    /**
     * Collects extras for the intent and launches it from a support fragment, a platform fragment
     * or a context.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<PremiumActivity_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PremiumActivity_.class);
        }

        public PremiumActivity_.IntentBuilder source(String mFrom) {
            // Stored under "from", the key that readExtras reads into the from field.
            return super.extra("from", mFrom);
        }

        public PremiumActivity_.IntentBuilder setShowTop(boolean mShowTop) {
            // Stored under "showTop", which controls the top block and the savings on the screen.
            return super.extra("showTop", mShowTop);
        }

        @Override
        public ActivityResult startForResult(final int requestCode) {
            // Launch order is support fragment, then platform fragment, then context. Only an Activity context
            // can receive a result, so any other context starts without the requestCode.
            if (supportFragment != null) {
                // The support fragment call takes no options bundle, so options are not passed on
                // this path.
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, options);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, options);
                } else {
                    context.startActivity(intent, options);
                }
            }
            // The returned ActivityResult wraps the builder's context.
            return new ActivityResult(context);
        }
    }
}
