/*
 * Exercises the compass screens with an orientation sensor added to the sensor manager: each event
 * carries the heading in values[0], and a screen's tvHeading shows it as a space, the degrees with
 * one decimal, a degree sign and a compass point. setUp sets two static ad fields to known values
 * so every test starts from the same state. The tests check rounding and point boundaries, the
 * remote-config banner, the three mode buttons that each open a screen and raise count_ad, and the
 * camera mode's permission and preview flow.
 */
package maps.GPS.offlinemaps.FreeGPS.Compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import maps.GPS.offlinemaps.FreeGPS.HomeActivity;
import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.TestSupport;
import maps.GPS.offlinemaps.FreeGPS.Utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    private Application app;
    private Sensor orientation;

    @Before
    public void setUp() {
        app = TestSupport.startApp();
        HomeActivity.count_ad = 0;
        Constant.isSplashAdLoaded = false;
        // The orientation sensor is added in setUp, before any screen is built, so the screens
        // find it when they register listeners.
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensorManager()).addSensor(orientation);
    }

    private SensorManager sensorManager() {
        return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Sends one event with degrees in values[0] and zeros after it, then reads the heading label.
     */
    private String headingAt(Activity activity, float degrees) {
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{degrees, 0, 0}).build());
        return ((TextView) activity.findViewById(R.id.tvHeading)).getText().toString();
    }

    @Test
    public void headingAndPointFollowTheSensorAndTheBannerFollowsRemoteConfig() {
        Compass compass = Robolectric.buildActivity(Compass.class).setup().get();
        // Settles pending work so the remote-config fetch and banner setup finish before the
        // banner is checked.
        TestSupport.settle();

        // 90.4 shows " 90.0" and 199.6 shows " 200.0", so the heading is rounded to a whole degree
        // before being printed with one decimal.
        assertEquals(" 90.0°E", headingAt(compass, 90.4f));
        // An event also starts an animation on the compass image.
        assertNotNull(compass.findViewById(R.id.imageViewCompass).getAnimation());
        assertEquals(" 200.0°S", headingAt(compass, 199.6f));

        // compass_banner is true in remote_config_defaults and the fetch fails without a server.
        FrameLayout banner = compass.findViewById(R.id.adaptive_banner);
        // Exactly one child, an AdView, is added to the banner container.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void headingToPointKeepsEachBoundary() {
        Compass compass = Robolectric.buildActivity(Compass.class).setup().get();
        // Pairs with degrees below: each point covers a 45° sector, with boundaries between 22 and
        // 23, 67 and 68, and 337 and 338; 359.6 rounds to 360 and still reads N.
        String[] expected = {"N", "NE", "NE", "E", "SE", "S", "SW", "W", "NW", "NW", "N", "N"};
        float[] degrees = {22, 23, 67, 68, 113, 158, 203, 248, 293, 337, 338, 359.6f};
        for (int i = 0; i < degrees.length; i++) {
            assertTrue(degrees[i] + "", headingAt(compass, degrees[i]).endsWith("°" + expected[i]));
        }
    }

    @Test
    public void eachModeButtonOpensItsScreenWhichFollowsTheSensor() {
        Compass compass = Robolectric.buildActivity(Compass.class).setup().get();
        // Parallel arrays: each button index matches the screen class it must start.
        int[] buttons = {R.id.camera_mode, R.id.telescope_mode, R.id.night_mode};
        Class<?>[] screens = {CameraModeActivity.class, CompassMode.class, NightModeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // The first tap goes through the interstitial, which the stand-in closes at once.
            TestSupport.tap(compass.findViewById(buttons[i]));
            Intent next = shadowOf(compass).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());

            // asSubclass narrows the Class<?> so buildActivity accepts it.
            Activity mode = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            // 45° reads NE on every mode screen, so each one follows the sensor.
            assertEquals(" 45.0°NE", headingAt(mode, 45f));
        }
        // count_ad starts at 0 in setUp and rises once per mode button, reaching 3.
        assertEquals(3, HomeActivity.count_ad);
    }

    @Test
    public void cameraModeAsksForTheCameraThenShowsThePreview() {
        CameraModeActivity camera = Robolectric.buildActivity(CameraModeActivity.class).setup().get();
        // The camera permission is requested as soon as the screen is created.
        assertEquals(Manifest.permission.CAMERA, shadowOf(camera).getLastRequestedPermission().requestedPermissions[0]);
        SurfaceView preview = camera.findViewById(R.id.surfaceView);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Each holder callback is fired by hand; without a grant the camera stays null.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertEquals(null, camera.camera);

        camera.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial shows the camera-permission toast.
        assertEquals(app.getString(R.string.compass_require_cam_permission), ShadowToast.getTextOfLatestToast());

        // The grant is recorded on the app before the callback, after which the preview runs.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        camera.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(camera.camera).isPreviewing());
        assertEquals(" 10.0°N", headingAt(camera, 10f));
    }
}
