package main.java.com.usefulsoft.radardetector.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.SlidingTabStrip;

/**
 * Tab bar over the pages of a ViewPager, one tab per page title; a tap on a tab shows its page. Its
 * tab strip (app.analytics.SlidingTabStrip) draws the selection indicator, which follows the pager
 * as it scrolls, in the colours a {@link TabColorizer} gives.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colour of the selection indicator for each tab.
     */
    public interface TabColorizer {

        int getIndicatorColor(int position);
    }

    private final SlidingTabStrip tabStrip;

    public SlidingTabLayout(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        // The tabs share the full width when they fit.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Makes the tabs from the pager's adapter (set it first) and follows the pager's scrolling.
     */
    public void setViewPager(final ViewPager viewPager) {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setSelected(i == viewPager.getCurrentItem());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabStrip.onPageScrolled(position, 0f);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    tabStrip.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }
}
