/*
 * Fills HtmlActivity from its launch intent and drives it through the ViewInjector flow. onCreate
 * reads the title and fileName extras into fields and registers with its own injector, both before
 * super.onCreate, and then sets the layout. Each setContentView variant notifies the injector, and
 * bindViews builds the fragment from those fields. Callers use IntentBuilder to put the same two
 * extra keys into the intent and to launch the screen.
 */
package main.java.com.usefulsoft.radardetector.support.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.smartdriver.antiradar.pro.R;

import app.analytics.ActivityIntentBuilder;
import app.analytics.ActivityResult;
import app.analytics.InjectionTarget;
import app.analytics.ViewFinder;
import app.analytics.ViewInjector;

public final class HtmlActivity_ extends HtmlActivity implements ViewFinder, InjectionTarget {

  private final ViewInjector injector = new ViewInjector();

  /**
   * Static entry point: chain withTitle and withFileName on the returned builder before starting
   * the activity.
   */
  public static HtmlActivity_.IntentBuilder intent(Context context) {
    return new HtmlActivity_.IntentBuilder(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.support.gui.HtmlActivity_");
    // The outer injector is kept and restored after super.onCreate, so only this activity's
    // registration goes to its own injector.
    ViewInjector __injectorParent__ = ViewInjector.replace(injector);
    __inject__(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewInjector.replace(__injectorParent__);
    // Must come after loadExtras, because setting the layout leads to bindViews and so to
    // loadFragment, which reads title and fileName.
    setContentView(R.layout.activity_html);
  }

  @Override
  protected void onResume() {
    AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.support.gui.HtmlActivity_");
    super.onResume();
  }

  @Override
  protected void onStart() {
    AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.support.gui.HtmlActivity_");
    super.onStart();
  }

  private void __inject__(Bundle savedInstanceState) {
    loadExtras();
    ViewInjector.register(this);
  }

  @Override
  public <T extends View> T findView(int id) {
    return findViewById(id);
  }

  @Override
  public void bindViews(ViewFinder viewFinder) {
    loadFragment();
  }

  /**
   * Copies only the keys that are present. A missing key leaves its field as it was, which is null
   * on first load, and a null extras bundle changes nothing.
   */
  private void loadExtras() {
    Bundle getIntentBundleResult_ = getIntent().getExtras();
    if (getIntentBundleResult_ != null) {
      if (getIntentBundleResult_.containsKey("title")) {
        title = getIntentBundleResult_.getString("title");
      }
      if (getIntentBundleResult_.containsKey("fileName")) {
        fileName = getIntentBundleResult_.getString("fileName");
      }
    }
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
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Refreshes title and fileName from the new intent, and nothing else is re-run here.
    loadExtras();
  }

  public static class IntentBuilder extends ActivityIntentBuilder<HtmlActivity_.IntentBuilder> {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, HtmlActivity_.class);
    }

    @Override
    public ActivityResult startForResult(int requestCode) {
      // Tries the launchers in this order: the support fragment, then the platform fragment, then
      // an Activity context, which gets a result. Otherwise it falls back to a plain
      // startActivity, where requestCode is unused because a context that is not an activity
      // receives no result. The returned ActivityResult wraps the builder's context.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        fragment.startActivityForResult(intent, requestCode, options);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult ((Activity) context, intent, requestCode, options);
      } else {
        context.startActivity(intent, options);
      }
      return new ActivityResult(context);
    }

    public HtmlActivity_.IntentBuilder withTitle(String value) {
      return super.extra("title", value);
    }

    public HtmlActivity_.IntentBuilder withFileName(String value) {
      return super.extra("fileName", value);
    }
  }

}
