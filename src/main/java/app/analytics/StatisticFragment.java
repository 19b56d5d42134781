package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.smartdriver.antiradar.pro.R;

import main.java.com.usefulsoft.radardetector.ui.SlidingTabLayout;

/**
 * Ride statistics in two pages under sliding tabs: the last ride and all rides together, each
 * shown by a RideStatisticsTabFragment.
 */
public class StatisticFragment extends Fragment {

    private static final String KEY_PAGER_ID = "pagerId";

    private int pagerId;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAGER_ID, pagerId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();

        ViewPager pager = new ViewPager(context);
        // Child fragments of the pager are found again by the pager's id after recreation.
        if (pagerId == 0 && savedInstanceState != null) {
            pagerId = savedInstanceState.getInt(KEY_PAGER_ID, 0);
        }
        if (pagerId == 0) {
            pagerId = ViewCompat.generateViewId();
        }
        pager.setId(pagerId);

        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new RideStatisticsTabFragment.Builder()
                        .setReport(position == 0
                                ? ServiceLocator2.getPointStorage().getCurrentRideReport()
                                : ServiceLocator2.getPointStorage().getRideReport(context))
                        .build();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return context.getString(position == 0 ? R.string.menu_statisticsLastRide : R.string.menu_statisticsAllRides);
            }
        });

        SlidingTabLayout tabs = new SlidingTabLayout(context);
        tabs.setViewPager(pager);

        LinearLayout screen = new LinearLayout(context);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(tabs, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        screen.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return screen;
    }
}
