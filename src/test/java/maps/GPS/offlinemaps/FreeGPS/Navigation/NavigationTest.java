/*
 * Exercises the route screen and its saved history. Setup routes web service calls to the local
 * MapsWebServices. search() fills a place field: it injects one geocoder result into that
 * fragment's private geocoder and then presses the fragment's search button. Once both ends are
 * set, a route is fetched, its distance and duration are shown, one polyline is drawn, and the
 * route is saved to NavigationDB. NavigationHistoryActivity lists the saved routes; tapping a row
 * reopens NavigationActivity with that route. The remaining tests cover no network on a history
 * row, a failing service, and handing off to the maps app.
 */
package maps.GPS.offlinemaps.FreeGPS.Navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.maps.standin.MapsWebServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.startApp();
        // withoutTheServiceTheRouteFailsAndNothingIsSaved stops this service partway through to
        // make the directions request fail.
        TestSupport.useWebServiceStandIn();
    }

    private NavigationActivity openNavigation(Intent intent) {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        // settle, not just idle, is used so the asynchronous route fetches have finished before
        // the test asserts.
        TestSupport.settle();
        return activity;
    }

    /** Types a place into a search field; the platform geocoder (the host's part) finds the address. */
    private void search(NavigationActivity activity, int fragmentId, String name, double lat, double lng) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(fragmentId);
        Address address = new Address(Locale.UK);
        address.setFeatureName(name);
        address.setLatitude(lat);
        address.setLongitude(lng);
        // The fragment's own Geocoder instance is read by reflection, and the shadow is told to
        // return just this address for the next lookup.
        Geocoder geocoder = ReflectionHelpers.getField(fragment, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        // The fragment's root view is assumed to hold the text field at child 0 and the search
        // button at child 1.
        ViewGroup field = (ViewGroup) fragment.getView();
        ((EditText) field.getChildAt(0)).setText(name);
        field.getChildAt(1).performClick();
        TestSupport.settle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private RecyclerView openHistory(NavigationHistoryActivity[] history) {
        // The one-element array hands the history activity back to the caller, which needs it to
        // read the intent started by a row tap.
        history[0] = Robolectric.buildActivity(NavigationHistoryActivity.class).setup().get();
        TestSupport.settle();
        return history[0].findViewById(R.id.recycler_view);
    }

    private int savedRoutes() {
        NavigationDB db = new NavigationDB(app);
        db.openDatabase();
        // Opens the database, counts every saved row, then closes it again so the next test's open
        // starts clean.
        int count = db.getAllValues().getCount();
        db.closeDatabase();
        return count;
    }

    @Test
    public void routesShowAndGoToHistory_aRowReopensItsRoute() {
        NavigationActivity activity = openNavigation(new Intent());
        View screen = activity.getWindow().getDecorView();
        search(activity, R.id.autocomplete_support_fragment_origin, "London", 51.5074, -0.1278);
        search(activity, R.id.autocomplete_support_fragment_destination, "Oxford", 51.752, -1.2577);
        String distance1 = text(screen, R.id.tvdistance);
        String duration1 = text(screen, R.id.tvduration);
        assertTrue(distance1, distance1.endsWith(" km"));
        assertTrue(duration1, duration1.contains("hour"));
        // Exactly one polyline must be on the map after the first route is drawn.
        List<?> drawn = ReflectionHelpers.getField(activity.gMap, "polylines");
        assertEquals(1, drawn.size());

        // Changing only the destination fetches and saves a second route, so the history has two
        // rows.
        search(activity, R.id.autocomplete_support_fragment_destination, "Cambridge", 52.2053, 0.1218);
        String distance2 = text(screen, R.id.tvdistance);
        assertNotEquals(distance1, distance2);

        NavigationHistoryActivity[] history = new NavigationHistoryActivity[1];
        RecyclerView list = openHistory(history);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 holds the later London–Cambridge route and row 0 the earlier London–Oxford one, so
        // rows follow insertion order.
        View row = list.getChildAt(1);
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
        assertTrue(text(row, R.id.tv_date).startsWith(today));
        assertEquals("London", text(row, R.id.tv_origin));
        assertEquals("Cambridge", text(row, R.id.tv_destination));
        assertEquals(distance2, text(row, R.id.dis));
        // The row's duration must match what the screen shows now, which is the Cambridge route.
        assertEquals(text(screen, R.id.tvduration), text(row, R.id.tvduration));

        list.getChildAt(0).performClick();
        // The intent started by the row tap is fed straight into a new NavigationActivity, the way
        // the platform would open it.
        NavigationActivity reopened = openNavigation(shadowOf(history[0]).getNextStartedActivity());
        View again = reopened.getWindow().getDecorView();
        assertEquals("London", text(again, R.id.origin_data));
        assertEquals("Oxford", text(again, R.id.destination_data));
        assertEquals(distance1, text(again, R.id.tvdistance));
        assertEquals(duration1, text(again, R.id.tvduration));
        // Reopening a route from history must not save it again, so the count stays at 2.
        assertEquals(2, savedRoutes());
    }

    @Test
    public void withoutNetworkARowShowsTheNoInternetAlert() {
        NavigationDB db = new NavigationDB(app);
        db.openDatabase();
        // Arguments in order: date text, origin name, destination name, origin latitude, origin
        // longitude, destination latitude, destination longitude, distance text, duration text.
        db.InsertValues("01 Jan 2026 10:00", "London", "Oxford", "51.5074", "-0.1278", "51.752", "-1.2577", "82.4 km", "1 hour 39 mins");
        db.closeDatabase();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        NavigationHistoryActivity[] history = new NavigationHistoryActivity[1];
        openHistory(history).getChildAt(0).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.no_internet), text(alert.getWindow().getDecorView(), android.R.id.message));
        // The no-internet alert replaces navigation: nothing is started from the history screen.
        assertNull(shadowOf(history[0]).getNextStartedActivity());
    }

    @Test
    public void withoutTheServiceTheRouteFailsAndNothingIsSaved() {
        NavigationActivity activity = openNavigation(new Intent());
        search(activity, R.id.autocomplete_support_fragment_origin, "London", 51.5074, -0.1278);
        // Stopped only after the origin is set, so the geocoder still works and just the route
        // request fails.
        MapsWebServices.stop();
        search(activity, R.id.autocomplete_support_fragment_destination, "Oxford", 51.752, -1.2577);
        assertEquals(app.getString(R.string.nav_unable_to_fetch), ShadowToast.getTextOfLatestToast());
        // A failed fetch leaves the distance empty and writes no row.
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.tvdistance));
        assertEquals(0, savedRoutes());
    }

    @Test
    public void navigateHandsTheDestinationToTheMapsApp() {
        NavigationActivity activity = openNavigation(new Intent());
        activity.findViewById(R.id.navigate).performClick();
        // With no destination, pressing navigate only toasts and starts nothing.
        assertEquals(app.getString(R.string.nav_toast_dest), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        search(activity, R.id.autocomplete_support_fragment_destination, "Oxford", 51.752, -1.2577);
        activity.findViewById(R.id.navigate).performClick();
        Intent maps = shadowOf(activity).getNextStartedActivity();
        // The destination's latitude and longitude go into a google.navigation URI, and the intent
        // is pinned to the Google Maps package.
        assertEquals("google.navigation:q=51.752,-1.2577", maps.getData().toString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
    }
}
