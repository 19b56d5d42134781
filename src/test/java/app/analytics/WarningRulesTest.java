package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.smartdriver.antiradar.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import launch.DeviceState;
import launch.SoundClips;
import main.java.com.usefulsoft.radardetector.tracking.PositionInfo;
import main.java.com.usefulsoft.radardetector.tracking.gui.Ride;

/** The rules the ride's warning engine rests on: the beam, the alert distance, speeding, the repeat threshold, pair zones. */
@RunWith(RobolectricTestRunner.class)
public class WarningRulesTest {

    private static final double LATITUDE = 55.7512;
    private static final double LONGITUDE = 37.61;
    /** 500 m of longitude at this latitude. */
    private static final double EAST_500_M = 0.00798;

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void beamTakesPointsAheadThatFaceTheCarsWay() {
        assertTrue(inBeam(point(RadarPoint.DirectionType.Front, 90, EAST_500_M, 0)));
        assertFalse("watches the other lane", inBeam(point(RadarPoint.DirectionType.Front, 270, EAST_500_M, 0)));
        assertFalse("behind", inBeam(point(RadarPoint.DirectionType.Front, 90, -EAST_500_M, 0)));
        assertFalse("200 m aside", inBeam(point(RadarPoint.DirectionType.Front, 90, EAST_500_M, 0.0018)));
        assertFalse("beyond the alert distance", inBeam(point(RadarPoint.DirectionType.Front, 90, 2 * EAST_500_M, 0)));
        assertTrue("a rear camera 250 m ahead", inBeam(point(RadarPoint.DirectionType.Back, 270, EAST_500_M / 2, 0)));
        assertFalse("a rear camera 500 m ahead", inBeam(point(RadarPoint.DirectionType.Back, 270, EAST_500_M, 0)));
    }

    @Test
    public void alertDistanceFollowsTheSpeedUnlessTheDriverSetsIt() {
        RadarPoint.DirectionType front = RadarPoint.DirectionType.Front;
        assertEquals(700 + shift(60), GeoUtils.getAlertDistance(context, 60, 1000, front), 0);
        assertEquals(1075 + shift(90), GeoUtils.getAlertDistance(context, 90, 1000, front), 0);
        assertEquals(1450 + shift(150), GeoUtils.getAlertDistance(context, 150, 1000, front), 0);
        assertEquals("the point's own distance", 300 + shift(60), GeoUtils.getAlertDistance(context, 60, 300, front), 0);

        new CountryPreferences(context).getCountry().set("de");
        assertEquals(250 + shift(20), GeoUtils.getAlertDistance(context, 20, 1000, RadarPoint.DirectionType.Any), 0);
        assertEquals(400 + shift(60), GeoUtils.getAlertDistance(context, 60, 1000, RadarPoint.DirectionType.Any), 0);
        assertEquals(700 + shift(60), GeoUtils.getAlertDistance(context, 60, 1000, front), 0);

        new SettingsPreferences(context).getWarningDistance().set(500);
        assertEquals(500, GeoUtils.getAlertDistance(context, 120, 1000, front), 0);
    }

    @Test
    public void speedingStartsAtTheLimitPlusTheToleranceAndTurnsTheWarningRed() {
        new SettingsPreferences(context).getSpeedExceedValue().set(20);
        assertTrue(WarningGenerator.isSpeedExceeded(context, 80, 60));
        assertFalse(WarningGenerator.isSpeedExceeded(context, 79, 60));
        assertFalse("no limit", WarningGenerator.isSpeedExceeded(context, 200, 0));

        RadarPoint camera = point(RadarPoint.DirectionType.Front, 90, EAST_500_M, 0);
        Warning warning = new WarningGenerator().createWarning(context, camera, 350, 80, false);
        assertEquals(AlertBackground.Red, warning.background);
        double alertDistance = 950 + shift(80);
        assertEquals(alertDistance, warning.maxDistance, 0);
        assertEquals((int) ((alertDistance - 350) * 100 / alertDistance), warning.percent);
        assertEquals(AlertBackground.Default, new WarningGenerator().createWarning(context, camera, 350, 79, false).background);

        new AppPreferences(context).getCameraEnabled().set(false); // cameras only when speeding
        assertFalse(WarningGenerator.shouldWarn(context, 79, 60, PointType.Camera, RadarPoint.DirectionType.Front));
        assertTrue(WarningGenerator.shouldWarn(context, 80, 60, PointType.Camera, RadarPoint.DirectionType.Front));

        new SettingsPreferences(context).getMoto().set(true); // a motorcycle: no front cameras, still ambushes and police
        assertFalse(WarningGenerator.shouldWarn(context, 80, 60, PointType.Camera, RadarPoint.DirectionType.Front));
        assertTrue(WarningGenerator.isAllowed(context, RadarPoint.DirectionType.Front, PointType.Police));
        assertTrue(WarningGenerator.isAllowed(context, RadarPoint.DirectionType.Back, PointType.Camera));
    }

    @Test
    public void repeatThresholdStepsDownFromMinusTwoAndAHalfAndStopsAtMinusThreeAndAHalf() {
        WarningThreshold.reset();
        assertEquals("no camera passed lately", -3.5f, WarningThreshold.calculateThreshold(context, PointType.Camera, true), 0);

        WarningThreshold.reset();
        WarningThreshold.updateCameraTime(); // a camera just passed, no point rated lately
        assertEquals(-2.5f, WarningThreshold.calculateThreshold(context, PointType.Camera, true), 0);
        assertEquals(-2.75f, WarningThreshold.calculateThreshold(context, PointType.Camera, true), 0);
        assertEquals(-3.0f, WarningThreshold.calculateThreshold(context, PointType.Camera, false), 0);
        assertEquals("a preview stores nothing", -3.0f, WarningThreshold.calculateThreshold(context, PointType.Camera, true), 0);
        assertEquals(-3.25f, WarningThreshold.calculateThreshold(context, PointType.Camera, true), 0);
        assertEquals(-3.5f, WarningThreshold.calculateThreshold(context, PointType.Camera, true), 0);
        assertEquals(-3.5f, WarningThreshold.calculateThreshold(context, PointType.Camera, true), 0);
    }

    @Test
    @Config(qualifiers = "ru-rRU", instrumentedPackages = TestRide.CLOCK)
    public void inAPairZoneTheWarningTakesTheAverageSpeedSoSlowingAtItsEndStillWarnsRed() throws Exception {
        TestRide ride = TestRide.start(500); // past camera 101, behind the car (a ride behind the licence check)
        long pairEnd = Ride.report("PairEnd", 60, new double[]{TestRide.CAMERA_LAT, TestRide.CAMERA_LON + 2000 * TestRide.LON_PER_METRE});
        ride.drive(4, 100);
        DeviceState.waitUntil("the live point", () -> ServiceLocator2.getPointStorage().getPointById(ride.app, pairEnd) != null);
        ride.drive(32, 100); // the end of the average-speed zone (60 km/h) came into the beam, 500 m ahead now
        assertEquals(pairEnd, ServiceLocator2.getWarningDisplay().getCurrentWarning().point.id);

        ride.drive(10, 50); // slowed down below the limit near the end of the zone
        Warning warning = ServiceLocator2.getWarningDisplay().getCurrentWarning();
        assertTrue("the zone's average: " + warning.speed, warning.speed > 60 && warning.speed < 100);
        assertEquals(AlertBackground.Red, warning.background);
        TextView speed = ride.screen.get().findViewById(R.id.currentSpeedText);
        assertEquals("50", speed.getText().toString());
        assertEquals(Color.RED, speed.getCurrentTextColor());
    }

    /** The push of the zone by 2 s of driving while the voice speaks. */
    private int shift(int speed) {
        return ServiceLocator2.getAlerts().isDistanceShiftEnabled(context) ? 2000 * speed / 3600 : 0;
    }

    private static RadarPoint point(RadarPoint.DirectionType dirType, int direction, double east, double north) {
        return new RadarPoint(101L, LATITUDE + north, LONGITUDE + east, PointType.Camera.getCode(), 60, dirType, direction, 0.5f, 1000, 18, 1);
    }

    /** The car at 60 km/h heading east. */
    private boolean inBeam(RadarPoint point) {
        PositionInfo car = new PositionInfo(LATITUDE, LONGITUDE, 16.7f, 0, 1, 0, true, 90, 5);
        float[] results = new float[3];
        GeoUtils.computeDistanceAndBearing(LATITUDE, LONGITUDE, point.latitude, point.longitude, results);
        return GeoUtils.isInAlertSector(context, car, point, results);
    }
}
