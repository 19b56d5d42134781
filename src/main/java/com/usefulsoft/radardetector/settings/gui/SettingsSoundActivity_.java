/*
 * Binds SettingsSoundActivity to its layout. onCreate briefly installs this instance's
 * ViewInjector so registration attaches to it, runs the base onCreate, and only then sets the
 * layout, which fires bindViews. bindViews assigns volumeSeek and voiceDivider, hooks clicks to
 * volumeImage, fromMedia and fromPhone, and finally calls reload. The lifecycle overrides record
 * start times with AppStartTrace before calling through. IntentBuilder starts the screen from a
 * fragment, an activity or a plain context.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.smartdriver.antiradar.pro.R;

import app.analytics.ActivityIntentBuilder;
import app.analytics.ActivityResult;
import app.analytics.ViewFinder;
import app.analytics.InjectionTarget;
import app.analytics.ViewInjector;

/**
 * Binds views and click handlers after setContentView, then calls reload(). Started through
 * createIntentBuilder(context).
 */
public final class SettingsSoundActivity_
    extends SettingsSoundActivity
    implements ViewFinder, InjectionTarget
{

    /**
     * One notifier per instance; every setContentView overload calls it to run bindViews.
     */
    private final ViewInjector onViewChangedNotifier_ = new ViewInjector();

    public static SettingsSoundActivity_.IntentBuilder createIntentBuilder(Context context) {
        return new SettingsSoundActivity_.IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.settings.gui.SettingsSoundActivity_");
        // replace installs this notifier as the current one so register in init_ attaches to it;
        // the previous notifier is restored after the base onCreate.
        ViewInjector previousNotifier = ViewInjector.replace(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(previousNotifier);
        // Setting the layout after the base onCreate means audioManager already exists when
        // bindViews, reload and refreshSettings run.
        setContentView(R.layout.settings_sound_activity);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.settings.gui.SettingsSoundActivity_");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.settings.gui.SettingsSoundActivity_");
        super.onStart();
    }

    private void init_(Bundle savedInstanceState) {
        ViewInjector.register((InjectionTarget) this);
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Runs after the layout is set, so the lookups in bindViews can find the views. The other
        // overloads follow the same order.
        onViewChangedNotifier_.notifyViewsChanged((ViewFinder) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewsChanged((ViewFinder) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewsChanged((ViewFinder) this);
    }

    @Override
    public void bindViews(ViewFinder hasViews) {
        volumeSeek = ((SeekBar) hasViews.findView(R.id.volumeSeek));
        voiceDivider = hasViews.findView(R.id.voiceDivider);
        View view_volumeImage = hasViews.findView(R.id.volumeImage);
        View view_fromMedia = hasViews.findView(R.id.fromMedia);
        View view_fromPhone = hasViews.findView(R.id.fromPhone);
        // Each handler is attached only if the layout holds that view.
        if (view_volumeImage!= null) {
            view_volumeImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsSoundActivity_.this.volumeImage();
                }

            }
            );
        }
        if (view_fromMedia!= null) {
            view_fromMedia.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsSoundActivity_.this.fromMedia();
                }

            }
            );
        }
        if (view_fromPhone!= null) {
            view_fromPhone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsSoundActivity_.this.fromPhone();
                }

            }
            );
        }
        // Called last so volumeSeek and voiceDivider are assigned before refreshSettings uses
        // them.
        reload();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<SettingsSoundActivity_.IntentBuilder> {

        private Fragment fragment16_;
        private android.support.v4.app.Fragment fragment_;

        public IntentBuilder(Context context) {
            super(context, SettingsSoundActivity_.class);
        }

        /**
         * Launch order: support fragment, then platform fragment with options, then an activity
         * context; any other context starts the activity without a result, and requestCode is
         * ignored.
         */
        @Override
        public ActivityResult startForResult(int requestCode) {
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else if (fragment16_!= null) {
                fragment16_.startActivityForResult(intent, requestCode, options);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, options);
            } else {
                context.startActivity(intent, options);
            }
            return new ActivityResult(context);
        }

    }

}
