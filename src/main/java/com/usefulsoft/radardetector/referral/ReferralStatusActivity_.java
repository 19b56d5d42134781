package main.java.com.usefulsoft.radardetector.referral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.smartdriver.antiradar.pro.R;

import app.analytics.ActivityIntentBuilder;
import app.analytics.InjectionTarget;
import app.analytics.ViewFinder;
import app.analytics.ViewInjector;

/**
 * Concrete referral status screen: reads the extras, inflates activity_referral_status, binds the
 * view fields and click listeners, then runs afterViews.
 */
public final class ReferralStatusActivity_ extends ReferralStatusActivity implements ViewFinder, InjectionTarget {

    private final ViewInjector injector = new ViewInjector();

    public static IntentBuilder newIntentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity_");
        ViewInjector previous = ViewInjector.replace(injector);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(previous);
        setContentView(R.layout.activity_referral_status);
    }

    private void init(Bundle savedInstanceState) {
        ViewInjector.register(this);
        readExtras();
    }

    /** The keys must match those the IntentBuilder writes. */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("pendingRefresh")) {
                pendingRefresh = extras.getBoolean("pendingRefresh");
            }
            if (extras.containsKey("ridesBefore")) {
                ridesBefore = extras.getLong("ridesBefore");
            }
            if (extras.containsKey("saleBefore")) {
                saleBefore = extras.getLong("saleBefore");
            }
            if (extras.containsKey("from")) {
                from = extras.getString("from");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity_");
        super.onStart();
    }

    @Override
    public void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.referral.ReferralStatusActivity_");
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewsChanged(this);
    }

    @Override
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        promoCode = (TextView) finder.findView(R.id.promoCode);
        friendsCount = (TextView) finder.findView(R.id.friendsCount);
        ridesCount = (TextView) finder.findView(R.id.ridesCount);
        premiumStatus = (TextView) finder.findView(R.id.premiumStatus);
        saleBadge = (TextView) finder.findView(R.id.saleBadge);
        progress = finder.findView(R.id.progress);
        View shareButton = finder.findView(R.id.shareButton);
        if (promoCode != null) {
            promoCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReferralStatusActivity_.this.copyPromoCode();
                }
            });
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReferralStatusActivity_.this.shareClicked();
                }
            });
        }
        // Last, because afterViews uses every field above.
        afterViews();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, ReferralStatusActivity_.class);
        }

        public IntentBuilder withPendingRefresh(boolean pendingRefresh) {
            return extra("pendingRefresh", pendingRefresh);
        }

        public IntentBuilder withRidesBefore(long ridesBefore) {
            return extra("ridesBefore", ridesBefore);
        }

        public IntentBuilder withSaleBefore(long saleBefore) {
            return extra("saleBefore", saleBefore);
        }

        public IntentBuilder withFrom(String from) {
            return extra("from", from);
        }
    }
}
