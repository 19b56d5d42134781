/*
 * Wires PremiumStatusUpdateActivity to its layout and launch arguments. onCreate swaps in this
 * instance's ViewInjector, registers the activity and reads the intent extras. It then runs the
 * parent's onCreate, restores the previous injector and sets the layout. Each setContentView
 * override notifies the injector after the views exist. bindViews looks each view up, attaches
 * click handlers to the buttons that are present and finally calls refreshStatus. IntentBuilder
 * puts the "from" extra into the launch intent and starts the activity from a support fragment, a
 * framework fragment or the context.
 */
package main.java.com.usefulsoft.radardetector.premium.gui;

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
import app.analytics.ViewFinder;
import app.analytics.InjectionTarget;
import app.analytics.ViewInjector;

public final class PremiumStatusUpdateActivity_
        extends PremiumStatusUpdateActivity
        implements ViewFinder, InjectionTarget
{
    /**
     * One injector per activity instance. It is installed globally only during onCreate and
     * notified on every setContentView.
     */
    private final ViewInjector injectorHelper = new ViewInjector();

    public static IntentBuilder newIntentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    private void inject(Bundle savedInstanceBundle)
    {
        // Registers this activity before super.onCreate so it is already known when the parent's
        // onCreate runs.
        ViewInjector.register((InjectionTarget) this);
        readIntentExtras();
    }

    private void readIntentExtras()
    {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Each field changes only when its key is present, so a missing extra leaves from as null
        // and updateCompleted as false. A null extras bundle skips both reads.
        if (extras != null) if (extras.containsKey("from")) from = extras.getString("from");
        if (extras != null) if (extras.containsKey("updateCompleted")) updateCompleted = extras.getBoolean("updateCompleted");
    }

    @Override
    public <T extends View> T findView(int id)
    {
        // The generic return performs an unchecked cast, so a wrong type only fails where the
        // caller assigns the result.
        return findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder viewFinder)
    {
        // Each cast assumes the layout's view type; an id missing from the layout yields null.
        this.daysLeftView = (TextView) viewFinder.findView(R.id.daysLeft);
        this.daysTextView = (TextView) viewFinder.findView(R.id.daysText);
        this.statusBlock = (View) viewFinder.findView(R.id.statusBlock);
        this.triangle = (ImageView) viewFinder.findView(R.id.triangle);
        this.statusIcon = (ImageView) viewFinder.findView(R.id.statusIcon);
        this.statusText = (TextView) viewFinder.findView(R.id.statusText);
        this.pointUpdate = (TextView) viewFinder.findView(R.id.pointUpdate);
        this.pointVoice = (TextView) viewFinder.findView(R.id.pointVoice);
        this.pointBackground = (TextView) viewFinder.findView(R.id.pointBackground);
        this.pointFastStart = (TextView) viewFinder.findView(R.id.pointFastStart);
        this.pointVideo = (TextView) viewFinder.findView(R.id.pointVideo);
        this.buyButton = (Button) viewFinder.findView(R.id.buy);
        this.freePremiumButton = (Button) viewFinder.findView(R.id.freePremium);
        this.okButton = (Button) viewFinder.findView(R.id.ok);
        this.closeButton = viewFinder.findView(R.id.close);
        // Listeners are attached only to the views that exist, so a layout without one of these
        // buttons still binds.
        if (buyButton != null)
        {
            buyButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    PremiumStatusUpdateActivity_.this.buyClicked(view);
                }
            });
        }
        if (freePremiumButton != null)
        {
            freePremiumButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    PremiumStatusUpdateActivity_.this.freePremiumClicked(view);
                }
            });
        }
        if (okButton != null)
        {
            okButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    PremiumStatusUpdateActivity_.this.okClicked(view);
                }
            });
        }
        if (closeButton != null)
        {
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    PremiumStatusUpdateActivity_.this.closeScreen();
                }
            });
        }
        // Runs last so that every field refreshStatus touches has already been assigned. Because
        // of the null checks above, views absent from the layout would fail there.
        refreshStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Reports this activity's onCreate time to Firebase Performance start tracing, alongside
        // the matching hooks in onStart and onResume.
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.premium.gui.PremiumStatusUpdateActivity_");
        // replace returns the injector it displaces. This one stays installed only around inject
        // and super.onCreate, and the old one is put back afterwards.
        ViewInjector previousViewInjector = ViewInjector.replace(injectorHelper);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(previousViewInjector);
        // Goes through the override below, so the injector is notified once the layout is
        // inflated.
        setContentView(R.layout.activity_premium_status_update);
    }

    @Override
    protected void onResume()
    {
        AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.premium.gui.PremiumStatusUpdateActivity_");
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.premium.gui.PremiumStatusUpdateActivity_");
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Notifies only after super has set the content, so lookups through findView can find the
        // new views.
        injectorHelper.notifyViewsChanged((ViewFinder) this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        injectorHelper.notifyViewsChanged((ViewFinder) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        injectorHelper.notifyViewsChanged((ViewFinder) this);
    }

    @Override
    public void setIntent(Intent newIntent)
    {
        // Re-reads the extras so from and updateCompleted follow a replacement intent. The status
        // is not redrawn here.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<PremiumStatusUpdateActivity_.IntentBuilder>
    {
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context)
        {
            super(context, PremiumStatusUpdateActivity_.class);
        }

        /**
         * Stores the "from" extra that readIntentExtras copies into the activity's from field.
         */
        public PremiumStatusUpdateActivity_.IntentBuilder withFrom(String from)
        {
            return super.extra("from", from);
        }

        @Override
        public ActivityResult startForResult(int requestCode)
        {
            // Precedence is support fragment, then framework fragment, then the context. The
            // support-fragment path does not pass options.
            if (supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, requestCode);
            }
            else if (fragment != null)
            {
                fragment.startActivityForResult(intent, requestCode, options);
            }
            else
            {
                if (context instanceof Activity)
                {
                    // An Activity context receives the result in its own onActivityResult for
                    // requestCode.
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, options);
                }
                else
                {
                    // A non-Activity context cannot receive a result, so requestCode is dropped
                    // and the activity is just started.
                    context.startActivity(intent, options);
                }
            }
            return new ActivityResult(context);
        }
    }
}
