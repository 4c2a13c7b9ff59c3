/*
 * Control runs from the map and buttons to showAddPlaceDialog, which saves a named place through
 * DBclass, and to showSavedPlaces, which lists the places in the bottom sheet through
 * LocationAdapter. markerForGeofence must run before startGeofence, which builds the geofence from
 * the marker's position and title and records success with LocationRequestHelper;
 * removeLocationUpdates undoes both. The GPS listener runs only while the screen is in front and
 * just keeps currentLocation for the current-position button.
 */
package maps.GPS.offlinemaps.FreeGPS.GPSAlarm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import maps.GPS.offlinemaps.FreeGPS.R;

/**
 * GPS alarm screen: an alarm place is chosen on the map (a tap or the current position) and saved
 * under a name; the saved places are listed, and starting one registers a geofence around it whose
 * transitions go to GeofenceTrasitionService.
 */
public class LocationAlarm extends AppCompatActivity implements OnMapReadyCallback, LocationListener, View.OnClickListener {

    private static final String TAG = "LocationAlarm";
    /**
     * Radius of the circle around the marked place that the geofence watches.
     */
    private static final float GEOFENCE_RADIUS = 200; // metres
    GoogleMap gMap;
    private GeofencingClient geofencingClient;
    /**
     * Built once and reused, so removeGeofences is given the same PendingIntent that addGeofences
     * registered.
     */
    private PendingIntent geoFencePendingIntent;
    /**
     * The current alarm place; its title becomes the geofence's request id.
     */
    private Marker geoFenceMarker;
    /**
     * Null until the first GPS fix arrives after the screen opens.
     */
    private LatLng currentLocation;
    private View bottomSheet;
    private RecyclerView rvLocationAlarm;
    private TextView tvNoGeoFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        geofencingClient = LocationServices.getGeofencingClient(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.alarm_map);
        // onMapReady runs later, so gMap stays null until then.
        mapFragment.getMapAsync(this);
        bottomSheet = findViewById(R.id.bottom_sheet);
        tvNoGeoFound = findViewById(R.id.tv_no_geo_found);
        rvLocationAlarm = findViewById(R.id.rvLocationAlarm);
        rvLocationAlarm.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.iv_gps_alarm_current_location).setOnClickListener(this);
        findViewById(R.id.ivSavedLocation).setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
        // Dismissing the alarm dialog clears LOCATIONALARM; the geofence it rang for goes too.
        if (getSharedPreferences("LOCATIONALARM", MODE_PRIVATE).getString("event_address", "").isEmpty()
                && LocationRequestHelper.getRequesting(this)) {
            // Nothing has set geoFenceMarker yet in this new screen, so only the geofence and the
            // recorded request are cleared here.
            removeLocationUpdates();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onResume() {
        super.onResume();
        // Without the fine location permission no updates are requested and currentLocation stays
        // null; a minimum time and distance of 0 ask for every GPS fix.
        if (hasLocationPermission()) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
    }

    @Override
    protected void onPause() {
        // Stops the updates started in onResume so none arrive while the screen is hidden.
        super.onPause();
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }

    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                showAddPlaceDialog(latLng);
            }
        });
        // An alarm that is still set shows on opening.
        SharedPreferences myPrefs = getSharedPreferences("LOCATIONALARM", MODE_PRIVATE);
        // A non-empty event_address means an alarm is set; its coordinates are stored as decimal
        // strings under latitude_source and logtitude_source.
        String name = myPrefs.getString("event_address", "");
        if (!name.isEmpty()) {
            // This waits for onMapReady because markerForGeofence needs gMap.
            markerForGeofence(new LatLng(Double.parseDouble(myPrefs.getString("latitude_source", "0")),
                    Double.parseDouble(myPrefs.getString("logtitude_source", "0"))), name);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {

    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_gps_alarm_current_location) {
            // Before the first fix the button only asks the user to wait.
            if (currentLocation == null) {
                Toast.makeText(this, getResources().getString(R.string.ac_toast_please_wait), Toast.LENGTH_SHORT).show();
            } else {
                // Zoom 16 frames the current position a step closer than the 15 used for the alarm
                // mark.
                gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 16));
                showAddPlaceDialog(currentLocation);
            }
        } else if (id == R.id.ivSavedLocation) {
            showSavedPlaces();
        } else if (id == R.id.ivClose) {
            closebottommlayout();
        }
    }

    private void showAddPlaceDialog(final LatLng latLng) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_geo_dialog);
        final EditText etGeoName = dialog.findViewById(R.id.et_geoName);
        ((TextView) dialog.findViewById(R.id.tv_geoLat)).setText(getResources().getString(R.string.custom_geo_lat) + " " + latLng.latitude);
        ((TextView) dialog.findViewById(R.id.tv_geoLng)).setText(getResources().getString(R.string.custom_geo_lng) + " " + latLng.longitude);
        dialog.findViewById(R.id.btn_add_geo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = etGeoName.getText().toString().trim();
                // A name that is empty after trimming keeps the dialog open with an error on the
                // field.
                if (name.isEmpty()) {
                    etGeoName.setError(getResources().getString(R.string.custom_geo_enter_name));
                    return;
                }
                DBclass dbclass = new DBclass(LocationAlarm.this);
                dbclass.openDatabase();
                // Coordinates go to the database as the text of the doubles, next to the trimmed
                // name.
                dbclass.InsertValues(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), name);
                dbclass.close();
                dialog.dismiss();
                // Reopening the list builds a fresh adapter, so the new place shows.
                showSavedPlaces();
            }
        });
        dialog.show();
    }

    private void showSavedPlaces() {
        // A new adapter on each call reloads the saved places; with none, the empty-list message
        // shows.
        LocationAdapter adapter = new LocationAdapter(this);
        rvLocationAlarm.setAdapter(adapter);
        tvNoGeoFound.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        bottomSheet.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the alarm place on the map, replacing the previous mark.
     */
    public void markerForGeofence(LatLng latLng, String title) {
        if (geoFenceMarker != null) {
            geoFenceMarker.remove();
        }
        geoFenceMarker = gMap.addMarker(new MarkerOptions().position(latLng).title(title));
        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }

    /**
     * Registers the geofence around the marked place, in place of any earlier one.
     */
    @SuppressLint("MissingPermission")
    public void startGeofence() {
        if (geoFenceMarker == null || !hasLocationPermission()) {
            return;
        }
        LatLng latLng = geoFenceMarker.getPosition();
        // The request id is the marker's title, the place name; the fence watches only for
        // entering and never expires.
        Geofence geofence = new Geofence.Builder()
                .setRequestId(geoFenceMarker.getTitle())
                .setCircularRegion(latLng.latitude, latLng.longitude, GEOFENCE_RADIUS)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .build();
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofence(geofence)
                .build();
        // Removing by the same PendingIntent drops every geofence registered with it, so the new
        // one replaces the old.
        geofencingClient.removeGeofences(getGeofencePendingIntent());
        geofencingClient.addGeofences(request, getGeofencePendingIntent())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The request is recorded only on success; on failure it is just logged
                        // and the flag keeps its earlier value.
                        LocationRequestHelper.setRequesting(LocationAlarm.this, true);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "addGeofences: " + e.getMessage());
                    }
                });
    }

    private PendingIntent getGeofencePendingIntent() {
        if (geoFencePendingIntent == null) {
            Intent intent = new Intent(this, GeofenceTrasitionService.class);
            // Request code 0 and the same service intent give a matching PendingIntent in every
            // instance of this screen, so a later instance can remove the geofence an earlier one
            // added.
            geoFencePendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return geoFencePendingIntent;
    }

    public void closebottommlayout() {
        bottomSheet.setVisibility(View.GONE);
    }

    /**
     * Removes the geofence and its mark, and clears the recorded request.
     */
    public void removeLocationUpdates() {
        geofencingClient.removeGeofences(getGeofencePendingIntent());
        // The flag is cleared at once, without waiting for the removal to finish.
        LocationRequestHelper.setRequesting(this, false);
        if (geoFenceMarker != null) {
            geoFenceMarker.remove();
            geoFenceMarker = null;
        }
    }
}
