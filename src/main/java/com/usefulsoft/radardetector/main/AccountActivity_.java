/*
 * Wires the account screen to its layout and provides a builder for launching it. On creation it
 * installs its own ViewInjector and registers itself while the superclass's onCreate runs, then
 * restores the previous injector and sets the account layout. Every setContentView overload passes
 * the activity, as a ViewFinder, to that injector's notifyViewsChanged. bindViews copies each view
 * into the inherited fields, attaches click handlers that call back into the superclass, and ends
 * with refreshLicense. The nested IntentBuilder starts the screen from a fragment, an activity or
 * a plain context.
 */
package main.java.com.usefulsoft.radardetector.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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

/**
 * Acts both as the ViewFinder that supplies views, through plain findViewById lookups, and as the
 * InjectionTarget that receives them in bindViews.
 */
public final class AccountActivity_ extends AccountActivity implements ViewFinder, InjectionTarget {

    /**
     * Owned by this instance; it is the current injector only while super.onCreate runs, and it is
     * notified after each content view change.
     */
    private final ViewInjector injector=new ViewInjector();
    /**
     * Ignores the saved state and only registers this activity with ViewInjector; onCreate calls
     * it after installing this instance's injector and before super.onCreate.
     */
    private void injectFromBundle(Bundle savedInstanceState) {
        ViewInjector.register((InjectionTarget) this);
    }

    /**
     * Returns a builder whose intent targets this class rather than the plain AccountActivity.
     */
    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * The result is cast to whatever view type the caller assigns it to, so a wrong type fails at
     * that assignment; an id missing from the current layout yields null.
     */
    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * Reads whatever content view the finder sees, so it only makes sense after setContentView.
     * Ids absent from the layout leave their fields null, which is why each listener is attached
     * behind a null check; shareButton and back stay local because they are needed only for their
     * listeners.
     */
    @Override
    public void bindViews(ViewFinder finder) {
        // license, referralContainer, bonusContainer, promoContainer and secondaryContainer are
        // assigned without a cast, so their types come from the superclass field declarations.
        this.license = finder.findView(R.id.license);
        this.licenseMore = (TextView) finder.findView(R.id.licenseMore);
        this.licenseIcon = (ImageView) finder.findView(R.id.licenseIcon);
        this.daysDigits = (TextView) finder.findView(R.id.daysLeft);
        this.licenseStatus = (TextView) finder.findView(R.id.licenseTitle);
        this.licenseDetail = (TextView) finder.findView(R.id.licenseSubtitle);
        this.currencyIcon = (ImageView) finder.findView(R.id.economyIcon);
        this.economyValue = (TextView) finder.findView(R.id.economyAmount);
        this.currencyLabel = (TextView) finder.findView(R.id.economyCurrency);
        this.cameraCount = (TextView) finder.findView(R.id.economyCamerasTitle);
        this.cameraLabel = (TextView) finder.findView(R.id.economyCamerasSubtitle);
        this.alertCount = (TextView) finder.findView(R.id.economySpeedingsTitle);
        this.alertLabel = (TextView) finder.findView(R.id.economySpeedingsSubtitle);
        this.periodLabel = (TextView) finder.findView(R.id.statisticsPeriod);
        this.daysCount = (TextView) finder.findView(R.id.rideDays);
        this.daysLabel = (TextView) finder.findView(R.id.rideDaysUnits);
        this.hoursCount = (TextView) finder.findView(R.id.rideHours);
        this.hoursLabel = (TextView) finder.findView(R.id.rideHoursUnits);
        this.minutesCount = (TextView) finder.findView(R.id.rideMinutes);
        this.minutesLabel = (TextView) finder.findView(R.id.rideMinutesUnits);
        this.speedValue = (TextView) finder.findView(R.id.rideSpeedTitle);
        this.distanceValue = (TextView) finder.findView(R.id.rideDistanceTitle);
        this.arrowIcon = (ImageView) finder.findView(R.id.referralDelimiter);
        this.referralContainer = finder.findView(R.id.referral);
        this.friendsCount = (TextView) finder.findView(R.id.referralFriendsNumber);
        this.friendsLabel = (TextView) finder.findView(R.id.referralFriendsUnits);
        this.referralSubtitle = (TextView) finder.findView(R.id.referralSubtitle);
        this.bonusTitle = (TextView) finder.findView(R.id.referralBonusTitle);
        this.activateLabel = (TextView) finder.findView(R.id.referralActivate);
        this.sharePremiumLabel = (TextView) finder.findView(R.id.referralShareText);
        this.moreLink = (TextView) finder.findView(R.id.referralMore);
        this.statusLabel = (TextView) finder.findView(R.id.referralStatus);
        this.bonusContainer = finder.findView(R.id.referralBonus);
        this.referralCode = (TextView) finder.findView(R.id.shareCode);
        this.promoIcon = (ImageView) finder.findView(R.id.insuranceDelimiter);
        this.promoContainer = finder.findView(R.id.insurance);
        this.promoImage = (ImageView) finder.findView(R.id.insuranceIcon);
        this.promoTitle = (TextView) finder.findView(R.id.insuranceTitle);
        this.promoSubtitle = (TextView) finder.findView(R.id.insuranceTitle2);
        this.promoDescription = (TextView) finder.findView(R.id.insuranceSubtitle);
        this.promoButton = (Button) finder.findView(R.id.insuranceButton);
        this.promoLink = (TextView) finder.findView(R.id.insurancePromoCode);
        this.secondaryIcon = (ImageView) finder.findView(R.id.likeDelimiter);
        this.secondaryContainer = finder.findView(R.id.like);
        this.secondaryArrow = (ImageView) finder.findView(R.id.likeIcon);
        this.secondaryTitle = (TextView) finder.findView(R.id.likeTitle);
        this.secondaryButton = (Button) finder.findView(R.id.likeButton);
        View shareButton = finder.findView(R.id.shareButton);
        View back = finder.findView(R.id.back);
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountActivity_.this.openTerms();
                }
            });
        }
        if (this.referralCode != null) {
            this.referralCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountActivity_.this.openReferralScreen();
                }
            });
        }
        if (this.license != null) {
            this.license.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountActivity_.this.openPremium();
                }
            });
        }
        if (this.periodLabel != null) {
            this.periodLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountActivity_.this.showPeriodMenu();
                }
            });
        }
        // The referral block and the moreLink text both lead to openReferralStatus, each passing
        // the tapped view.
        if (this.referralContainer != null) {
            this.referralContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountActivity_.this.openReferralStatus(view);
                }
            });
        }
        if (this.moreLink != null) {
            this.moreLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountActivity_.this.openReferralStatus(view);
                }
            });
        }
        if (this.activateLabel != null) {
            this.activateLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountActivity_.this.openReferralActivate();
                }
            });
        }
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountActivity_.this.closeScreen();
                }
            });
        }
        if (this.secondaryButton != null) {
            this.secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountActivity_.this.openFacebookPage();
                }
            });
        }
        if (this.promoButton != null) {
            this.promoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccountActivity_.this.shareApp();
                }
            });
        }
        // Runs only after every field above is assigned, so any of them it reads is already bound
        // to the current layout.
        refreshLicense();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records the creation time with Firebase Performance's app start trace, keyed by the
        // runtime class name, before any other work.
        AppStartTrace.setLauncherActivityOnCreateTime(getClass().getName());
        // this activity's injector is the current one while the superclass initializes
        ViewInjector previousConfig=ViewInjector.replace(injector);
        // Registration comes while this instance's injector is installed and before the
        // superclass's onCreate.
        injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whichever injector was current before, so the swap lasts only for the
        // superclass's onCreate.
        ViewInjector.replace(previousConfig);
        // The layout is set after the injector swap is undone; the overridden setContentView then
        // notifies this activity's own injector.
        setContentView(R.layout.activity_account);
    }

    @Override
    protected void onResume() {
        // Records the resume time with the app start trace before the superclass's onResume.
        AppStartTrace.setLauncherActivityOnResumeTime(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Same timing record for the start step.
        AppStartTrace.setLauncherActivityOnStartTime(getClass().getName());
        super.onStart();
    }

    /**
     * All three overloads call the platform version first, so the new hierarchy exists before the
     * injector is notified and findView can reach it.
     */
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
     * Builds an intent aimed at AccountActivity_; a fragment, when set, takes precedence over the
     * context at launch.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AccountActivity_.class);
        }

        /**
         * Picks the launcher in a fixed order: a support fragment, which is given no options, then
         * a framework fragment, then the context if it is an Activity. Any other context gets a
         * plain startActivity, which drops the request code so no result comes back. The returned
         * ActivityResult wraps the same context.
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
                this.context.startActivity(this.intent, this.options);
            }
            return new ActivityResult(this.context);
        }
    }
}
