/*
 * Shows an article screen by building an HtmlFragment from the title and fileName fields and
 * placing it in the R.id.htmlFragment container. Both fields must be filled before loadFragment
 * runs, because the builder takes their values when the fragment is built.
 */
package main.java.com.usefulsoft.radardetector.support.gui;

import android.os.Bundle;

import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.analytics.gui.HorizontalTransitionActivity;

import app.analytics.HtmlFragment;

public class HtmlActivity extends HorizontalTransitionActivity {

    String title;

    String fileName;

    HtmlFragment contentFragment;

    public void loadFragment() {
        contentFragment = HtmlFragment.builder()
                .setTitle(title)
                .setFileName(fileName)
                .build();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.htmlFragment, contentFragment)
                .commit();
    }

    @Override
    public boolean isNavigationHidden() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "Статья";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and clears savedState, a static field that every HtmlFragment
        // instance shares.
        HtmlFragment.savedState = null;
    }
}
