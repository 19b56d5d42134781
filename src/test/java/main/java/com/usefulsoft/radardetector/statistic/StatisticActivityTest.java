package main.java.com.usefulsoft.radardetector.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.analytics.RideStatisticsPrefs;
import app.analytics.ServiceLocator2;
import app.analytics.TestRide;
import launch.Screens;
import launch.SoundClips;
import main.java.com.usefulsoft.radardetector.ui.SlidingTabLayout;

/**
 * The statistics screen (job 41) after a test ride (TestRide: behind the licence check). Nothing in
 * the app starts StatisticActivity_ (and it has no intent builder): after the launcher start and
 * the ride, it is opened with an explicit intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU", instrumentedPackages = TestRide.CLOCK)
public class StatisticActivityTest {

    @Test
    public void tabsShowTheLastRideFromTheRidesTableAndTheLifetimeTotals() throws Exception {
        // Totals of earlier rides: 100 km in 1 h 30 min, 10 alerts, 3 speedings, 1500 roubles saved.
        RideStatisticsPrefs totals = new RideStatisticsPrefs(RuntimeEnvironment.getApplication());
        totals.getDistanceInMeters().set(100000L);
        totals.getDurationInMinutes().set(90L);
        totals.getAlerts().set(10L);
        totals.getSpeedExceeds().set(3L);
        totals.getEconomy().set(1500);
        TestRide ride = TestRide.start(-1400);
        ride.drive(36, 90);
        ride.drive(48, 60);
        ride.stop();
        long metres = ServiceLocator2.getRideStatistics().getLastReport().getStartTime();

        StatisticActivity_ screen = Screens.open(new Intent(ride.app, StatisticActivity_.class));
        View page = page(screen, 0);
        assertEquals("Сэкономлено: 500 ₽", text(page, R.id.economy));
        assertEquals("Расстояние: 1 км", text(page, R.id.distance));
        assertEquals("В пути: 1 мин", text(page, R.id.duration));
        // the rides table keeps whole minutes: a ride of 1 min and some seconds counts as 60 s
        assertEquals("Средняя скорость: " + metres * 36 / 600 + " км/ч", text(page, R.id.speed));
        assertEquals("Предупреждений: 1", text(page, R.id.alerts));
        assertEquals("Превышений скорости: 1", text(page, R.id.speedings));

        assertEquals("Все поездки", ((TextView) tab(screen, 1)).getText().toString());
        tab(screen, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, find(screen.findViewById(R.id.fragment), ViewPager.class).getCurrentItem());
        assertTrue(tab(screen, 1).isSelected());
        page = page(screen, 1);
        assertEquals("Сэкономлено: 2000 ₽", text(page, R.id.economy));
        assertEquals("Расстояние: 101 км", text(page, R.id.distance));
        assertEquals("В пути: 1 ч 31 мин", text(page, R.id.duration));
        assertEquals("Средняя скорость: " + totals.getDistanceInMeters().get() * 36 / (91 * 600) + " км/ч", text(page, R.id.speed));
        assertEquals("Предупреждений: 11", text(page, R.id.alerts));
        assertEquals("Превышений скорости: 4", text(page, R.id.speedings));
    }

    /** The tab of the sliding tabs at the position. */
    private static View tab(StatisticActivity_ screen, int position) {
        SlidingTabLayout tabs = find(screen.findViewById(R.id.fragment), SlidingTabLayout.class);
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(position);
    }

    /** The view of the pager's page at the position (the pager's adapter tags its pages with their position). */
    private static View page(StatisticActivity_ screen, int position) {
        ViewPager pager = find(screen.findViewById(R.id.fragment), ViewPager.class);
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
