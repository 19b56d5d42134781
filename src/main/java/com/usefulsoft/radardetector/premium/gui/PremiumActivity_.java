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

import app.analytics.evl;
import app.analytics.evm;
import app.analytics.evq;
import app.analytics.ewg;
import app.analytics.ewh;
import app.analytics.ewi;

/**
 * Binds views and extras for PremiumActivity, wires the buttons and provides an intent builder for
 * starting the screen.
 */
public final class PremiumActivity_ extends PremiumActivity implements ewg, ewh {
    private final ewi viewBinder = new ewi();

    public static PremiumActivity_.IntentBuilder intentBuilder(Context context) {
        return new PremiumActivity_.IntentBuilder(context);
    }

    private void initInjection(final Bundle savedInstanceState) {
        ewi.a((ewh) this);
        readExtras();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // When the extra is missing, showTop keeps its default of true.
            if (extras_.containsKey("showTop")) {
                showTop = extras_.getBoolean("showTop");
            }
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
        topBlockActive = finder.a(R.id.topBlockActive);
        premiumVersion = (TextView) finder.a(R.id.premiumVersion);
        topBlockCanceled = finder.a(R.id.topBlockCanceled);
        canceledIcon = (TextView) finder.a(R.id.canceledIcon);
        canceledText = (TextView) finder.a(R.id.canceledText);
        savingAmount = (TextView) finder.a(R.id.savingAmount);
        renewBlock = finder.a(R.id.renewBlock);
        buyPremiumTitle = (TextView) finder.a(R.id.buyPremiumTitle);
        buyMonth = (Button) finder.a(R.id.buyMonth);
        saleMonth = (TextView) finder.a(R.id.saleMonth);
        buyYear = (Button) finder.a(R.id.buyYear);
        saleYear = (TextView) finder.a(R.id.saleYear);
        buyLifetime = (Button) finder.a(R.id.buyLifetime);
        saleLifetime = (TextView) finder.a(R.id.saleLifetime);
        freePremium = (Button) finder.a(R.id.freePremium);
        savingText = (TextView) finder.a(R.id.savingText);
        subscriptionAutoRenewAvailable = (TextView) finder.a(R.id.subscriptionAutoRenewAvailable);
        subscriptionAutoRenewType = (TextView) finder.a(R.id.subscriptionAutoRenewType);
        subscriptionAutoRenewManage = (TextView) finder.a(R.id.subscriptionAutoRenewManage);
        quickStart = (TextView) finder.a(R.id.quickStart);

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
        // Called only after every field is assigned, because refreshPremiumState uses the views
        // without null checks.
        loadPremiumInfo();
    }

    @Override
    void refreshPremiumState() {
        // Views may be touched only on the main thread. From any other thread, the refresh is
        // handed to evl.a as a Runnable with zero delay instead of running here.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshPremiumState();
        } else {
            evl.a("", new Runnable() {
                @Override
                public void run() {
                    // PremiumActivity_.super calls the parent implementation, not this override,
                    // so the posted task does not re-enter the thread check.
                    PremiumActivity_.super.refreshPremiumState();
                }
            }, 0L);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.premium.gui.PremiumActivity_");
        // The binder is current only during the superclass onCreate, then the previous one is
        // restored. Extras are read before it runs, so from and showTop are ready.
        ewi previousInjector = ewi.a(viewBinder);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        ewi.a(previousInjector);
        // Binding happens inside the overridden setContentView. That binding calls
        // loadPremiumInfo, and so the first state refresh, after the action bar setup in the
        // parent onCreate.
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
        viewBinder.a((ewg) this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        viewBinder.a((ewg) this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewBinder.a((ewg) this);
    }

    @Override
    public void setIntent(final Intent newIntent) {
        // A newly delivered intent updates from and showTop. Values whose extra is absent keep
        // their current state.
        super.setIntent(newIntent);
        readExtras();
    }

    public static class IntentBuilder extends evm<PremiumActivity_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PremiumActivity_.class);
        }

        public PremiumActivity_.IntentBuilder setFrom(String mFrom) {
            // The key must match the one read in readExtras. The same holds for "showTop".
            return super.a("from", mFrom);
        }

        public PremiumActivity_.IntentBuilder setShowTop(boolean mShowTop) {
            return super.a("showTop", mShowTop);
        }

        @Override
        public evq a(final int requestCode) {
            // Launch order is support fragment, then platform fragment, then b. Only an Activity b
            // can receive a result, so any other b starts without the requestCode.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(c, requestCode, a);
            } else {
                if (b instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) b, c, requestCode, a);
                } else {
                    b.startActivity(c, a);
                }
            }
            return new evq(b);
        }
    }
}
