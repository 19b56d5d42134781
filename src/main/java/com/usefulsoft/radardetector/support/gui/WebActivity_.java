/*
 * Fills WebActivity from its launch intent and connects its views through the ViewInjector flow.
 * Before super.onCreate, the activity registers with its own injector and reads the from, url and
 * title extras. After the previous injector is restored, the layout is set and each setContentView
 * variant notifies the injector. bindViews then looks up the WebView and the progress bar and
 * loads the page. IntentBuilder writes the same three extra keys and starts the screen.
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

public final class WebActivity_ extends WebActivity implements ViewFinder, InjectionTarget {

  private final ViewInjector injector = new ViewInjector();

  /**
   * Static entry point: chain withFrom, withUrl and withTitle on the returned builder before
   * starting the activity.
   */
  public static WebActivity_.IntentBuilder builder(Context context) {
    return new WebActivity_.IntentBuilder(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.support.gui.WebActivity_");
    // Saves the current injector and makes this one current, and the saved one is put back right
    // after super.onCreate.
    ViewInjector __injectorParent__ = ViewInjector.replace(injector);
    __inject__(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewInjector.replace(__injectorParent__);
    // Setting the layout must follow loadExtras, since the bindViews call it leads to reaches
    // loadPage, which needs url and title.
    setContentView(R.layout.activity_osago_web);
  }

  @Override
  protected void onResume() {
    AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.support.gui.WebActivity_");
    super.onResume();
  }

  @Override
  protected void onStart() {
    AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.support.gui.WebActivity_");
    super.onStart();
  }

  private void __inject__(Bundle savedInstanceState) {
    // Registration comes before loadExtras here, unlike in HtmlActivity_. Both still finish before
    // super.onCreate and before the layout is set, so the fields are ready when bindViews runs.
    ViewInjector.register(this);
    loadExtras();
  }

  @Override
  public <T extends View> T findView(int id) {
    return findViewById(id);
  }

  @Override
  public void bindViews(ViewFinder viewFinder) {
    // Both views must be found before loadPage, because its WebViewClient callbacks use them.
    webView = viewFinder.findView(R.id.webView);
    progress = viewFinder.findView(R.id.progress);
    loadPage();
  }

  /**
   * Each key is copied only if present, so an absent key or a null extras bundle leaves the field
   * unchanged.
   */
  private void loadExtras() {
    Bundle getIntentBundleResult_ = getIntent().getExtras();
    if (getIntentBundleResult_ != null) {
      if (getIntentBundleResult_.containsKey("from")) {
        from = getIntentBundleResult_.getString("from");
      }
      if (getIntentBundleResult_.containsKey("url")) {
        url = getIntentBundleResult_.getString("url");
      }
      if (getIntentBundleResult_.containsKey("title")) {
        title = getIntentBundleResult_.getString("title");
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
    // Re-reads the three extras from the new intent, but this call does not reload the page
    // already shown.
    loadExtras();
  }

  public static class IntentBuilder extends ActivityIntentBuilder<WebActivity_.IntentBuilder> {

    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, WebActivity_.class);
    }

    @Override
    public ActivityResult startForResult(int requestCode) {
      // Launch order is the support fragment, then the platform fragment, then an Activity context
      // with a result. Otherwise a plain startActivity is used, which ignores requestCode. The
      // returned ActivityResult wraps the context.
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

    public WebActivity_.IntentBuilder withFrom(String value) {
      return super.extra("from", value);
    }

    public WebActivity_.IntentBuilder withUrl(String value) {
      return super.extra("url", value);
    }

    public WebActivity_.IntentBuilder withTitle(String value) {
      return super.extra("title", value);
    }
  }

}
