/*
 * Route planner screen. The endpoints are filled either by the two autocomplete fragments through
 * placeSearch or, when the intent carries history extras, directly in onCreate; once both are
 * known, a DirectionsTask runs. The task copies the endpoints when it is constructed and fetches
 * JSON off the main thread with AltimeterActivity.excuteGet. Back on the main thread it fills the
 * distance and duration views, redraws markers and the decoded polyline on gMap, and may insert a
 * NavigationDB row. gMap is set later by onMapReady, so a route that arrives before the map is
 * ready updates only the text views.
 */
package maps.GPS.offlinemaps.FreeGPS.Navigation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import maps.GPS.offlinemaps.FreeGPS.Ads.AdsConstants;
import maps.GPS.offlinemaps.FreeGPS.Altimeter.AltimeterActivity;
import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.Utils.Constant;

/**
 * Route screen. Origin and destination come from the two place searches, or from the extras of a
 * history row; the directions web service gives the route, drawn on the map with its distance and
 * duration. Each route fetched for searched places is saved to NavigationDB; a route reopened
 * from the history is not saved again. Navigate hands the destination to the maps app.
 */
public class NavigationActivity extends AppCompatActivity implements OnMapReadyCallback {

    GoogleMap gMap;
    private LatLng origin, destination;
    private String originName, destinationName;
    private TextView tvDistance, tvDuration, tvOrigin, tvDestination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        tvDistance = findViewById(R.id.tvdistance);
        tvDuration = findViewById(R.id.tvduration);
        tvOrigin = findViewById(R.id.origin_data);
        tvDestination = findViewById(R.id.destination_data);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.directionsmap);
        // getMapAsync returns at once; the map comes back later through onMapReady.
        mapFragment.getMapAsync(this);
        // Both searches share one listener body, and the flag picks which pair of fields, origin
        // or destination, it sets.
        placeSearch(R.id.autocomplete_support_fragment_origin, true);
        placeSearch(R.id.autocomplete_support_fragment_destination, false);

        findViewById(R.id.navigate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (destination == null) {
                    Toast.makeText(NavigationActivity.this, R.string.nav_toast_dest, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(NavigationActivity.this, R.string.nav_toast_starting, Toast.LENGTH_SHORT).show();
                // Only the destination goes into the URI, so the origin picked on this screen has
                // no effect on the hand-off. For example, 48.8584, 2.2945 gives
                // "google.navigation:q=48.8584,2.2945".
                Uri navi = Uri.parse("google.navigation:q=" + destination.latitude + "," + destination.longitude);
                Intent navigation = new Intent(Intent.ACTION_VIEW, navi);
                // setPackage sends the intent only to that package, so no app chooser is shown.
                navigation.setPackage("com.google.android.apps.maps");
                startActivity(navigation);
            }
        });

        // A history row sends its coordinates as strings: "s_o"/"s_d" the origin's latitude and
        // longitude, "d_o"/"d_d" the destination's.
        Intent intent = getIntent();
        // The presence of "s_o" alone marks a launch from history. The other three coordinates are
        // then parsed as decimal strings too.
        if (intent.hasExtra("s_o")) {
            origin = new LatLng(Double.parseDouble(intent.getStringExtra("s_o")), Double.parseDouble(intent.getStringExtra("s_d")));
            destination = new LatLng(Double.parseDouble(intent.getStringExtra("d_o")), Double.parseDouble(intent.getStringExtra("d_d")));
            originName = intent.getStringExtra("h_origin");
            destinationName = intent.getStringExtra("h_destination");
            tvOrigin.setText(originName);
            tvDestination.setText(destinationName);
            // save is false here so that reopening a saved route does not add a second copy of its
            // row.
            new DirectionsTask(false).execute();
        }
    }

    private void placeSearch(int id, final boolean isOrigin) {
        AutocompleteSupportFragment fragment = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(id);
        // The listener reads only the location and display name, which it can get only because
        // these fields are requested here.
        fragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.DISPLAY_NAME, Place.Field.LOCATION));
        fragment.setHint(getString(isOrigin ? R.string.nav_enter_origin : R.string.nav_enter_desti));
        fragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                if (isOrigin) {
                    origin = place.getLocation();
                    // String.valueOf turns a missing display name into the text "null" rather than
                    // leaving it empty.
                    originName = String.valueOf(place.getDisplayName());
                    tvOrigin.setText(originName);
                } else {
                    destination = place.getLocation();
                    destinationName = String.valueOf(place.getDisplayName());
                    tvDestination.setText(destinationName);
                }
                // Once both endpoints are set, every new pick starts another task. Changing the
                // destination after a route has shown fetches and saves a new route.
                if (origin != null && destination != null) {
                    new DirectionsTask(true).execute();
                }
            }

            @Override
            public void onError(@NonNull Status status) {
                Toast.makeText(NavigationActivity.this, R.string.nav_no_location_found, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Until this runs, gMap is null and onPostExecute skips all drawing.
        gMap = googleMap;
    }

    /**
     * Asks the directions web service for the route between the places chosen when it starts,
     * then shows it and, when save is set, adds it to the history.
     */
    public class DirectionsTask extends AsyncTask<Void, Void, String> {
        private final boolean save;
        /**
         * These field initialisers copy the endpoints when the task is constructed. A pick made
         * while the task runs therefore cannot mix into this route's markers, line or saved row.
         */
        private final LatLng from = origin, to = destination;
        private final String fromName = originName, toName = destinationName;
        private ProgressDialog progressDialog;

        DirectionsTask(boolean save) {
            this.save = save;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the main thread before the background work starts, and
            // onPostExecute dismisses it first on every path.
            progressDialog = ProgressDialog.show(NavigationActivity.this, null, getString(R.string.nav_pro_fetching_data));
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Coordinates go into the query as plain doubles; for example, origin 51.5,-0.12 gives
            // "origin=51.5,-0.12". A null result means no body came back and is handled in
            // onPostExecute.
            return AltimeterActivity.excuteGet(Constant.MAPS_API_BASE + "maps/api/directions/json?origin="
                    + from.latitude + "," + from.longitude + "&destination=" + to.latitude + "," + to.longitude
                    + "&key=" + AdsConstants.APIKEY);
        }

        @Override
        protected void onPostExecute(String jsonString) {
            progressDialog.dismiss();
            if (jsonString == null) {
                Toast.makeText(NavigationActivity.this, R.string.nav_unable_to_fetch, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONArray routes = new JSONObject(jsonString).getJSONArray("routes");
                // An empty routes array means the service found no route between the two points.
                if (routes.length() == 0) {
                    Toast.makeText(NavigationActivity.this, R.string.nav_no_location_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first route and its first leg are used. The request has no waypoints,
                // so the route has a single leg.
                JSONObject route = routes.getJSONObject(0);
                JSONObject leg = route.getJSONArray("legs").getJSONObject(0);
                // The "text" values are the service's ready-formatted strings, shown and stored
                // exactly as received.
                String distance = leg.getJSONObject("distance").getString("text");
                String duration = leg.getJSONObject("duration").getString("text");
                tvDistance.setText(distance);
                tvDuration.setText(duration);
                if (gMap != null) {
                    // clear removes the previous route's markers and line, so only one route is on
                    // the map at a time.
                    gMap.clear();
                    gMap.addMarker(new MarkerOptions().position(from).title(fromName));
                    gMap.addMarker(new MarkerOptions().position(to).title(toName));
                    gMap.addPolyline(new PolylineOptions().addAll(decodePoly(route.getJSONObject("overview_polyline").getString("points")))
                            .width(10).color(Color.BLUE));
                    // The camera centres on the origin at zoom 12 and does not fit the whole
                    // route.
                    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(from, 12));
                }
                if (save) {
                    NavigationDB db = new NavigationDB(NavigationActivity.this);
                    // The database is opened just for this insert and closed straight after.
                    db.openDatabase();
                    // The timestamp uses the device locale with a 24-hour clock. Coordinates are
                    // stored as decimal strings, the form Double.parseDouble in onCreate reads
                    // back.
                    db.InsertValues(new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(new Date()),
                            fromName, toName, String.valueOf(from.latitude), String.valueOf(from.longitude),
                            String.valueOf(to.latitude), String.valueOf(to.longitude), distance, duration);
                    db.closeDatabase();
                }
            } catch (JSONException e) {
                // Missing keys and malformed JSON land here. If only overview_polyline is missing,
                // the text views and both markers are already set, but no line is drawn and
                // nothing is saved.
                Toast.makeText(NavigationActivity.this, R.string.nav_unable_to_fetch, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decodes the service's encoded polyline: per point, latitude and longitude deltas in 1e-5
     * degrees, zig-zag signed, in 5-bit chunks offset by 63.
     */
    static List<LatLng> decodePoly(String encoded) {
        List<LatLng> points = new ArrayList<>();
        // lat and lng are running totals in 1e-5 degrees, and each point adds its two deltas to
        // them.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            // k = 0 reads the latitude delta and k = 1 the longitude delta.
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    // Each character minus 63 gives five data bits plus the continuation bit 0x20.
                    // For example, 'A' is 65, giving b = 2 and result = 2, and since 2 < 0x20 the
                    // value ends there.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // An even result is a non-negative half, and an odd one is negative. result 2
                // gives +1, while '@' gives result 1, which becomes ~0 = -1. So "A@" decodes to
                // the point (0.00001, -0.00001).
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // Dividing by the double 1E5 turns the integer totals into degrees without integer
            // truncation.
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
