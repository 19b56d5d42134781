/*
 * Extends the promo screen with view binding, intent extras and start-up timing. In onCreate it
 * swaps its own ViewInjector in as the current one, registers itself and reads the from extra into
 * source, runs the parent's onCreate, restores the previous injector, and only then sets the
 * layout. Each setContentView overload hands the activity to its injector after the new views
 * exist. bindViews, given a ViewFinder, looks up every view, wires button and cancel clicks to the
 * parent's handlers and ends with refreshUi. IntentBuilder is the matching launcher and stores
 * from under the key that injectExtras reads.
 */
package main.java.com.usefulsoft.radardetector.action.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.smartdriver.antiradar.pro.R;

import app.analytics.ActivityIntentBuilder;
import app.analytics.ActivityResult;
import app.analytics.ViewFinder;
import app.analytics.InjectionTarget;
import app.analytics.ViewInjector;

public final class NewYearActivity_ extends NewYearActivity
    implements ViewFinder, InjectionTarget {

    /**
     * One injector per activity; it is the current one only while the parent's onCreate runs.
     */
    private final ViewInjector injector = new ViewInjector();

    public static NewYearActivity_.IntentBuilder intentBuilder(Context context) {
        return new NewYearActivity_.IntentBuilder(context);
    }

    private void initInjection(Bundle savedInstanceState) {
        ViewInjector.register(this);
        injectExtras();
    }

    private void injectExtras() {
        // A null bundle or a missing key leaves source untouched, so a later intent without from
        // keeps the earlier value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("from")) {
                source = extras_.getString("from");
            }
        }
    }

    @Override
    public <T extends View> T findView(int id) {
        return ((T)(findViewById(id)));
    }

    @Override
    public void bindViews(ViewFinder finder) {
        sale = finder.findView(R.id.sale);
        rate = finder.findView(R.id.rate);
        share = finder.findView(R.id.share);
        title = ((TextView) finder.findView(android.support.v4.R.id.title));
        saleCancel = ((TextView) finder.findView(R.id.saleCancel));
        rateCancel = ((TextView) finder.findView(R.id.rateCancel));
        shareCancel = ((TextView) finder.findView(R.id.shareCancel));
        togetherTitle = ((TextView) finder.findView(R.id.togetherTitle));
        togetherSubtitle = ((TextView) finder.findView(R.id.togetherSubtitle));
        togetherExceeded = ((TextView) finder.findView(R.id.togetherExceeded));
        // The clickable buttons stay local; only the sections that hold them are kept as fields.
        View view_saleButton = finder.findView(R.id.saleButton);
        View view_rateButton = finder.findView(R.id.rateButton);
        View view_shareButton = finder.findView(R.id.shareButton);
        if (view_saleButton!= null) {
            view_saleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewYearActivity_.this.sale(view);
                }
            });
        }
        if (view_rateButton!= null) {
            view_rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewYearActivity_.this.rate(view);
                }
            });
        }
        if (view_shareButton!= null) {
            view_shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewYearActivity_.this.share(view);
                }
            });
        }
        // All three cancel links share one handler, so it does not tell which section was
        // dismissed.
        if (saleCancel!= null) {
            saleCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewYearActivity_.this.cancel(view);
                }
            });
        }
        if (rateCancel!= null) {
            rateCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewYearActivity_.this.cancel(view);
                }
            });
        }
        if (shareCancel!= null) {
            shareCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewYearActivity_.this.cancel(view);
                }
            });
        }
        // Runs only after every field is assigned, because refreshUi reads them.
        refreshUi();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The start time is recorded before any other work, including the injector setup.
        AppStartTrace.setLauncherActivityOnCreateTime(this.getClass().getName());
        // replace returns the injector it displaced, which is kept here so it can be put back once
        // super.onCreate returns.
        ViewInjector previousViewInjector = ViewInjector.replace(injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(previousViewInjector);
        // The layout is set last, after the previous injector is back; the override below then
        // notifies this activity's own injector.
        setContentView(R.layout.activity_new_year);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime(this.getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(this.getClass().getName());
        super.onStart();
    }

    /**
     * All three overloads end the same way, so every route for setting content reaches the
     * injector.
     */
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
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<NewYearActivity_.IntentBuilder> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder(Context context) {
            super(context, NewYearActivity_.class);
        }

        /**
         * Stored under the same from key that injectExtras reads in the launched activity.
         */
        public NewYearActivity_.IntentBuilder from(String from) {
            return super.extra("from", from);
        }

        @Override
        public ActivityResult startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This path passes the intent without the inherited options.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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

}
