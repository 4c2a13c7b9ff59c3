/*
 * Drives the area-measuring map screen under Robolectric with simulated touches and button clicks,
 * then checks marker titles, the area and perimeter labels, dialogs, toasts and started
 * activities. setUp starts the app and opens a fresh screen. open stores the controller, activity,
 * map view and GoogleMap in fields that every helper reads, so it must run again whenever a test
 * moves to another screen instance. Expected area and perimeter strings are recomputed with
 * CalUtils from marker positions read back off the map, so the checks follow the wiring and
 * formatting rather than fixed numbers. Markers are read by reflection from a field named markers
 * on GoogleMap.
 */
package maps.GPS.offlinemaps.FreeGPS.AreaCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.Showcase.MaterialShowcaseView;
import maps.GPS.offlinemaps.FreeGPS.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AreaMeasureMapActivityTest {

    /**
     * Kept so a test can drive the lifecycle (pause, stop, destroy) of whichever screen open built
     * last.
     */
    private ActivityController<AreaMeasureMapActivity> controller;
    private AreaMeasureMapActivity activity;
    /**
     * The map fragment's view, the target of every tap and drag; map below is filled by the
     * getMapAsync callback in open.
     */
    private View mapView;
    private GoogleMap map;

    @Before
    public void setUp() {
        // The app is started before open so the screen is built on a started application.
        TestSupport.startApp();
        // A null intent opens the normal, editable screen; the saved-area test later reopens it
        // with the intent the saved list starts.
        open(null);
    }

    @Test
    public void tapsAndTheAddPointButtonOutlineAnAreaWithLetteredMarkers() throws Exception {
        // Two points outline nothing, so the area label still reads zero until a third point
        // exists.
        tap(0, 0);
        tap(100, 0);
        assertEquals("Area: 0.00 m²", text(R.id.areaTextView));
        // Pans the map; the add-point button then places a point at the new map centre.
        drag(-60, -90);
        click(R.id.ac_add_points);

        // Titles follow placement order, one letter per point, so the third point is C.
        assertEquals(Arrays.asList("A", "B", "C"), titles());
        // The button's point lands exactly on the camera target left by the drag.
        assertEquals(map.getCameraPosition().target, markers().get(2).getPosition());
        List<LatLng> outline = positions();
        // Formatting with Locale.ENGLISH and two decimals, e.g. 1234.5 becoming "1234.50", gives
        // the exact label text regardless of the default locale.
        assertEquals(String.format(Locale.ENGLISH, "Area: %.2f m²", CalUtils.getArea(outline)), text(R.id.areaTextView));
        assertEquals(String.format(Locale.ENGLISH, "Perimeter: %.2f m", CalUtils.getLength(outline)), text(R.id.lengthTextView));
        // The units row is shown once an outline with an area exists.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ac_ll_unitsvalues).getVisibility());
    }

    @Test
    public void atMostTwentySixPointsAreTaken() throws Exception {
        // 27 taps, one more than the letters A to Z; odd taps sit 60 px lower so the points zigzag
        // and the outline keeps a non-zero area.
        for (int i = 0; i < 27; i++) {
            tap(i * 4, i % 2 == 0 ? 0 : 60);
        }
        // The 27th tap is refused: 26 markers remain, the last titled Z, and a toast explains the
        // refusal.
        assertEquals(26, markers().size());
        assertEquals("Z", titles().get(25));
        assertEquals(activity.getString(R.string.ac_toast_cant_add_more_points), ShadowToast.getTextOfLatestToast());
        // The area over the 26 kept positions matches the label, so the refused tap left no point
        // behind.
        assertEquals(String.format(Locale.ENGLISH, "Area: %.2f m²", CalUtils.getArea(positions())), text(R.id.areaTextView));

        // Undo takes back Z with its own point, and the next point is Z again.
        click(R.id.ac_undo);
        assertEquals(String.format(Locale.ENGLISH, "Area: %.2f m²", CalUtils.getArea(positions())), text(R.id.areaTextView));
        // The letter freed by undo is reused, so the 26th marker is Z again.
        tap(-50, -50);
        assertEquals("Z", titles().get(25));
    }

    @Test
    public void undoClearMapTypeGridAndUnits() throws Exception {
        for (int i = 0; i < 10; i++) {
            click(R.id.ac_zoomin);
        }
        tap(0, 0);
        tap(80, 0);
        tap(80, 80);
        // Undo removes the last point, C, leaving two points and a zero area.
        click(R.id.ac_undo);
        assertEquals(Arrays.asList("A", "B"), titles());
        assertEquals("Area: 0.00 m²", text(R.id.areaTextView));
        // The next tap takes the freed letter C again.
        tap(0, 80);
        assertEquals(Arrays.asList("A", "B", "C"), titles());

        click(R.id.ac_units);
        Dialog units = ShadowDialog.getLatestDialog();
        assertTrue(units.isShowing());
        double area = CalUtils.getArea(positions());
        // Metres per foot; the expected values divide square metres by 4046.8564224 per acre,
        // 10000 per hectare, 0.3048² per ft², that over 144 per in², 1e6 per km² and 9 ft² per
        // yd², so 10000 m² should show 1 ha and about 2.4711 ac.
        double foot = 0.3048;
        assertUnit(units, R.id.tvACAcres, " ac", area / 4046.8564224);
        assertUnit(units, R.id.tvACHectares, " ha", area / 10000);
        assertUnit(units, R.id.tvACFeets, " ft^2", area / (foot * foot));
        assertUnit(units, R.id.tvACInches, " in^2", area / (foot * foot / 144));
        assertUnit(units, R.id.tvACKilometer, " ㎢", area / 1e6);
        assertUnit(units, R.id.tvACYards, " yd^2", area / (9 * foot * foot));
        units.dismiss();

        // The screen starts in satellite view and each maptype click toggles between satellite and
        // normal.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        click(R.id.ac_maptype);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        click(R.id.ac_maptype);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // The first gridlines click hides both the grid overlay and the add-point button; the
        // second shows the grid again with the button enabled.
        click(R.id.ac_gridlines);
        assertEquals(View.GONE, activity.findViewById(R.id.ac_rl_gridlines).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ac_add_points).getVisibility());
        click(R.id.ac_gridlines);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ac_rl_gridlines).getVisibility());
        assertTrue(activity.findViewById(R.id.ac_add_points).isEnabled());

        // Clear removes every marker, resets the area label and hides the units row, and lettering
        // restarts at A.
        click(R.id.ac_clear);
        assertTrue(markers().isEmpty());
        assertEquals("Area: 0.00 m²", text(R.id.areaTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.ac_ll_unitsvalues).getVisibility());
        tap(0, 0);
        assertEquals(Arrays.asList("A"), titles());
    }

    @Test
    public void anOutlineIsSavedUnderANameListedAndReopenedReadOnly() throws Exception {
        click(R.id.ac_save);
        // With no points, save only shows the toast asking for three points.
        assertEquals(activity.getString(R.string.ac_toast_add_three_points), ShadowToast.getTextOfLatestToast());
        // The triangle is outlined but the name is empty, so the dialog stays open with an error
        // on the name field.
        save("");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_areaName);
        assertEquals(activity.getString(R.string.ac_et_errror), name.getError().toString());
        assertTrue(dialog.isShowing());
        name.setText("Field");
        // A non-empty name closes the dialog and stores the outline.
        TestSupport.tap(dialog.findViewById(R.id.btn_add_area));
        assertFalse(dialog.isShowing());
        // Recorded so the reopened saved outline can be compared with the label shown at save
        // time.
        String area = text(R.id.areaTextView);

        ACSavedPlaces places = savedPlaces();
        RecyclerView list = places.findViewById(R.id.savedplaces_rcview);
        // The no-records label is hidden and the list holds exactly the one saved row.
        assertEquals(View.GONE, places.findViewById(R.id.tv_no_records_found).getVisibility());
        assertEquals(1, list.getChildCount());
        assertEquals("Field", ((TextView) list.getChildAt(0).findViewById(R.id.tv_area_name)).getText().toString());
        TestSupport.tap(list.getChildAt(0).findViewById(R.id.ivOpenSavedArea));
        // The intent started by the row's open icon rebuilds the screen, replacing every field
        // with the reopened one.
        open(shadowOf(places).getNextStartedActivity());

        assertEquals(Arrays.asList("A", "B", "C"), titles());
        assertEquals(area, text(R.id.areaTextView));
        // A reopened saved outline is read-only: a tap only shows a toast and the marker count
        // stays at three.
        tap(40, 40);
        assertEquals(activity.getString(R.string.ac_toast_sorry_you_cant_place), ShadowToast.getTextOfLatestToast());
        assertEquals(3, markers().size());
        // Saving a reopened outline reports it as saved without showing the name dialog.
        click(R.id.ac_save);
        assertEquals(activity.getString(R.string.ac_toast_area_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipingASavedAreaRightDeletesIt() throws Exception {
        // Two triangles are saved as One and Two, with a clear between so the second starts from
        // A.
        save("One");
        click(R.id.ac_clear);
        save("Two");
        ACSavedPlaces places = savedPlaces();
        RecyclerView list = places.findViewById(R.id.savedplaces_rcview);
        assertEquals(2, list.getChildCount());

        // The second row, Two, is the one swiped; One must remain afterwards.
        View row = list.getChildAt(1);
        // The row's vertical centre, so the whole swipe stays inside that row.
        float y = row.getTop() + row.getHeight() / 2f;
        // The touch moves from 5 px through 60 px to 5 px short of the right edge, a rightward
        // swipe across nearly the whole list.
        TestSupport.touch(list, 5, y, 60, y, list.getWidth() - 5, y);
        // Idling the main looper for a second lets the swipe animation and the deletion finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Deleting finishes the list screen and starts it again; building that started intent
        // gives a list with only One.
        assertTrue(places.isFinishing());
        Intent again = shadowOf(places).getNextStartedActivity();
        list = Robolectric.buildActivity(ACSavedPlaces.class, again).setup().get().findViewById(R.id.savedplaces_rcview);
        assertEquals(1, list.getChildCount());
        assertEquals("One", ((TextView) list.getChildAt(0).findViewById(R.id.tv_area_name)).getText().toString());
    }

    @Test
    public void leavingTheScreenStopsItsLocationUpdates() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // While resumed, the screen itself is registered as a location listener.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().contains(activity));
        activity.onBackPressed();
        // Back press and a full teardown together must leave the activity unregistered.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(manager).getLocationUpdateListeners().contains(activity));
    }

    @Test
    public void helpRunsTheTutorialEveryTimeItIsPressed() {
        // Tutorial texts in the order the steps appear.
        int[] texts = {R.string.ac_sc_disc_addpoint, R.string.ac_sc_disc_units, R.string.ac_sc_disc_clear,
                R.string.ac_sc_disc_save, R.string.ac_sc_disc_maptype, R.string.ac_sc_disc_saved_area};
        // Two rounds show that help restarts the whole tutorial each time.
        for (int round = 0; round < 2; round++) {
            click(R.id.ac_help);
            for (int text : texts) {
                // Each step appears only after a delay: no showcase before idling 500 ms, one
                // after.
                assertNull(showcase());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                MaterialShowcaseView item = showcase();
                assertEquals(activity.getString(text), ((TextView) item.findViewById(R.id.tv_content)).getText().toString());
                TextView dismiss = item.findViewById(R.id.tv_dismiss);
                assertEquals(activity.getString(R.string.ac_showcase_gotit), dismiss.getText().toString());
                // Tapping the dismiss label moves to the next step.
                TestSupport.tap(dismiss);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // After the last step no showcase view is left on the window.
            assertNull(showcase());
        }
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(AreaMeasureMapActivity.class, intent).setup();
        activity = controller.get();
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.area_calculator_map);
        mapView = fragment.getView();
        // The callback may run later, so idle runs pending work before any test reads map.
        fragment.getMapAsync(googleMap -> map = googleMap);
        TestSupport.idle();
    }

    /** Outlines a triangle and saves it under name through the save dialog. */
    private void save(String name) {
        tap(0, 0);
        tap(100, 0);
        tap(0, 100);
        click(R.id.ac_save);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_areaName)).setText(name);
        TestSupport.tap(dialog.findViewById(R.id.btn_add_area));
    }

    private ACSavedPlaces savedPlaces() {
        // Goes through the saved-area button and builds the screen from the intent it starts.
        click(R.id.ac_saved_area);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(ACSavedPlaces.class, intent).setup().get();
    }

    private void click(int id) {
        TestSupport.tap(activity.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog shows the value in unit, truncated to four decimals. */
    private static void assertUnit(Dialog dialog, int id, String unit, double expected) {
        String text = ((TextView) dialog.findViewById(id)).getText().toString();
        assertTrue(text, text.endsWith(unit));
        // Four-decimal truncation errs by under 1e-4; the relative part covers large values such
        // as square inches, e.g. an expected 1e8 allows 100.0001.
        assertEquals(expected, Double.parseDouble(text.substring(0, text.length() - unit.length())), 1e-4 + expected * 1e-6);
    }

    /** A tap on the map dx, dy px from its centre, through the window. */
    private void tap(float dx, float dy) {
        // Offsets are from the view's centre, so tap(0, 0) hits the middle of the map.
        TestSupport.touch(mapView, mapView.getWidth() / 2f + dx, mapView.getHeight() / 2f + dy);
    }

    private void drag(float dx, float dy) {
        float x = mapView.getWidth() / 2f;
        float y = mapView.getHeight() / 2f;
        // Presses at the centre and releases dx, dy px away.
        TestSupport.touch(mapView, x, y, x + dx, y + dy);
    }

    private MaterialShowcaseView showcase() {
        // Showcase views are attached to the window's decor view; the first one found is returned,
        // or null if none.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof MaterialShowcaseView) {
                return (MaterialShowcaseView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** The markers the map shows; the map stand-in keeps them and draws nothing. */
    @SuppressWarnings("unchecked")
    private List<Marker> markers() throws Exception {
        // A missing field throws, failing the calling test.
        Field field = GoogleMap.class.getDeclaredField("markers");
        field.setAccessible(true);
        return (List<Marker>) field.get(map);
    }

    private List<String> titles() throws Exception {
        List<String> titles = new ArrayList<>();
        for (Marker marker : markers()) {
            // titles and positions both follow the markers list order, so index i in each
            // describes the same marker.
            titles.add(marker.getTitle());
        }
        return titles;
    }

    private List<LatLng> positions() throws Exception {
        List<LatLng> positions = new ArrayList<>();
        for (Marker marker : markers()) {
            positions.add(marker.getPosition());
        }
        return positions;
    }
}
