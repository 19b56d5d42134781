/*
 * Concrete screen that binds ReferralInfoActivity's fields to the referral info layout, attaches
 * two click handlers and then fills the content. onCreate installs this instance's notifier, runs
 * the base onCreate, restores the previous notifier and finally sets the layout, which calls
 * bindViews. Builder makes intents that open this screen.
 */
package main.java.com.usefulsoft.radardetector.referral;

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

import app.analytics.ActivityResult;
import app.analytics.InjectionTarget;
import app.analytics.ActivityIntentBuilder;
import app.analytics.ViewFinder;
import app.analytics.ViewInjector;

public final class ReferralInfoActivity_ extends ReferralInfoActivity implements ViewFinder, InjectionTarget {

    /**
     * Calls bindViews on this activity each time a layout is set.
     */
    private final ViewInjector onViewChangedNotifier_ = new ViewInjector();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records the time in Firebase Performance's app start trace before the base method runs.
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.referral.ReferralInfoActivity_");
        // The notifier returned here is put back once super.onCreate is done.
        ViewInjector previousNotifier = ViewInjector.replace(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(previousNotifier);
        // Last step. It triggers bindViews and populateContent after super.onCreate has
        // registered the share receiver.
        setContentView(R.layout.activity_referral_info);
    }

    private void init_(Bundle savedInstanceState) {
        ViewInjector.register(this);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.referral.ReferralInfoActivity_");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.referral.ReferralInfoActivity_");
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant rebinds fields through bindViews.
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

    /**
     * Fields end up null if the layout lacks an id. The click listeners are guarded, but
     * populateContent uses every field without checks, so the layout must contain all of them.
     */
    @Override
    public void bindViews(ViewFinder hasViews) {
        point1 = ((TextView) hasViews.findView(R.id.point1));
        pointsLine = (hasViews.findView(R.id.pointsLine));
        numberText3 = (hasViews.findView(R.id.numberText3));
        numberImage3 = (hasViews.findView(R.id.numberImage3));
        point3 = ((TextView) hasViews.findView(R.id.point3));
        numberText4 = (hasViews.findView(R.id.numberText4));
        numberImage4 = (hasViews.findView(R.id.numberImage4));
        point4 = ((TextView) hasViews.findView(R.id.point4));
        shareText = ((TextView) hasViews.findView(R.id.referralShareText));
        shareCode = ((TextView) hasViews.findView(R.id.shareCode));
        // The share button starts app sharing; tapping the code label itself opens referral status
        // sharing.
        View shareButton = hasViews.findView(R.id.shareButton);
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReferralInfoActivity_.this.shareReferral();
                }
            });
        }
        if (shareCode != null) {
            shareCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReferralInfoActivity_.this.openReferralStatus();
                }
            });
        }
        // Runs last so every field is bound first; it also logs that the terms were opened on each
        // bind.
        populateContent();
    }

    /**
     * Same launch order as the activate screen's builder: support fragment, framework fragment,
     * activity, else a plain start with no result.
     */
    public static class Builder extends ActivityIntentBuilder<Builder> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public Builder(Context context) {
            super(context, ReferralInfoActivity_.class);
        }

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
