package main.java.com.usefulsoft.radardetector.server.mobile;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.analytics.PointType;
import app.analytics.RadarPoint;
import app.analytics.ServiceLocator2;
import launch.DeviceState;
import launch.SoundClips;
import main.java.com.usefulsoft.radardetector.tracking.gui.Ride;

/** Live mobile points around the car during a ride (started behind the licence check, see Ride). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class MobilePointsTest {

    @Test
    public void anotherDriversAmbushNearTheCarArrivesWarnsAndIsReported() throws Exception {
        Ride ride = Ride.start();
        ride.shift = 0.6; // a road away from the base's cameras
        long ambush = Ride.reportAmbush(ride.at(30)); // 440 m ahead of the start

        ride.drive(0, 4); // the first fixes: the blocks around the car are followed
        DeviceState.waitUntil("the live point", () -> ServiceLocator2.getPointStorage().getPointById(ride.app, ambush) != null);
        RadarPoint point = ServiceLocator2.getPointStorage().getPointById(ride.app, ambush);
        assertEquals(2, point.source);
        assertEquals(PointType.Ambush, point.type);

        ride.drive(4, 12);
        assertEquals(ambush, ride.screen().getCurrentWarning().point.id);
        Ride.pointsEvent("alert", ambush);
    }
}
