/*
 * Wires StatisticActivity into the ViewInjector flow and into Firebase Performance start-up
 * timing. During onCreate a private injector is made current so that registration goes to it, and
 * then the previous injector is put back. After that the layout is set, every setContentView
 * variant notifies the injector, and bindViews, the InjectionTarget callback, shows the fragment.
 * Because of this order the fragment is added only once the content view and its container exist.
 */
package main.java.com.usefulsoft.radardetector.statistic;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.smartdriver.antiradar.pro.R;

import app.analytics.InjectionTarget;
import app.analytics.ViewFinder;
import app.analytics.ViewInjector;

public final class StatisticActivity_ extends StatisticActivity implements ViewFinder, InjectionTarget {

  private final ViewInjector injector = new ViewInjector();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppStartTrace.setLauncherActivityOnCreateTime("main.java.com.usefulsoft.radardetector.statistic.StatisticActivity_");
    // replace returns the injector that was current, which is kept here so it can be restored once
    // super.onCreate has run.
    ViewInjector __injectorParent__ = ViewInjector.replace(injector);
    __inject__(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewInjector.replace(__injectorParent__);
    // The layout is set only after super.onCreate. Setting it runs view injection, which leads to
    // bindViews.
    setContentView(R.layout.activity_fragment);
  }

  @Override
  protected void onResume() {
    AppStartTrace.setLauncherActivityOnResumeTime("main.java.com.usefulsoft.radardetector.statistic.StatisticActivity_");
    super.onResume();
  }

  @Override
  protected void onStart() {
    AppStartTrace.setLauncherActivityOnStartTime("main.java.com.usefulsoft.radardetector.statistic.StatisticActivity_");
    super.onStart();
  }

  private void __inject__(Bundle savedInstanceState) {
    // Registration happens while this activity's own injector is the current one.
    ViewInjector.register(this);
  }

  @Override
  public <T extends View> T findView(int id) {
    return findViewById(id);
  }

  @Override
  public void bindViews(ViewFinder viewFinder) {
    showFragment();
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

}
