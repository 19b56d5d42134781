/*
 * Subclass of VideoListActivity that adds view injection, app-start tracing and a typed intent
 * builder. onCreate installs this activity's ViewInjector only for the duration of super.onCreate,
 * registers the activity as the injection target, then restores the previous injector and sets the
 * layout. Each lifecycle override records its timestamp with AppStartTrace before calling super.
 */
package main.java.com.usefulsoft.radardetector.video;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.smartdriver.antiradar.pro.R;

import app.analytics.ActivityIntentBuilder;
import app.analytics.ActivityResult;
import app.analytics.ViewFinder;
import app.analytics.InjectionTarget;
import app.analytics.ViewInjector;

/**
 * Views are wired through the injector. Every setContentView override notifies it, which calls
 * bindViews and so initViews.
 */
public final class VideoListActivity_ extends VideoListActivity
    implements ViewFinder, InjectionTarget {

  /**
   * Each activity instance has its own injector. The static replace call installs it and returns
   * the injector it displaced.
   */
  private final ViewInjector injector = new ViewInjector();

  public static VideoListActivity_.IntentBuilder createIntentBuilder(Context context) {
    return new VideoListActivity_.IntentBuilder(context);
  }

  private void injectFromBundle(Bundle bundle)
  {
    // The bundle is not read. The call only registers this activity with ViewInjector as an
    // injection target.
    ViewInjector.register((InjectionTarget) this);
  }

  @Override
  public <T extends View> T findView(int id)
  {
    return findViewById(id);
  }

  @Override
  public void bindViews(ViewFinder viewFinder)
  {
    initViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.video.VideoListActivity_");
    // The injector is swapped in before super.onCreate so registration lands on this instance,
    // then restored afterwards. setContentView comes last, after the parent has registered
    // shareReceiver, so initViews and the adapter exist only from that point on.
    ViewInjector lastViewInjector = ViewInjector.replace(injector);
    injectFromBundle(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewInjector.replace(lastViewInjector);
    setContentView(R.layout.activity_video_list);
  }

  @Override
  protected void onResume() {
    AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.video.VideoListActivity_");
    super.onResume();
  }

  @Override
  protected void onStart() {
    AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.video.VideoListActivity_");
    super.onStart();
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    injector.notifyViewsChanged((ViewFinder) this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    injector.notifyViewsChanged((ViewFinder) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    injector.notifyViewsChanged((ViewFinder) this);
  }

  public static class IntentBuilder extends ActivityIntentBuilder<VideoListActivity_.IntentBuilder> {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, VideoListActivity_.class);
    }

    /**
     * Launches through the most specific starter that is set: the support fragment first, then the
     * framework fragment, then an Activity context. A non-Activity context cannot deliver a
     * result, so the request code is dropped and a plain startActivity is used. The intent,
     * options and context fields are inherited from ActivityIntentBuilder.
     */
    @Override
    public ActivityResult startForResult(int requestCode)
    {
      if (supportFragment != null) {
        // This path does not pass the options bundle, unlike the other three.
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        fragment.startActivityForResult(intent, requestCode, options);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity)context), intent, requestCode, options);
        } else {
          context.startActivity(intent, options);
        }
      }
      return new ActivityResult(context);
    }

  }

}
