/*
 * Robolectric tests of AltimeterActivity. Each test starts the app, runs TestSupport's web-service
 * setup, launches the activity and feeds it location fixes. It then reads the coordinate, address,
 * azimuth and altitude texts, altView's dial values and the GoogleMap camera. Cases cover unit
 * cycling and its saving across restarts, the one- and two-dial scales, the zoom, location and
 * map-type buttons, panning, the place search and the smoothed compass.
 */
package maps.GPS.offlinemaps.FreeGPS.Altimeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AltimeterActivityTest {

    // Points of the stand-in's elevations.csv.
    private static final double[] DENVER = {39.7392, -104.9903};
    private static final double[] NEW_YORK = {40.7128, -74.0060};
    private static final double[] EVEREST = {27.9881, 86.9250};

    private Application app;
    private ActivityController<AltimeterActivity> controller;
    private AltimeterActivity activity;

    @Before
    public void setUp() {
        app = TestSupport.startApp();
        TestSupport.useWebServiceStandIn();
    }

    /**
     * setup() runs create, start and resume, and idle then runs the work they posted before the
     * test acts.
     */
    private AltimeterActivity start() {
        controller = Robolectric.buildActivity(AltimeterActivity.class).setup();
        activity = controller.get();
        TestSupport.idle();
        return activity;
    }

    private void fix(double[] point) {
        TestSupport.feedLocation(point[0], point[1], 0);
        TestSupport.settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void pressUnit() {
        TestSupport.tap(activity.findViewById(R.id.btnMetrics));
    }

    /**
     * secondDial says whether the two-dial scale should be shown; the fine value is checked only
     * then.
     */
    private void assertDial(String shown, int coarse, int fine, boolean secondDial) {
        assertEquals(shown, text(R.id.tv_altitude));
        assertEquals(coarse, activity.altView.mSdegree);
        if (secondDial) {
            assertEquals(fine, activity.altView.mMdegree);
        }
        assertEquals(secondDial, activity.altView.isSecondDialShown());
    }

    @Test
    public void fixShowsCoordinatesAddressAndElevation() {
        start();
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1437 Bannock St, Denver");
        // The geocoder shadow answers every reverse lookup with this one address, and its first
        // line is what the location text shows.
        shadowOf(activity.geocoder).setFromLocation(Collections.singletonList(address));
        fix(DENVER);

        // 39.7392° is 39° plus 0.7392 × 60 = 44.352', and 0.352 × 60 = 21.12"; the west longitude
        // 104.9903° gives 59.418' and 25.08" the same way.
        assertEquals("N 39°44'21\"", text(R.id.tv_alt_latitude));
        assertEquals("W 104°59'25\"", text(R.id.tv_alt_longitude));
        assertEquals("1437 Bannock St, Denver", text(R.id.tv_alt_location));
        assertDial("1609.0 M", 57, 32, true);
    }

    @Test
    public void unitButtonCyclesMetresFeetYardsWithTheDial() {
        start();
        fix(DENVER);

        pressUnit();
        // 1609 m × 3.28084 = 5278.87 ft.
        assertDial("5278.87 ft", 187, 280, true);
        pressUnit();
        assertDial("1759.61 yd", 23, 273, true);
        pressUnit();
        // The third press returns to metres, so the cycle has three steps.
        assertDial("1609.0 m", 57, 32, true);
    }

    @Test
    public void dialsChangeScaleAtTheirThresholds() {
        start();
        fix(NEW_YORK);
        assertDial("10.0 M", 3, 0, false);
        fix(EVEREST);
        assertDial("8849.0 M", 316, 176, true);
        pressUnit();
        // Everest's 8849 m gives 8849 × 3.28084 = 29032.15 ft.
        assertDial("29032.15 ft", 348, 11, true);
        pressUnit();
        assertDial("9677.35 yd", 215, 243, true);
        // Yards below 1000 m go back to one dial.
        fix(NEW_YORK);
        assertDial("10.93 YD", 3, 0, false);
    }

    @Test
    public void unitIsRememberedAndTheNextPressFollowsIt() {
        start();
        fix(DENVER);
        pressUnit();
        // The activity is destroyed, so the next start has to use the saved unit and not one held
        // by the old instance.
        controller.pause().stop().destroy();

        start();
        fix(DENVER);
        assertDial("5278.87 ft", 187, 280, true);
        // While feet are shown, the button already names yards, the unit the next press switches
        // to.
        assertEquals("Yd", text(R.id.btnMetrics));
        pressUnit();
        assertEquals("1759.61 yd", text(R.id.tv_altitude));
    }

    @Test
    public void bottomButtonsAndTheClockMoveTheMapAndChangeTheUnit() {
        start();
        fix(DENVER);
        // The drag pans the camera away from the fix, so the later current-location press is what
        // brings the target back to Denver.
        TestSupport.touch(activity.mapFragment.getView(), 10, 10, 200, 10);
        float zoom = activity.gMap.getCameraPosition().zoom;
        TestSupport.tap(activity.findViewById(R.id.alt_zoomin));
        // Each zoom button moves exactly one level, checked with delta 0.
        assertEquals(zoom + 1, activity.gMap.getCameraPosition().zoom, 0);
        TestSupport.tap(activity.findViewById(R.id.alt_zoomout));
        assertEquals(zoom, activity.gMap.getCameraPosition().zoom, 0);
        TestSupport.tap(activity.findViewById(R.id.alt_currentlocation));
        TestSupport.settle();
        assertEquals(new LatLng(DENVER[0], DENVER[1]), activity.gMap.getCameraPosition().target);
        assertEquals(16, activity.gMap.getCameraPosition().zoom, 0);
        // Each press picks one of the four map types at random.
        Set<Integer> types = new HashSet<>();
        // With four equally likely types, the chance that all 20 presses land on the first press's
        // type is (1/4)^19, about 4 in a trillion.
        for (int i = 0; i < 20; i++) {
            TestSupport.tap(activity.findViewById(R.id.alt_maptype));
            types.add(activity.gMap.getMapType());
        }
        assertTrue(types.size() > 1);
        // The clock icon also advances the unit, here from metres to feet.
        TestSupport.tap(activity.findViewById(R.id.iv_clock));
        assertEquals("5278.87 ft", text(R.id.tv_altitude));
    }

    @Test
    public void panShowsTheMapCentreAndItsElevation() {
        start();
        fix(NEW_YORK);
        assertEquals("10.0 M", text(R.id.tv_altitude));

        // Drag the map 100 dp to the right at the starting zoom: the centre moves to 0, -35.15625.
        View map = activity.mapFragment.getView();
        // Dp are turned into pixels with the screen density, so the drag covers the same map
        // distance at any density.
        float px = 100 * map.getResources().getDisplayMetrics().density;
        TestSupport.touch(map, 10, 10, 10 + px, 10);
        TestSupport.settle();

        assertEquals("N 0°0'0\"", text(R.id.tv_alt_latitude));
        // 35.15625° is 35° and 0.15625 × 60 = 9.375', and 0.375 × 60 = 22.5"; latitude 0 prints as
        // N.
        assertEquals("W 35°9'22\"", text(R.id.tv_alt_longitude));
        // The altitude follows the new map centre, not the last fix.
        assertEquals("5.0 M", text(R.id.tv_altitude));
    }

    @Test
    public void searchedPlaceMovesTheCameraAndShowsItsElevation() {
        start();
        TestSupport.tap(activity.findViewById(R.id.alt_searchlocation));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_search_layout).getVisibility());

        Address everest = new Address(Locale.US);
        everest.setFeatureName("Mount Everest");
        everest.setLatitude(EVEREST[0]);
        everest.setLongitude(EVEREST[1]);
        // The search fragment's private geocoder is read by reflection so that its shadow can
        // return Everest for the typed query.
        Geocoder geocoder = ReflectionHelpers.getField(activity.autocompleteFragment, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(everest));
        ViewGroup search = (ViewGroup) activity.autocompleteFragment.getView();
        ((EditText) search.getChildAt(0)).setText("Everest");
        // The fragment's first child is the text field and its second is the button that runs the
        // search.
        TestSupport.tap(search.getChildAt(1));
        TestSupport.settle();

        assertEquals(new LatLng(EVEREST[0], EVEREST[1]), activity.gMap.getCameraPosition().target);
        assertEquals("8849.0 M", text(R.id.tv_altitude));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_search_layout).getVisibility());
    }

    @Test
    public void azimuthFollowsTheSmoothedCompassSensors() {
        // The compass feature and both sensors are registered before start(), so the activity
        // finds them when it starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        start();

        send(sensors, accelerometer, 0, 0, 9.81f);
        // Flat, the field to the right: the top of the device points west.
        send(sensors, magnetometer, 22, 0, -40);
        assertEquals("270°", text(R.id.tv_alt_azimuth));
        // The compass image turns by the negative of the azimuth, within half a degree.
        assertEquals(-270f, activity.findViewById(R.id.iv_alt_compass).getRotation(), 0.5f);
        // A field straight ahead moves the smoothed reading only a little (ALPHA 0.97).
        send(sensors, magnetometer, 0, 22, -40);
        // From this one event the reading moves only from 270° to 272°, the step the smoothing
        // allows.
        assertEquals("272°", text(R.id.tv_alt_azimuth));
    }

    private static void send(SensorManager sensors, Sensor sensor, float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{x, y, z}).build());
    }
}
