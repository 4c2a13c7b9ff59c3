/*
 * Checks the app's entry path and main menus. AppStart.reachHome walks the first-run screens to
 * Home. Menu buttons are then clicked, and the intent each one starts is read back from the
 * Robolectric shadow. open() checks an intent's target and launches that activity with it, so each
 * submenu is opened the way the app would open it. Other tests cover a second launch, where the
 * splash goes straight to Home and finishes, and the fine location permission request on Home.
 */
package maps.GPS.offlinemaps.FreeGPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import maps.GPS.offlinemaps.FreeGPS.Altimeter.AltimeterActivity;
import maps.GPS.offlinemaps.FreeGPS.AreaCalculator.AreaMeasureMapActivity;
import maps.GPS.offlinemaps.FreeGPS.Compass.Compass;
import maps.GPS.offlinemaps.FreeGPS.GPSAlarm.LocationAlarm;
import maps.GPS.offlinemaps.FreeGPS.MainScreens.GPSToolsActivity;
import maps.GPS.offlinemaps.FreeGPS.MainScreens.MapFeaturesActivity;
import maps.GPS.offlinemaps.FreeGPS.MyLocation.MyLocation;
import maps.GPS.offlinemaps.FreeGPS.Navigation.NavigationActivity;
import maps.GPS.offlinemaps.FreeGPS.Navigation.NavigationHistoryActivity;
import maps.GPS.offlinemaps.FreeGPS.SpeedMeter.Activity_SpeedoMeter;
import maps.GPS.offlinemaps.FreeGPS.Utils.Constant;

/** Job 1: the start reaches Home through the first-run screens; the two menus open every feature. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesHomeAndTheMenusOpenEveryFeature() throws Exception {
        // The splash ad flag must be set once Home has been reached through the first-run path.
        HomeActivity home = AppStart.reachHome(false);
        assertTrue(Constant.isSplashAdLoaded);

        Activity maps = open(click(home, R.id.map), MapFeaturesActivity.class);
        assertEquals(MyLocation.class.getName(), click(maps, R.id.iv_mapsfeatures_my_location).getComponent().getClassName());
        assertEquals(NavigationActivity.class.getName(), click(maps, R.id.iv_mapsfeatures_navigation).getComponent().getClassName());
        assertEquals(NavigationHistoryActivity.class.getName(), click(maps, R.id.iv_mapsfeatures_nav_history).getComponent().getClassName());
        assertEquals(LocationAlarm.class.getName(), click(maps, R.id.iv_mapsfeatures_gps_alarm).getComponent().getClassName());

        // The same Home instance is reused for the second menu, because click() only reads the
        // next started intent and does not leave Home.
        Activity tools = open(click(home, R.id.iv_mainscreen_gpstools), GPSToolsActivity.class);
        assertEquals(AltimeterActivity.class.getName(), click(tools, R.id.rl_Alt).getComponent().getClassName());
        assertEquals(AreaMeasureMapActivity.class.getName(), click(tools, R.id.iv_mapsfeatures_area_calulator).getComponent().getClassName());
        assertEquals(Compass.class.getName(), click(tools, R.id.iv_mapsfeatures_compass).getComponent().getClassName());
        assertEquals(Activity_SpeedoMeter.class.getName(), click(tools, R.id.iv_gpstools_speedo_meter).getComponent().getClassName());
    }

    @Test
    public void laterStartsGoStraightHome() throws Exception {
        AppStart.reachHome(false);
        // After a first run has finished, the splash starts Home directly and finishes itself.
        Activity splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        TestSupport.idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeAsksForLocationWhenNotGranted() {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Without a grant, Home requests permissions, and the request includes fine location.
        assertNotNull(shadowOf(home).getLastRequestedPermission());
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Once fine location is granted, a new Home makes no permission request.
        assertEquals(null, shadowOf(again).getLastRequestedPermission());
    }

    private static Intent click(Activity screen, int id) {
        // Clicks the view and returns the intent the screen started, or null if it started
        // nothing.
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Activity open(Intent intent, Class<? extends Activity> expected) {
        // Fails if the intent targets a different activity than the one expected, before launching
        // the expected one with it.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
