/*
 * Drives the speedometer screen with Robolectric fixes spaced one second apart, and plays the
 * device's part for the GpsServices the screen starts and stops. startOrPause() taps start/pause:
 * it destroys the test's service if the screen stopped one, and builds a new one if the screen
 * started one. Distance, speed, average and time are then read from the views, from the gauge and
 * from the shared Activity_SpeedoMeter.getData(). Settings are opened through the alert button,
 * with the speedometer paused, and changes show after controller.resume(). Further tests cover
 * mode range, units, vibration, losing GPS, GNSS callbacks and alert-speed checks.
 */
package maps.GPS.offlinemaps.FreeGPS.SpeedMeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import maps.GPS.offlinemaps.FreeGPS.Consent.GoogleMobileAdsConsentManager;
import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.SpeedMeter.SpeedCalculator.GpsServices;
import maps.GPS.offlinemaps.FreeGPS.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SpeedoMeterTest {
    private Application app;
    /**
     * Kept so tests can pause, resume or destroy the screen the way the system would.
     */
    private ActivityController<Activity_SpeedoMeter> controller;
    private Activity_SpeedoMeter activity;
    /**
     * The test builds the GpsServices itself when the screen asks for one; it is null while none
     * is running.
     */
    private ServiceController<GpsServices> service;

    @Before
    public void setUp() {
        app = TestSupport.startApp();
        // Consent given on the consent screen: the banner loads above the controls.
        GoogleMobileAdsConsentManager.getInstance(app).setConsentGiven();
        open();
    }

    private void open() {
        // open() is also called again to reopen the screen after it was destroyed, which rebuilds
        // the controller and activity.
        controller = Robolectric.buildActivity(Activity_SpeedoMeter.class).setup();
        activity = controller.get();
        // The window manager's part: Robolectric leaves the window hidden, and the trip's
        // chronometer ticks only in a visible window.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // the first fix with accuracy brings the start button
        fix(51.5, -0.12, 0);
    }

    /** A GPS fix a second after the last (the location manager passes at most one per 500 ms). */
    private void fix(double lat, double lng, float speed) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.feedLocation(lat, lng, speed);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private AwesomeSpeedometer gauge() {
        return activity.findViewById(R.id.awesomeSpeedometer);
    }

    /** Presses start or pause, doing the device's part for the service the screen starts or stops. */
    private void startOrPause() {
        TestSupport.tap(activity.findViewById(R.id.ivSpeedStart));
        // Checking for a stop first means a pause tears down the running service before anything
        // else happens.
        if (shadowOf(app).getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
        }
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            assertEquals(GpsServices.class.getName(), started.getComponent().getClassName());
            // The started intent is passed on so the service sees the same extras the screen sent.
            service = Robolectric.buildService(GpsServices.class, started).create().startCommand(0, 1);
        }
    }

    private int drawableOf(int id) {
        // Returns the drawable's resource id so the test can tell the play icon from the pause
        // icon.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the settings through the alert button, lets the test use it, then returns. */
    private SpeedoMeterSettings openSettings() {
        TestSupport.tap(activity.findViewById(R.id.ivSpeedAlert));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Pausing the speedometer matches it leaving the foreground. Callers resume it after the
        // settings screen finishes.
        controller.pause();
        return Robolectric.buildActivity(SpeedoMeterSettings.class, intent).setup().get();
    }

    @Test
    public void tripShowsSpeedsDistanceAndTime_pauseAndReset() {
        // Each drawn frame moves the clock by its frame time (15 ms unless set), and the shown time
        // redraws every second, which puts off the next tick: frames of 1 ms keep the ticks on time.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivSpeedStart).getVisibility());
        assertEquals("", text(R.id.tvGPSNotFixed));

        startOrPause();
        assertEquals(R.drawable.iv_speedo_pause, drawableOf(R.id.ivSpeedStart));
        fix(51.5, -0.12, 10);
        // The last fix comes half a second after the chronometer's tick at one minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(58500));
        // 0.009° of latitude is about 1.0 km, and 20 m/s is 72 km/h. One km in one minute of
        // running time gives the 60 km/h average.
        fix(51.509, -0.12, 20);

        assertEquals(72, gauge().speed, 0.01);
        assertEquals("72KMP", text(R.id.tvMaxSpeed));
        assertEquals("1.0km", text(R.id.tvDistance));
        assertEquals("60KMP", text(R.id.tvAvgSpeed));
        assertEquals("00:01:00", text(R.id.tvTime));

        startOrPause();
        assertEquals(R.drawable.iv_speedo_play, drawableOf(R.id.ivSpeedStart));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivSpeedReset).getVisibility());
        // Fixes taken while paused must not add distance, so it stays at 1.0 km.
        fix(51.6, -0.12, 30);
        assertEquals("1.0km", text(R.id.tvDistance));

        TestSupport.tap(activity.findViewById(R.id.ivSpeedReset));
        assertEquals("000KMP", text(R.id.tvMaxSpeed));
        assertEquals("000km", text(R.id.tvDistance));
        assertEquals("00:00:00", text(R.id.tvTime));
        assertEquals(0, Activity_SpeedoMeter.getData().getDistance(), 0);
        // Reset brings every reading back to zero and then hides itself.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivSpeedReset).getVisibility());
    }

    @Test
    public void restartCountsNoDistanceFromWherePaused() {
        startOrPause();
        fix(51.5, -0.12, 10);
        // Running, the move from 51.5 to 51.509 counts about 1 km.
        fix(51.509, -0.12, 10);
        startOrPause();
        // The jump to 52.5 happens while paused. After restart, the first fix at 52.5 only sets
        // the new start point, so the ~111 km jump is never added and the total is 2.0.
        fix(52.5, -0.12, 10);
        startOrPause();
        fix(52.5, -0.12, 10);
        fix(52.509, -0.12, 10);
        assertEquals(2.0, Activity_SpeedoMeter.getData().getDistance(), 0.01);
    }

    @Test
    public void modeButtonSetsGaugeRangeAndIsRemembered() {
        assertEquals(250, Gauge.maxSpeed, 0);
        TestSupport.tap(activity.findViewById(R.id.ivWalk));
        assertEquals(30, Gauge.maxSpeed, 0);
        controller.pause().stop().destroy();
        // The static value is zeroed before reopening so the check below shows the range is
        // restored from the saved mode, not from what was left in memory.
        Gauge.maxSpeed = 0;
        open();
        assertEquals(30, Gauge.maxSpeed, 0);
        startOrPause();
        fix(51.5, -0.12, 20);
        // 20 m/s is 72 km/h, but the needle stops at the walk range of 30.
        assertEquals(30, gauge().speed, 0);
    }

    @Test
    public void milesInSettingsChangeTheUnits() {
        SpeedoMeterSettings settings = openSettings();
        TestSupport.tap(settings.findViewById(R.id.cb_in_miles));
        TestSupport.tap(settings.findViewById(R.id.speedo_settings_back));
        assertTrue(settings.isFinishing());
        controller.resume();

        startOrPause();
        fix(51.5, -0.12, 10);
        // 0.0145° of latitude is about 1.61 km, which is 1.0 mi; 10 m/s is 22.37 mph, and the max
        // label shows it as the whole number 22.
        fix(51.5145, -0.12, 10);
        assertEquals(22.37, gauge().speed, 0.01);
        assertEquals("MPH", gauge().unit);
        assertEquals("22MPH", text(R.id.tvMaxSpeed));
        assertEquals("1.0mi", text(R.id.tvDistance));
    }

    @Test
    public void vibratesAtOrOverTheAlertSpeed() {
        SpeedoMeterSettings settings = openSettings();
        ((EditText) settings.findViewById(R.id.etSpeedAlert)).setText("36");
        TestSupport.tap(settings.findViewById(R.id.ivSpeedAlertOK));
        assertTrue(settings.isFinishing());
        controller.resume();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        startOrPause();
        // 9 m/s is 32.4 km/h, below the 36 alert. 10 m/s is exactly 36, and reaching the alert
        // speed is enough to vibrate for 500 ms.
        fix(51.5, -0.12, 9);
        assertFalse(shadowOf(vibrator).isVibrating());
        fix(51.5, -0.12, 10);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void fixWithoutSpeedShowsNoGpsAndStopsTheTrip() {
        startOrPause();
        // With -1 as the speed, the screen shows the no-GPS text, hides start, stops the trip and
        // asks for the service to stop.
        fix(51.5, -0.12, -1);
        assertEquals(app.getString(R.string.speedo_meter_no_gps), text(R.id.tvGPSNotFixed));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivSpeedStart).getVisibility());
        assertFalse(Activity_SpeedoMeter.getData().isRunning());
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    /** The GNSS status callbacks the screen holds with its location manager. */
    private int gnssCallbacks() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Reads the shadow location manager's private list of registered GNSS status callbacks.
        return ReflectionHelpers.<List<?>>getField(shadowOf(manager), "gnssStatusTransports").size();
    }

    @Test
    public void pauseUnregistersTheGnssCallbackThatResumeRegistered() {
        assertEquals(1, gnssCallbacks());
        // Repeating the cycle shows that each pause removes the one callback its resume added,
        // with no build-up.
        for (int i = 0; i < 3; i++) {
            controller.pause();
            assertEquals(0, gnssCallbacks());
            controller.resume();
            assertEquals(1, gnssCallbacks());
        }
    }

    @Test
    public void settingsRefuseAnEmptyOrNonNumberAlertSpeed() {
        SpeedoMeterSettings settings = openSettings();
        EditText etSpeedAlert = settings.findViewById(R.id.etSpeedAlert);
        // The alert speed field starts at 60.
        assertEquals("60", etSpeedAlert.getText().toString());
        for (String refused : new String[]{"", "fast"}) {
            etSpeedAlert.setText(refused);
            TestSupport.tap(settings.findViewById(R.id.ivSpeedAlertOK));
            assertEquals(app.getString(R.string.speedo_et_error), etSpeedAlert.getError().toString());
            assertFalse(settings.isFinishing());
        }
        // getInt falls back to 60, so this passes whether nothing was stored or 60 was. What it
        // rules out is a refused entry being saved as something else.
        assertEquals(60, app.getSharedPreferences(SpeedoMeterSettings.PREF_KEY, Context.MODE_PRIVATE)
                .getInt(Activity_SpeedoMeter.KEY_MAX_SPEED, 60));
    }
}
