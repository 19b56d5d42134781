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

public final class AddPointActivity_ extends AddPointActivity
    implements ViewFinder, InjectionTarget
{

    private final ViewInjector viewInjector = new ViewInjector();

    public static AddPointActivity_.Builder builder(Context context) {
        return new AddPointActivity_.Builder(context);
    }

    /**
     * Registers this activity with ViewInjector and then loads the intent extras into the fields.
     */
    private void init(Bundle savedInstanceState) {
        ViewInjector.register(this);
        injectExtras();
    }

    /**
     * Each field is assigned only when its key is present. Missing keys, or no extras at all,
     * leave the field at its current value. The key strings must match those written by Builder;
     * "id" fills pointId.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("position")) {
                position = ((PositionInfo) extras_.getParcelable("position"));
            }
            if (extras_.containsKey("type")) {
                type = ((PointType) extras_.getSerializable("type"));
            }
            if (extras_.containsKey("speedLimit")) {
                speedLimit = (extras_.getInt("speedLimit"));
            }
            if (extras_.containsKey("edit")) {
                edit = (extras_.getBoolean("edit"));
            }
            if (extras_.containsKey("id")) {
                pointId = (extras_.getLong("id"));
            }
        }
    }

    /**
     * The cast to T is unchecked. A view of the wrong class fails with ClassCastException at the
     * caller's cast, not here. An id absent from the layout gives null.
     */
    @Override
    public <T extends View> T showSpeedLimit(int resourceId) {
        return ((T)(findViewById(resourceId)));
    }

    /**
     * The views are looked up through the given finder. Listeners are attached only to views that
     * were found, so a layout without one of these ids simply has no handler for it.
     */
    @Override
    public void bindViews(ViewFinder finder) {
        speedLower = (((ImageView) finder.showSpeedLimit(R.id.speedLower)));
        speedHigher = (((ImageView) finder.showSpeedLimit(R.id.speedHigher)));
        camera = (((View) finder.showSpeedLimit(R.id.camera)));
        cameraSign = (((ImageView) finder.showSpeedLimit(R.id.cameraSign)));
        cameraText = (((TextView) finder.showSpeedLimit(R.id.cameraText)));
        stop = (((View) finder.showSpeedLimit(R.id.stop)));
        stopSign = (((ImageView) finder.showSpeedLimit(R.id.stopSign)));
        stopText = (((TextView) finder.showSpeedLimit(R.id.stopText)));
        publicTransport = (((View) finder.showSpeedLimit(R.id.publicTransport)));
        publicTransportSign = (((ImageView) finder.showSpeedLimit(R.id.publicTransportSign)));
        roadSide = (((View) finder.showSpeedLimit(R.id.roadSide)));
        roadSideSign = (((ImageView) finder.showSpeedLimit(R.id.roadSideSign)));
        line = (((View) finder.showSpeedLimit(R.id.line)));
        lineSign = (((ImageView) finder.showSpeedLimit(R.id.lineSign)));
        ambush = (((View) finder.showSpeedLimit(R.id.ambush)));
        ambushSign = (((ImageView) finder.showSpeedLimit(R.id.ambushSign)));
        ambushText = (((TextView) finder.showSpeedLimit(R.id.ambushText)));
        post = (((View) finder.showSpeedLimit(R.id.post)));
        postSign = (((ImageView) finder.showSpeedLimit(R.id.postSign)));
        pair = (((View) finder.showSpeedLimit(R.id.pair)));
        pairSign = (((ImageView) finder.showSpeedLimit(R.id.pairSign)));
        pairText = (((TextView) finder.showSpeedLimit(R.id.pairText)));
        danger = (((View) finder.showSpeedLimit(R.id.danger)));
        dangerSign = (((ImageView) finder.showSpeedLimit(R.id.dangerSign)));
        dangerText = (((TextView) finder.showSpeedLimit(R.id.dangerText)));
        allRules = (((View) finder.showSpeedLimit(R.id.allRules)));
        allRulesSign = (((ImageView) finder.showSpeedLimit(R.id.allRulesSign)));
        tunnel = (((View) finder.showSpeedLimit(R.id.tunnel)));
        tunnelSign = (((ImageView) finder.showSpeedLimit(R.id.tunnelSign)));
        paid = (((View) finder.showSpeedLimit(R.id.paid)));
        paidSign = (((ImageView) finder.showSpeedLimit(R.id.paidSign)));
        sixRow = (((View) finder.showSpeedLimit(R.id.sixRow)));
        showMore = (((View) finder.showSpeedLimit(R.id.showMore)));
        speedBlock = (((View) finder.showSpeedLimit(R.id.speedBlock)));
        speedLimitSign = (((ImageView) finder.showSpeedLimit(R.id.speedLimitSign)));
        speedLimitText = (((TextView) finder.showSpeedLimit(R.id.speedLimitText)));
        scrollPrev = (((View) finder.showSpeedLimit(R.id.scrollPrev)));
        // These four are used only to attach listeners, so they stay local and are not kept as
        // fields.
        View speedLowerTap = finder.showSpeedLimit(R.id.speedLowerTap);
        View speedHigherTap = finder.showSpeedLimit(R.id.speedHigherTap);
        View doneButton = finder.showSpeedLimit(R.id.done);
        View cancelButton = finder.showSpeedLimit(R.id.cancel);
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
        // Every sign block shares onSignTapped and passes the tapped view, so the handler has to
        // tell them apart by that view.
        if (camera!= null) {
            camera.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (stop!= null) {
            stop.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (line!= null) {
            line.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (ambush!= null) {
            ambush.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (post!= null) {
            post.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (pair!= null) {
            pair.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (danger!= null) {
            danger.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (allRules!= null) {
            allRules.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (publicTransport!= null) {
            publicTransport.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (roadSide!= null) {
            roadSide.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (tunnel!= null) {
            tunnel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (paid!= null) {
            paid.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSignTapped(view);
                }

            }
            );
        }
        if (showMore!= null) {
            showMore.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    scrollToDefaultView();
                }

            }
            );
        }
        if (scrollPrev!= null) {
            scrollPrev.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    scrollToTop();
                }

            }
            );
        }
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
        // Runs last, after every field above has been assigned.
        setLocation();
    }

    /**
     * The order matters: the view injector is swapped in and the extras are read before
     * super.onCreate, so the base class already sees position, type, speedLimit, edit and pointId
     * when its onCreate runs. The previous injector is put back right after, and only then is the
     * layout set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.tracking.gui.AddPointActivity_");
        // replace returns the injector that was active before, kept here so it can be restored
        // after super.onCreate.
        ViewInjector previousViewInjector = ViewInjector.replace(viewInjector);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(previousViewInjector);
        // This goes through the overridden setContentView below, so notifyViewChanged runs once
        // the add_point_screen views exist.
        setContentView(R.layout.add_point_screen);
    }

    @Override
    protected void onResume() {
        // The AppStartTrace call records the time before super runs, and the class name string is
        // passed as it stands.
        AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.tracking.gui.AddPointActivity_");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.tracking.gui.AddPointActivity_");
        super.onStart();
    }

    /**
     * All three setContentView overloads call notifyViewChanged only after super has installed the
     * new content, so lookups by id run against the new hierarchy.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    /**
     * A replacement intent re-reads the extras. Only keys present in the new intent overwrite
     * fields, so values from the earlier intent stay for any key it lacks.
     */
    @Override
    public void setIntent(Intent newIntent) {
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
            super(context, AddPointActivity_.class);
        }

        /**
         * Stored under "id", the key injectExtras reads back into pointId.
         */
        public AddPointActivity_ .Builder withPointId(long pointId) {
            return super.extra("id", pointId);
        }

        public AddPointActivity_ .Builder withPosition(PositionInfo position) {
            return super.extra("position", position);
        }

        public AddPointActivity_ .Builder withType(PointType type) {
            return super.extra("type", type);
        }

        public AddPointActivity_ .Builder withEdit(boolean edit) {
            return super.extra("edit", edit);
        }

        /**
         * Launch precedence: support fragment, then platform fragment, then an Activity context. A
         * result comes back to the fragment or activity that started it.
         */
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
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is not used on this path.
                        context.startActivity(intent, options);
                    }
                }
            }
            // The returned ActivityResult wraps the context, whichever path launched the intent.
            return new ActivityResult(context);
        }

        /**
         * Stored as an int under "speedLimit", the key and type injectExtras reads with getInt.
         */
        public AddPointActivity_ .Builder withSpeedLimit(int speedLimit) {
            return super.extra("speedLimit", speedLimit);
        }

    }

}
