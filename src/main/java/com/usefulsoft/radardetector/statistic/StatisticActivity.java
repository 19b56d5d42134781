/*
 * Shows the statistics screen by placing a StatisticFragment in the R.id.fragment container.
 */
package main.java.com.usefulsoft.radardetector.statistic;

import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;

import app.analytics.StatisticFragment;

public class StatisticActivity extends BaseActivity {
    @Override
    public String getScreenName() {
        return "Статистика";
    }

    /**
     * Needs a layout holding R.id.fragment to be set already, and each call builds a new fragment.
     */
    public void showFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment, new StatisticFragment())
                .commit();
    }
}
