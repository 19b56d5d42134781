package main.java.com.usefulsoft.radardetector.ui;

/**
 * Tab bar over pages; its tab strip (app.analytics.SlidingTabStrip) draws the selection indicator
 * in the colours a {@link TabColorizer} gives.
 */
public class SlidingTabLayout {

    /**
     * Gives the colour of the selection indicator for each tab.
     */
    public interface TabColorizer {

        int getIndicatorColor(int position);
    }
}
