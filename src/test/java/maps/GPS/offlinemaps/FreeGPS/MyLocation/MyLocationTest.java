/*
 * Drives the MyLocation screen through Robolectric with a location fed in by TestSupport.
 * Coordinates must show as truncated degrees, minutes and seconds, and the geocoded address must
 * appear too. The recentre, share and copy buttons must then act on the last fix. Other tests
 * cover the offline address path, location listeners being dropped while the screen is stopped,
 * and a "please wait" toast for every button before any fix. The StreetGeocoder shadow makes each
 * reverse lookup return one fixed address, so address checks don't depend on the coordinates.
 */
package maps.GPS.offlinemaps.FreeGPS.MyLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyLocationTest.StreetGeocoder.class)
public class MyLocationTest {

    /** The device's geocoder service: every point lies on one street. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Ignores its arguments and returns a single address for any point. That is why both the
         * Sydney and London fixes expect the same text.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, "1 George St, Sydney");
            return Collections.singletonList(address);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.startApp();
    }

    private MyLocation open() {
        // The looper is idled after setup so that work posted during creation has run before a
        // location is fed in.
        MyLocation activity = Robolectric.buildActivity(MyLocation.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    private String text(MyLocation activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fixShowsPositionAndAddressToRecentreShareAndCopy() {
        MyLocation activity = open();
        TestSupport.feedLocation(-33.8688, 151.2093, 0);
        // Seconds are truncated, not rounded. Take 33.8688: 0.8688×60 gives 52.128', so 52'. Then
        // 0.128×60 gives 7.68", so 7". The negative latitude turns into the "S" prefix.
        assertEquals("S 33°52'7\"", text(activity, R.id.tv_my_latitude));
        assertEquals("E 151°12'33\"", text(activity, R.id.tv_my_longitude));
        assertEquals("5 m", text(activity, R.id.tv_my_accuracy));
        assertEquals("1 George St, Sydney", text(activity, R.id.tv_my_location));

        View map = activity.getSupportFragmentManager().findFragmentById(R.id.my_location_map).getView();
        // The drag moves the camera away from the fix. This way the recentre check below proves
        // the button moved it back rather than the camera never moving.
        TestSupport.touch(map, 10, 10, 400, 400);
        assertNotEquals(-33.8688, activity.gMap.getCameraPosition().target.latitude, 1e-6);
        activity.findViewById(R.id.iv_my_location_currentlocation).performClick();
        TestSupport.idle();
        CameraPosition camera = activity.gMap.getCameraPosition();
        assertEquals(-33.8688, camera.target.latitude, 1e-9);
        assertEquals(151.2093, camera.target.longitude, 1e-9);
        // Recentring goes to exactly the fixed point at zoom 16.
        assertEquals(16, camera.zoom, 0);

        activity.findViewById(R.id.iv_my_location_share).performClick();
        // The share goes through a chooser, and the real ACTION_SEND intent sits inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("http://maps.google.com/maps?saddr=-33.8688,151.2093"));
        assertTrue(shared.endsWith("Address: 1 George St, Sydney"));

        activity.findViewById(R.id.tv_my_location).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1 George St, Sydney", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Address copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkTheAddressSaysSoAndTappingItAlertsUntilTheNetworkIsBack() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MyLocation activity = open();
        TestSupport.feedLocation(51.5007, -0.1246, 0);
        assertEquals("N 51°30'2\"", text(activity, R.id.tv_my_latitude));
        // 0.1246×60 gives 7.476', so 7'. Then 0.476×60 gives 28.56", which becomes 28" by
        // truncation. The negative longitude gives "W".
        assertEquals("W 0°7'28\"", text(activity, R.id.tv_my_longitude));
        assertEquals("Address: No internet connection", text(activity, R.id.tv_my_location));

        activity.findViewById(R.id.tv_my_location).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // While offline, tapping the address must show the alert and copy nothing.
        assertNull(clipboard.getPrimaryClip());
        alert.dismiss();

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A fresh fix after the network is back is needed so the address is looked up again; until
        // then the field still holds the offline text.
        TestSupport.feedLocation(51.5007, -0.1246, 0);
        activity.findViewById(R.id.tv_my_location).performClick();
        assertEquals("1 George St, Sydney", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Only the earlier offline alert was ever shown, so the online tap copied without opening
        // another dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void inTheBackgroundNoFixIsAskedForUntilTheScreenReturns() {
        // The controller is kept so the test can drive pause, stop, restart and resume itself.
        ActivityController<MyLocation> screen = Robolectric.buildActivity(MyLocation.class).setup();
        TestSupport.idle();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        screen.pause().stop();
        // Stopping the screen must remove every location listener it registered.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());

        screen.restart().resume();
        TestSupport.idle();
        // A fix after restart and resume still updates the latitude, which proves the listener was
        // registered again.
        TestSupport.feedLocation(51.5007, -0.1246, 0);
        assertEquals("N 51°30'2\"", text(screen.get(), R.id.tv_my_latitude));
    }

    @Test
    public void beforeAFixEachButtonAsksToWait() {
        MyLocation activity = open();
        int[] buttons = {R.id.iv_my_location_currentlocation, R.id.iv_my_location_share, R.id.tv_my_location};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // The toast count grows by exactly one per tap. Each of the three buttons shows its
            // own please-wait toast, and none starts an activity.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.ac_toast_please_wait), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
