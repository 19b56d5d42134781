package app.analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import launch.AppLauncher;
import launch.SoundClips;
import main.java.com.usefulsoft.radardetector.main.MainActivity_;
import main.java.com.usefulsoft.radardetector.tracking.statistics.RideReport;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU", shadows = SoundClips.ShadowClosingFd.class, instrumentedPackages = TestRide.CLOCK)
public class RideStatisticsTest {

    static void dump(android.view.View v, StringBuilder sb) {
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        if (v instanceof android.widget.TextView) sb.append(" | ").append(((android.widget.TextView) v).getText());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void explore() throws Exception {
        long t0 = System.currentTimeMillis();
        TestRide ride = TestRide.start(-1400);
        long d0 = System.currentTimeMillis();
        ride.drive(36, 90);
        ride.drive(48, 60);
        System.out.println("EXP drive ms " + (System.currentTimeMillis() - d0));
        d0 = System.currentTimeMillis();
        ride.drive(300, 60);
        System.out.println("EXP drive300 ms " + (System.currentTimeMillis() - d0));
        RideReport r = ServiceLocator2.getNetwork().getReport();
        System.out.println("EXP report speed=" + r.getType() + " m=" + r.getStartTime() + " dur=" + r.getDistance().getMillis() + " alerts=" + r.getEndTime() + " sp=" + r.getDuration() + " eco=" + r.getEconomy().getAmount() + "/" + r.getEconomy().getCount() + " " + r.getEconomy().getCurrency());
        System.out.println("EXP clips " + ride.sound.clips);
        MainActivity_ main = ride.stop();
        System.out.println("EXP " + AppLauncher.visibleTexts(main));
        android.support.v4.app.DialogFragment f = (android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AfterRideDialog");
        System.out.println("EXP frag " + f + " " + (f == null ? null : f.getDialog()) + " showing " + (f == null || f.getDialog() == null ? null : f.getDialog().isShowing()));
        if (f != null) for (android.view.View w : launch.Screens.windows()) System.out.println("EXP win " + w);
        if (f != null) { StringBuilder sb = new StringBuilder(); dump(f.getDialog().getWindow().getDecorView(), sb); System.out.println("EXP dialog " + sb); }
        RideStatisticsPrefs p = new RideStatisticsPrefs(ride.app);
        System.out.println("EXP prefs m=" + p.getDistanceInMeters().get() + " min=" + p.getDurationInMinutes().get() + " al=" + p.getAlerts().get() + " sp=" + p.getSpeedExceeds().get() + " eco=" + p.getEconomy().get() + " " + p.getEconomyCurrency().get());
        RideReport c = ServiceLocator2.getSettings().getCurrentRideReport();
        System.out.println("EXP row speed=" + c.getType() + " m=" + c.getStartTime() + " dur=" + c.getDistance().getMillis() + " alerts=" + c.getEndTime() + " sp=" + c.getDuration() + " eco=" + c.getEconomy().getAmount());
        System.out.println("EXP real ms " + (System.currentTimeMillis() - t0));
    }
}
