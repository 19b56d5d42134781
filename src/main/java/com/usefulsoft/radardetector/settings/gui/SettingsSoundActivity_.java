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

import app.analytics.evm;
import app.analytics.evq;
import app.analytics.ewg;
import app.analytics.ewh;
import app.analytics.ewi;

/**
 * Binds views and click handlers after setContentView, then calls reload(). Started through
 * intent(context).
 */
public final class SettingsSoundActivity_
    extends SettingsSoundActivity
    implements ewg, ewh
{

    private final ewi onViewChangedNotifier_ = new ewi();

    public static SettingsSoundActivity_.IntentBuilder intent(Context context) {
        return new SettingsSoundActivity_.IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records lifecycle times for Firebase Performance Monitoring.
        AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.settings.gui.SettingsSoundActivity_");
        ewi previousNotifier = ewi.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        ewi.a(previousNotifier);
        // Runs after super.onCreate, so audioManager is set before views are bound and reload()
        // runs.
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
        ewi.a((ewh) this);
    }

    @Override
    public <T extends View> T a(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Runs after the layout is set, so the lookups in a(ewg) can find the views. The other
        // overloads follow the same order.
        onViewChangedNotifier_.a((ewg) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a((ewg) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.a((ewg) this);
    }

    /**
     * Views missing from the layout get no click handler. reload() comes last so refreshSettings
     * sees volumeSeek and voiceDivider bound.
     */
    @Override
    public void a(ewg hasViews) {
        volumeSeek = ((SeekBar) hasViews.a(R.id.volumeSeek));
        voiceDivider = hasViews.a(R.id.voiceDivider);
        View view_volumeImage = hasViews.a(R.id.volumeImage);
        View view_fromMedia = hasViews.a(R.id.fromMedia);
        View view_fromPhone = hasViews.a(R.id.fromPhone);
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
        reload();
    }

    public static class IntentBuilder extends evm<SettingsSoundActivity_.IntentBuilder> {

        private Fragment fragment16_;
        private android.support.v4.app.Fragment fragment_;

        public IntentBuilder(Context context) {
            super(context, SettingsSoundActivity_.class);
        }

        /**
         * Starts from the first available of the support fragment, the platform fragment or an
         * Activity. Otherwise it uses startActivity, where requestCode has no effect.
         */
        @Override
        public evq a(int requestCode) {
            if (fragment_!= null) {
                fragment_.startActivityForResult(c, requestCode);
            } else if (fragment16_!= null) {
                fragment16_.startActivityForResult(c, requestCode, a);
            } else if (b instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) b, c, requestCode, a);
            } else {
                b.startActivity(c, a);
            }
            return new evq(b);
        }

    }

}
