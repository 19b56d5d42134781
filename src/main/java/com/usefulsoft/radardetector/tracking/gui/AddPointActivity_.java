/*
 * Fills the fields of AddPointActivity from intent extras and from the views of the
 * add_point_screen layout, and routes each tap to one of the superclass's handlers. In onCreate,
 * extras are injected and this activity's ViewInjector is made current only around super.onCreate.
 * The layout is then set, and every setContentView overload notifies the injector once the new
 * content is installed. bindViews takes any ViewFinder and binds views, listeners and the final
 * init() call in one pass. The nested Builder writes the same five extra keys ("id", "position",
 * "type", "edit", "speedLimit") that injectExtras reads, so a key renamed on one side must be
 * renamed on the other.
 */
package main.java.com.usefulsoft.radardetector.tracking.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;

import app.analytics.ActivityIntentBuilder;
import app.analytics.ActivityResult;
import app.analytics.InjectionTarget;
import app.analytics.PointType;
import app.analytics.ViewFinder;
import app.analytics.ViewInjector;

/**
 * Implements ViewFinder so views can be found by id through findViewById, and InjectionTarget so
 * its bindViews can be driven by a ViewInjector.
 */
public final class AddPointActivity_ extends AddPointActivity
    implements ViewFinder, InjectionTarget
{

    /**
     * Each activity instance owns its own injector; onCreate makes it the current one only around
     * init and super.onCreate, then puts back whichever injector was current before.
     */
    private final ViewInjector viewInjector = new ViewInjector();

    /**
     * Callers chain, for example builder(context).withType(type).withPosition(pos), to fill an
     * Intent whose extras injectExtras later reads back under the same keys.
     */
    public static AddPointActivity_.Builder builder(Context context) {
        return new AddPointActivity_.Builder(context);
    }

    /**
     * savedInstanceState is not read here; field values come only from the intent's extras, so a
     * recreated activity takes them from getIntent again.
     */
    private void init(Bundle savedInstanceState) {
        ViewInjector.register(this);
        injectExtras();
    }

    /**
     * Each field is assigned only when its key is present, so an absent key leaves the field as it
     * was: an intent built with withType and withPosition but no withEdit leaves editMode
     * untouched.
     */
    private void injectExtras() {
        // getExtras returns null for an intent with no extras, and then every assignment below is
        // skipped.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("position")) {
                // The cast is unchecked against the stored value, so a "position" extra of another
                // Parcelable type fails here with ClassCastException.
                positionInfo = ((PositionInfo) extras_.getParcelable("position"));
            }
            if (extras_.containsKey("type")) {
                type = ((PointType) extras_.getSerializable("type"));
            }
            if (extras_.containsKey("speedLimit")) {
                // The "speedLimit" key fills speedIndex; Builder.withSpeedLimit writes under that
                // same key.
                speedIndex = (extras_.getInt("speedLimit"));
            }
            if (extras_.containsKey("edit")) {
                editMode = (extras_.getBoolean("edit"));
            }
            if (extras_.containsKey("id")) {
                pointId = (extras_.getLong("id"));
            }
        }
    }

    @Override
    public <T extends View> T findView(int resourceId) {
        // The cast to T is not checked here, so a wrong view type surfaces as ClassCastException
        // where the result is assigned; an id absent from the layout yields null.
        return ((T)(findViewById(resourceId)));
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Field names do not always match their ids (extraPanel comes from R.id.camera,
        // controlsRow from R.id.stop), so go by the id when editing the layout.
        decreaseButton = (((ImageView) finder.findView(R.id.speedLower)));
        increaseButton = (((ImageView) finder.findView(R.id.speedHigher)));
        extraPanel = (((View) finder.findView(R.id.camera)));
        cameraIcon = (((ImageView) finder.findView(R.id.cameraSign)));
        scrollHint = (((TextView) finder.findView(R.id.cameraText)));
        controlsRow = (((View) finder.findView(R.id.stop)));
        stopLineIcon = (((ImageView) finder.findView(R.id.stopSign)));
        infoText = (((TextView) finder.findView(R.id.stopText)));
        cityPanel = (((View) finder.findView(R.id.publicTransport)));
        publicTransportIcon = (((ImageView) finder.findView(R.id.publicTransportSign)));
        ruralPanel = (((View) finder.findView(R.id.roadSide)));
        roadSideIcon = (((ImageView) finder.findView(R.id.roadSideSign)));
        fieldsPanel = (((View) finder.findView(R.id.line)));
        lineIcon = (((ImageView) finder.findView(R.id.lineSign)));
        typeIndicator = (((View) finder.findView(R.id.ambush)));
        ambushIcon = (((ImageView) finder.findView(R.id.ambushSign)));
        tipText = (((TextView) finder.findView(R.id.ambushText)));
        modeRow = (((View) finder.findView(R.id.post)));
        policeIcon = (((ImageView) finder.findView(R.id.postSign)));
        pairBeginView = (((View) finder.findView(R.id.pair)));
        pairIcon = (((ImageView) finder.findView(R.id.pairSign)));
        statusText = (((TextView) finder.findView(R.id.pairText)));
        pairEndView = (((View) finder.findView(R.id.danger)));
        dangerIcon = (((ImageView) finder.findView(R.id.dangerSign)));
        labelText = (((TextView) finder.findView(R.id.dangerText)));
        rulesPanel = (((View) finder.findView(R.id.allRules)));
        allRulesIcon = (((ImageView) finder.findView(R.id.allRulesSign)));
        signPanel = (((View) finder.findView(R.id.tunnel)));
        tunnelIcon = (((ImageView) finder.findView(R.id.tunnelSign)));
        spareView = (((View) finder.findView(R.id.paid)));
        paidIcon = (((ImageView) finder.findView(R.id.paidSign)));
        defaultTargetView = (((View) finder.findView(R.id.sixRow)));
        emptyStateView = (((View) finder.findView(R.id.showMore)));
        speedPanel = (((View) finder.findView(R.id.speedBlock)));
        speedLimitIcon = (((ImageView) finder.findView(R.id.speedLimitSign)));
        speedLimitText = (((TextView) finder.findView(R.id.speedLimitText)));
        hintOverlay = (((View) finder.findView(R.id.scrollPrev)));
        // The two tap areas and the done and cancel buttons are held only in locals, since they
        // are needed just to attach listeners.
        View speedLowerTap = finder.findView(R.id.speedLowerTap);
        View speedHigherTap = finder.findView(R.id.speedHigherTap);
        View doneButton = finder.findView(R.id.done);
        View cancelButton = finder.findView(R.id.cancel);
        // Every listener is attached only if its view was found, so a layout missing an id leaves
        // that action unwired rather than throwing.
        if (speedLowerTap!= null) {
            speedLowerTap.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    decreaseSpeedLimit();
                }

            }
            );
        }
        if (speedHigherTap!= null) {
            speedHigherTap.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    increaseSpeedLimit();
                }

            }
            );
        }
        // Twelve sign rows, from here through spareView, all call onSignTapped with the tapped
        // view, so that view argument is the only thing telling them apart in this class.
        if (extraPanel!= null) {
            extraPanel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (controlsRow!= null) {
            controlsRow.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (fieldsPanel!= null) {
            fieldsPanel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (typeIndicator!= null) {
            typeIndicator.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (modeRow!= null) {
            modeRow.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (pairBeginView!= null) {
            pairBeginView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (pairEndView!= null) {
            pairEndView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (rulesPanel!= null) {
            rulesPanel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (cityPanel!= null) {
            cityPanel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (ruralPanel!= null) {
            ruralPanel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (signPanel!= null) {
            signPanel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (spareView!= null) {
            spareView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        // showMore scrolls to the default view, while scrollPrev below scrolls back to the top.
        if (emptyStateView!= null) {
            emptyStateView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    scrollToDefaultView();
                }

            }
            );
        }
        if (hintOverlay!= null) {
            hintOverlay.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    scrollToTop();
                }

            }
            );
        }
        // Done hands off to onDonePressed and cancel to closeActivity; neither one reads any state
        // here.
        if (doneButton!= null) {
            doneButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onDonePressed();
                }

            }
            );
        }
        if (cancelButton!= null) {
            cancelButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    closeActivity();
                }

            }
            );
        }
        // This no-argument init is distinct from init(Bundle) above and runs only after every view
        // field and listener in this method is in place.
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The timestamp is recorded before any other work, so the traced onCreate span includes
        // extra injection and layout inflation.
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.tracking.gui.AddPointActivity_");
        // replace returns the injector that was current, kept so it can be restored after
        // super.onCreate.
        ViewInjector previousViewInjector = ViewInjector.replace(viewInjector);
        // Extras are injected before super.onCreate, so positionInfo, type, speedIndex, editMode
        // and pointId are already set when the superclass's onCreate runs.
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring right away keeps this injector current only during super.onCreate; the
        // setContentView below notifies this.viewInjector directly, so it need not be current
        // then.
        ViewInjector.replace(previousViewInjector);
        // This goes through the overridden setContentView below, so notifyViewsChanged runs once
        // the add_point_screen views exist.
        setContentView(R.layout.add_point_screen);
    }

    @Override
    protected void onResume() {
        // As in onStart, the trace time is taken before super so it marks when the call began.
        AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.tracking.gui.AddPointActivity_");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.tracking.gui.AddPointActivity_");
        super.onStart();
    }

    /**
     * All three setContentView overloads call notifyViewsChanged only after super has installed the
     * new content, so lookups by id run against the new hierarchy.
     */
    @Override
    public void setContentView(int layoutResID) {
        // super must install the content first, or notifyViewsChanged would look up ids in the
        // previous hierarchy.
        super.setContentView(layoutResID);
        viewInjector.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewsChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewsChanged(this);
    }

    /**
     * Replacing the intent runs injectExtras again, so keys in the new intent overwrite fields
     * while absent keys keep their earlier values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        // super.setIntent comes first because injectExtras reads getIntent, which returns the new
        // intent only after this call.
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * A fluent builder for the {@link main.java.com.usefulsoft.radardetector.tracking.gui.AddPointActivity}.
     * 
     */
    public static class Builder
        extends ActivityIntentBuilder<AddPointActivity_.Builder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public Builder(Context context) {
            // The target class is AddPointActivity_, not its superclass, so the launched activity
            // is the one that performs this injection.
            super(context, AddPointActivity_.class);
        }

        /**
         * Stored under "id", which injectExtras reads into pointId with getLong.
         */
        public AddPointActivity_ .Builder withPointId(long pointId) {
            return super.extra("id", pointId);
        }

        public AddPointActivity_ .Builder withPosition(PositionInfo position) {
            // Stored under "position"; injectExtras reads it back with getParcelable, so
            // PositionInfo travels as a Parcelable.
            return super.extra("position", position);
        }

        public AddPointActivity_ .Builder withType(PointType type) {
            // Stored under "type" and read back with getSerializable, so PointType travels as a
            // Serializable.
            return super.extra("type", type);
        }

        public AddPointActivity_ .Builder withEdit(boolean edit) {
            // Stored under "edit", which fills editMode.
            return super.extra("edit", edit);
        }

        @Override
        public ActivityResult startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, options);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, options);
                    } else {
                        // A context that is not an Activity gets a plain startActivity, so
                        // requestCode is dropped and no result comes back to the caller.
                        context.startActivity(intent, options);
                    }
                }
            }
            // The returned ActivityResult wraps only the context, whichever branch launched the
            // intent.
            return new ActivityResult(context);
        }

        public AddPointActivity_ .Builder withSpeedLimit(int speedLimit) {
            // The key must stay "speedLimit" to match injectExtras, which reads it with getInt
            // into speedIndex.
            return super.extra("speedLimit", speedLimit);
        }

    }

}
