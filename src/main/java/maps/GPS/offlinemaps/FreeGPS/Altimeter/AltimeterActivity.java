/*
 * Shows the ground elevation of the device's position or of a chosen map point, together with its
 * coordinates, street address and compass heading. Three things write the shared lat/lng fields
 * and start a DownloadJsonData task: fused-location fixes, the map camera coming to rest, and
 * picks from the autocomplete fragment. The task fetches elevation JSON through excuteGet on a
 * background thread, then on the UI thread stores the truncated result in alt_val and renders it
 * in the unit saved under SPEED_MODE in the "ALTIMETER" preferences. changemetrics cycles that
 * unit and re-renders the cached alt_val without a new download. Lifecycle callbacks register the
 * compass sensors on resume and unregister them on pause; they also connect the API client on
 * resume and disconnect it on destroy.
 */
package maps.GPS.offlinemaps.FreeGPS.Altimeter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import maps.GPS.offlinemaps.FreeGPS.Ads.AdsConstants;
import maps.GPS.offlinemaps.FreeGPS.Calldorado.FBEventLogger;
import maps.GPS.offlinemaps.FreeGPS.HomeActivity;
import maps.GPS.offlinemaps.FreeGPS.MainScreens.GPSToolsActivity;
import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.Utils.Constant;

import org.json.JSONObject;

/**
 * The activity is its own listener for API client connection events, fused location updates, view
 * clicks and map readiness, so all of those callbacks below share its fields directly.
 */
public class AltimeterActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        View.OnClickListener,
        OnMapReadyCallback {

    private static final String TAG = AltimeterActivity.class.getSimpleName();
    /**
     * Alias of the activity, used for preferences, the package manager, sensors and assets.
     */
    Context context = AltimeterActivity.this;

    /**
     * In this class MAP_SHOW is only read, in onLocationChanged, where 0 selects the branch that
     * refreshes elevation and labels for each fix.
     */
    int MAP_SHOW = 0;
    AutocompleteSupportFragment autocompleteFragment;

    private AdView mAdView;
    Context mContext = AltimeterActivity.this;
    private FrameLayout adContainerView;
    private static final int PLACE_PICKER_REQUEST_ONE = 99;
    /**
     * Appended as the key parameter of the elevation request URL built in DownloadJsonData.
     */
    String API_KEY = AdsConstants.APIKEY;


    private GoogleApiClient mGoogleApiClient;
    private TextView tv_alt_lat, tv_alt_lng, tv_alt_address;
    private ImageView ivAltCompas, iv_clock;
    private LinearLayout ll_altimeter_bottom_buttons;

    private SensorManager sensorManager;
    /**
     * Created only in compassChechking and only when the device reports a compass, which is why
     * onPause repeats the same feature check before unregistering it.
     */
    private AltimetreSensorEventListener eListener;

    GoogleMap gMap;
    SupportMapFragment mapFragment;
    /**
     * Set only in onLocationChanged; it stays null until the first fix, so the current-location
     * button shows "Please Wait" instead of moving the camera.
     */
    LatLng currentLocation;
    LatLng cameraIdelLatLng;
    Geocoder geocoder;
    private RelativeLayout rl_image_container, rl_map_container, rl_search_layout;
    /**
     * Last resolved address or place name shown in tv_alt_address; it starts empty and keeps its
     * old value whenever a geocoder lookup finds nothing or fails.
     */
    private String sAdd = "";
    private boolean isMapVisible = false;
    /**
     * Tracks whether the search panel is shown; the search icon toggles it and a successful place
     * pick clears it.
     */
    private boolean isRlSearchVisible = false;
    private Button btnMetrics;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Feet per meter, so 100 m becomes 328.083989501312 ft before truncation.
     */
    private static final double METRIC_TO_FEET = 3.28083989501312;
    private static final double METRIC_TO_YARD = 1.09361;
    private int METRICSMODE;//1 meters 2 feet 3 yards
    /**
     * Set to 1 or 2 and written to the SHOWSECONDDIAL preference each time an altitude is
     * rendered; 2 is used for feet and for values above the per-unit thresholds.
     */
    private int SHOW_SECOND_DIAL;
    MyView altView;
    TextView tv_altitude;
    private TextView tv_alt_azimuth;
    PlacesClient placesClient;
    Typeface digital_tf;
    /**
     * Reused for each preference write; every write is followed by apply(), which saves
     * asynchronously.
     */
    SharedPreferences.Editor editor;
    /**
     * Position in the unit cycle; changemetrics increments it before testing, so 1 means meters, 2
     * feet and anything else yards, after which it wraps back to 0.
     */
    int METRIC_COUNT;
    /**
     * Boxed and null until the first fix, camera-idle event or place pick; DownloadJsonData reads
     * whatever they hold when its background step runs, not when it was created.
     */
    Double lat, lng;
    String elevationJson;
    /**
     * Elevation in meters, truncated to two decimals; 0.0 until the first successful download, and
     * changemetrics always renders from this cached value.
     */
    double alt_val;

    /**
     * Performs a blocking HTTP GET and returns the body with a '\r' after every line, or null if
     * any exception occurs; because it does network I/O it must be called off the main thread, as
     * DownloadJsonData does.
     */
    public static String excuteGet(String targetURL) {


        URL url;
        HttpURLConnection connection = null;
        try {
            //Create connection
            url = new URL(targetURL);
            // openConnection does not contact the server yet; the request is sent when
            // getResponseCode is first called below.
            connection = (HttpURLConnection) url.openConnection();

            /*
             * Set Request Property:
             */

            connection.setRequestProperty("content-type", "application/json;  charset=utf-8");
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // No output body is written, so the request stays a plain GET.
            connection.setDoOutput(false);

            //Get Response
            InputStream stream;
            // A non-200 reply still yields its error body instead of null, leaving it to the
            // caller's JSON parse to reject it.
            if (connection.getResponseCode() == 200) {
                /** Return Input Stream if Response is 200 */
                stream = connection.getInputStream();
            } else {
                /** Return Error Stream if Error Occurred */
                stream = connection.getErrorStream();
            }

            // readLine strips line terminators, so the '\r' appended below keeps line breaks
            // apart; the JSON parser treats it as whitespace.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            StringBuffer responseBody = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                responseBody.append(line);
                responseBody.append('\r');
            }
            reader.close();
            return responseBody.toString();

        } catch (Exception e) {
            // Any failure, from a bad URL to an I/O error, becomes null; the caller's parse then
            // throws and its catch leaves the display as it was.
            return null;
        } finally {
            // Runs on both the success and failure paths so the connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Sets up the screen in an order the later steps depend on: the layout first so findViewById
     * works, the banner after its container is found, and the API client built here but only
     * connected in onResume. Sensors are registered before the map is requested asynchronously, so
     * gMap stays null until onMapReady runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_altimeter);
        FirebaseApp.initializeApp(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        adContainerView = findViewById(R.id.ad_view_container);


        // Initialize the AutocompleteSupportFragment.
        autocompleteFragment = new AutocompleteSupportFragment();
        // The fragment declared in the layout is the one configured; the field list limits the
        // response to id, display name and location, which are all that onPlaceSelected reads.
        autocompleteFragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.autocomplete_support_fragment);
        autocompleteFragment.setPlaceFields(Arrays.asList(
                Place.Field.ID,
                Place.Field.DISPLAY_NAME,
                Place.Field.LOCATION));
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                // A pick points lat/lng at the place and starts a download, then animates the
                // camera over 2000 ms to zoom 17; when that animation ends, the camera-idle
                // listener fetches again for the new center.
                sAdd = String.valueOf(place.getDisplayName());
                LatLng latLng = place.getLocation();
                lat = latLng.latitude;
                lng = latLng.longitude;
                new DownloadJsonData().execute();

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng).zoom(17).build();
                gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);

                Log.i(TAG, "Place-----> " + place.getDisplayName() + ", " + place.getId() + latLng);
                // Hides the search panel after a successful pick so the map is visible again.
                if (isRlSearchVisible == true) {
                    isRlSearchVisible = false;
                    rl_search_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(@NonNull com.google.android.gms.common.api.Status status) {
                Log.i(TAG, "An error occurred: " + status);
            }
        });


        loadBanner();
        // Only builds the client; onResume performs the connect, which eventually leads to
        // onConnected.
        buildGoogleApiClient();

        altView = findViewById(R.id.altimeter_view);
        tv_altitude = findViewById(R.id.tv_altitude);
        tv_alt_lat = findViewById(R.id.tv_alt_latitude);
        tv_alt_lng = findViewById(R.id.tv_alt_longitude);
        tv_alt_address = findViewById(R.id.tv_alt_location);
        tv_alt_azimuth = findViewById(R.id.tv_alt_azimuth);
        ivAltCompas = findViewById(R.id.iv_alt_compass);
        iv_clock = findViewById(R.id.iv_clock);
        ll_altimeter_bottom_buttons = findViewById(R.id.ll_altimeter_bottom_buttons);
        rl_search_layout = findViewById(R.id.rl_search_layout);
        ImageView ivSearchCurrentLoction = findViewById(R.id.alt_currentlocation);
        ImageView ivMapType = findViewById(R.id.alt_maptype);
        final ImageView ivSearchLocation = findViewById(R.id.alt_searchlocation);
        rl_map_container = findViewById(R.id.rl_map_container);
        rl_image_container = findViewById(R.id.rl_alt_img_container);
        final ImageView ivZoomIn = findViewById(R.id.alt_zoomin);
        final ImageView ivZoomOut = findViewById(R.id.alt_zoomout);

        // Each icon routes to the onClick switch below, keyed by view id.
        ivSearchCurrentLoction.setOnClickListener(this);
        ivMapType.setOnClickListener(this);
        ivSearchLocation.setOnClickListener(this);
        iv_clock.setOnClickListener(this);
        ivSearchCurrentLoction.setOnClickListener(this);
        ivZoomIn.setOnClickListener(this);
        ivZoomOut.setOnClickListener(this);
        btnMetrics = findViewById(R.id.btnMetrics);
        tv_alt_address.setSelected(true);
        digital_tf = Typeface.createFromAsset(context.getAssets(), "fonts/digitalfont.ttf");
        tv_altitude.setTypeface(digital_tf);


        // The stored mode is folded to the counter's range: 1 (meters) gives 1, 2 (feet) gives 2,
        // and 3 (yards) gives 0.
        METRIC_COUNT = context.getSharedPreferences("ALTIMETER", Context.MODE_PRIVATE).getInt("SPEED_MODE", 1) % 3;
        btnMetrics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changemetrics();
            }
        });

        compassChechking();
        geocoder = new Geocoder(AltimeterActivity.this, Locale.getDefault());
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.altimeter_map);
        // onMapReady is invoked later with the map; the map buttons and the camera-idle listener
        // depend on gMap being set there.
        mapFragment.getMapAsync(this);
    }

    /**
     * Advances the unit cycle, saves the new SPEED_MODE and SHOWSECONDDIAL, renders the cached
     * alt_val in that unit, and passes the dial angles to altView. The button caption is then set
     * to name the next unit in the cycle.
     */
    private void changemetrics() {
        // METRIC_COUNT starts from the stored SPEED_MODE (onCreate), so the first press selects
        // the unit after the one shown, as the caption says.
        METRIC_COUNT++;
        if (METRIC_COUNT == 1) {

            Log.d(TAG, "onClick: METERS");
            METRICSMODE = 1;

            editor = context.getSharedPreferences("ALTIMETER", Context.MODE_PRIVATE).edit();
            editor.putInt("SPEED_MODE", METRICSMODE);
            editor.apply();

            tv_altitude.setText(alt_val + " m");
            altView.setAlt_unit_value(alt_val);
            altView.setMetricsUnit("M");
            // Rounded whole meters, used only by the 1000 m-or-below path.
            int alt_int = (int) (Math.round(alt_val));

            // Above 1000 m the value is split: the whole meters within the current hundred drive
            // one dial at 3.6 degrees per meter, and the rest drives the other. For 1234.56 m: 34
            // m gives 34 / 0.27778 = 122, and 1200 / 27.778 = 43.
            if (alt_val > 1000.0) {
                SHOW_SECOND_DIAL = 2;
                editor = context.getSharedPreferences("ALTIMETER", Context.MODE_PRIVATE).edit();
                editor.putInt("SHOWSECONDDIAL", SHOW_SECOND_DIAL);
                editor.apply();
                double altinstances = ((int) (alt_val % 100));
                int mdegress = (int) ((altinstances) / 0.27778);
                altView.setmMdegree(mdegress);
                int sdegrees = (int) ((int) ((alt_val - altinstances)) / 27.778);
                altView.setmSdegree(sdegrees);

            } else {
                SHOW_SECOND_DIAL = 1;
                editor = context.getSharedPreferences("ALTIMETER", Context.MODE_PRIVATE).edit();
                editor.putInt("SHOWSECONDDIAL", SHOW_SECOND_DIAL);
                editor.apply();
                // At or below 1000 m only mSdegree is set, at about 0.36 degrees per meter, so 500
                // m gives 179; the value previously given to setmMdegree is left as it was.
                int mdegress = (int) ((alt_int) / 2.778);
                altView.setmSdegree(mdegress);
            }

            btnMetrics.setText("FT");

        } else if (METRIC_COUNT == 2) {

            // Feet always use the two-dial layout, whatever the altitude.
            METRICSMODE = 2;

            SHOW_SECOND_DIAL = 2;
            editor = context.getSharedPreferences("ALTIMETER", Context.MODE_PRIVATE).edit();
            editor.putInt("SPEED_MODE", METRICSMODE);
            editor.putInt("SHOWSECONDDIAL", SHOW_SECOND_DIAL);
            editor.apply();

            // Truncates to two decimals: 100 m is 328.0839… ft, times 100 is 32808.39, floored to
            // 32808, giving 328.08.
            double feetVal = (Math.floor(((alt_val) * METRIC_TO_FEET) * 100.00) / 100.00);


            tv_altitude.setText(feetVal + " ft");
            altView.setAlt_unit_value(feetVal);
            altView.setMetricsUnit("ft");

            btnMetrics.setText("Yd");

            // Above 10000 ft the split is per thousand: 12345.67 ft gives 345 / 2.7778 = 124 and
            // 12000 / 83.333 = 144.
            if (feetVal > 10000) {
                double altinstances = ((int) (feetVal % 1000));
                int mdegress = (int) ((altinstances) / 2.7778);
                altView.setmMdegree(mdegress);

                int sdegrees = (int) ((int) ((feetVal - altinstances)) / 83.333);
                altView.setmSdegree(sdegrees);

            } else {
                // The cast applies before the modulo, so 328.08 ft becomes 328 % 100 = 28; then 28
                // / 0.27778 = 100 and 300 / 27.778 = 10.
                double altinstances = ((int) feetVal % 100);
                int mdegress = (int) ((altinstances) / 0.27778);
                altView.setmMdegree(mdegress);

                int sdegrees = (int) ((int) ((feetVal - altinstances)) / 27.778);
                altView.setmSdegree(sdegrees);

            }
        } else {
            // Resetting to 0 makes the next press increment to 1, the meters branch.
            METRIC_COUNT = 0;

            Log.d(TAG, "onClick: YARDS");
            METRICSMODE = 3;

            // SPEED_MODE 3 is stored here; onCreate's modulo maps it back to 0 on the next launch.
            editor = context.getSharedPreferences("ALTIMETER", Context.MODE_PRIVATE).edit();
            editor.putInt("SPEED_MODE", METRICSMODE);
            editor.apply();

            // For 100 m, 100 × 1.09361 = 109.361, which is truncated to 109.36.
            double yardVal = (Math.floor(((alt_val) * METRIC_TO_YARD) * 100.00) / 100.00);

            tv_altitude.setText(yardVal + " yd");
            altView.setAlt_unit_value(yardVal);
            altView.setMetricsUnit("YD");

            btnMetrics.setText("M");
            // The threshold is tested on the meter value, so the yard split starts at about
            // 1093.61 yd.
            if (alt_val > 1000.0) {

                SHOW_SECOND_DIAL = 2;
                editor = context.getSharedPreferences("ALTIMETER", Context.MODE_PRIVATE).edit();
                editor.putInt("SHOWSECONDDIAL", SHOW_SECOND_DIAL);
                editor.apply();
                // For 1500 m, yardVal is 1640.41: 640 / 2.7778 = 230, and 1000 / 41.66667 =
                // 23.99999…, which truncates to 23.
                double altinstances = ((int) (yardVal % 1000));
                int mdegress = (int) ((altinstances) / 2.7778);
                altView.setmMdegree(mdegress);

                int sdegrees = (int) ((int) ((yardVal - altinstances)) / 41.66667);
                altView.setmSdegree(sdegrees);
            } else {
                SHOW_SECOND_DIAL = 1;
                editor = context.getSharedPreferences("ALTIMETER", Context.MODE_PRIVATE).edit();
                editor.putInt("SHOWSECONDDIAL", SHOW_SECOND_DIAL);
                editor.apply();

                // Below the threshold only mSdegree is set; 109.36 yd gives 109.36 / 2.778 = 39.
                int mdegress = (int) ((yardVal) / 2.778);
                altView.setmSdegree(mdegress);

            }
        }
    }

    /**
     * Unregisters under the same compass-feature check that compassChechking uses to create
     * eListener, so it is never touched when the device has no compass.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            // Device has no compass sensor
            Log.d("COMPASS_SENSOR", "Device has no compass");
        } else {
            sensorManager.unregisterListener(eListener);
        }
    }

    /**
     * Registers this activity for connection callbacks and failures with the location API;
     * connecting is left to onResume.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

    }

    /**
     * Hides the compass image when the device lacks a compass feature. Otherwise it fetches the
     * accelerometer and magnetometer and registers a new AltimetreSensorEventListener for both at
     * game rate. It runs from both onCreate and onResume.
     */
    private void compassChechking() {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            // Device has no compass sensor
            Log.d("COMPASS_SENSOR", "Device has no compass");
            ivAltCompas.setVisibility(View.GONE);
        } else {
            sensorManager = (SensorManager) context.getSystemService(SENSOR_SERVICE);
            Sensor mAccelerometer = null;
            Sensor mMagnetometer = null;

            if (sensorManager != null) {
                mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            }

            if (sensorManager != null) {
                mMagnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
            // The listener receives the compass image and the azimuth text view; it is replaced
            // with a new instance on every call.
            eListener = new AltimetreSensorEventListener(context, sensorManager, ivAltCompas, tv_alt_azimuth);
            sensorManager.registerListener(eListener, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(eListener, mMagnetometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Re-registers the sensors released in onPause and connects the API client built in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        compassChechking();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Performs a synchronous reverse-geocoder lookup for at most one result and keeps its first
     * address line; sAdd keeps its previous value when the list is null or empty or when an
     * IOException occurs.
     */
    private void getAddress(Double alatitude, Double alongitude) {
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(alatitude, alongitude, 1);
            if (addresses != null && addresses.size() > 0) {
                sAdd = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

    }

    /**
     * Every fix refreshes the address label. On the MAP_SHOW 0 path it also records
     * currentLocation, starts an elevation download and updates the coordinate labels. The address
     * is looked up again after updateUI, so the label written by updateUI shows the result of the
     * first lookup.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {
        lat = location.getLatitude();
        lng = location.getLongitude();
        getAddress(lat, lng);
        tv_alt_address.setText(sAdd);

        if (MAP_SHOW == 0) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            currentLocation = new LatLng(lat, lng);
            new DownloadJsonData().execute();
            updateUI();
            getAddress(lat, lng);
        }
    }

    /**
     * lat and lng must already be set, because they are unboxed to double here; onConnected and
     * the other callers assign them first.
     */
    private void updateUI() {

        tv_alt_lat.setText(String.valueOf(convertlatitude(lat)));
        tv_alt_lng.setText(String.valueOf(convertlongitude(lng)));
        tv_alt_address.setText(sAdd);
    }




    /**
     * Once connected, it asks for high-accuracy updates and reads the last known fix, but only if
     * either location permission is already granted. This method does not request the permission.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval is in milliseconds: 60 * 1000 asks for an update about once a minute.
        mLocationRequest.setInterval(60 * 1000);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            // Looked up only once the last known fix has set lat/lng.
            if (mLastLocation != null) {
                lat = mLastLocation.getLatitude();
                lng = mLastLocation.getLongitude();
                new DownloadJsonData().execute();
                updateUI();
            }
        }
    }


    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * A failed connection triggers another connect attempt right away, with no delay or retry
     * limit.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }


    @Override
    public void onClick(View v) {
        // The time icon and btnMetrics both end in changemetrics; the map actions use gMap, which
        // is null until onMapReady.
        switch (v.getId()) {

            case R.id.alt_currentlocation:
                if (currentLocation != null) {
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(currentLocation, 16);
                    gMap.animateCamera(cu);
                } else {
                    Toast.makeText(context, "Please Wait", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.alt_maptype:
                // nextInt(4) + 0 yields 0 to 3, one value per map type, so a tap may select the
                // type already shown.
                int max = 4;
                int min = 0;
                Random r = new Random();
                int random = r.nextInt(max - min) + min;
                Log.d("RANDOMNUMBRER", random + "");
                if (random == 0) {
                    gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else if (random == 1) {
                    gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else if (random == 2) {
                    gMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                } else if (random == 3) {
                    gMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                break;

            // Toggles the search panel; a place pick also hides it.
            case R.id.alt_searchlocation:
                if (isRlSearchVisible == false) {
                    isRlSearchVisible = true;
                    rl_search_layout.setVisibility(View.VISIBLE);
                } else {
                    isRlSearchVisible = false;
                    rl_search_layout.setVisibility(View.GONE);
                }
                break;

            case R.id.alt_zoomin:
                gMap.animateCamera(CameraUpdateFactory.zoomIn());
                break;

            case R.id.alt_zoomout:
                gMap.animateCamera(CameraUpdateFactory.zoomOut());
                break;

            case R.id.iv_clock:
                changemetrics();

                break;
        }
    }

    /**
     * Chooses the hemisphere from the sign, where 0 counts as N, then splits Location.convert's
     * "D:M:S.sss" form. The fractional seconds are truncated, not rounded: 51.5074 gives
     * "51:30:26.64" and then N 51°30'26".
     */
    private String convertlatitude(double latitude) {

        StringBuilder builder = new StringBuilder();
        if (latitude < 0) {
            builder.append("S ");
        } else {
            builder.append("N ");
        }
        String latitudeDegrees = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS);
        String[] latitudeSplit = latitudeDegrees.split(":");
        builder.append(latitudeSplit[0]);
        builder.append("°");
        builder.append(latitudeSplit[1]);
        builder.append("'");
        builder.append(latitudeSplit[2].split("\\.")[0]);
        builder.append("\"");
        return builder.toString();

    }


    /**
     * Uses the same method as convertlatitude with E/W: -0.1278 becomes W with "0:7:40.08", giving
     * W 0°7'40".
     */
    private String convertlongitude(double longitude) {
        StringBuilder builder = new StringBuilder();
        if (longitude < 0) {
            builder.append("W ");
        } else {
            builder.append("E ");
        }
        String longitudeDegrees = Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS);
        String[] longitudeSplit = longitudeDegrees.split(":");
        builder.append(longitudeSplit[0]);
        builder.append("°");
        builder.append(longitudeSplit[1]);
        builder.append("'");
        builder.append(longitudeSplit[2].split("\\.")[0]);
        builder.append("\"");
        return builder.toString();

    }

    /**
     * Keeps the map handle. If neither location permission is granted it returns early, so the
     * my-location layer stays off and no camera-idle listener is installed.
     */
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        gMap = googleMap;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        gMap.setMyLocationEnabled(true);
        // The built-in my-location button is hidden because the alt_currentlocation icon does the
        // same job.
        gMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Every time a pan, zoom or animation ends, the map center becomes lat/lng, its elevation
        // is fetched, and the address and coordinate labels are refreshed.
        gMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                //get latlng at the center by calling
                cameraIdelLatLng = gMap.getCameraPosition().target;
                lat = cameraIdelLatLng.latitude;
                lng = cameraIdelLatLng.longitude;
                new DownloadJsonData().execute();

                getAddress(lat, lng);
                updateUI();
                Log.d(TAG, "onCameraIdle: " + lat + "," + lng);
            }
        });

    }

    /**
     * Logs the back press and then counts it in the shared HomeActivity.count_ad; super is never
     * called, and every outcome ends by starting GPSToolsActivity. Without a splash ad an
     * interstitial is attempted on counts 1, 5, 9…; with one it is attempted on counts 4, 8, 12….
     * The other counts skip it.
     */
    @Override
    public void onBackPressed() {
        params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Offline Maps");
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Altimeter_GPS_Tools");
        params.putLong(FirebaseAnalytics.Param.VALUE, 1);
        mFirebaseAnalytics.logEvent("Altimeter_GPS_Tools_Back_Pressed", params);
        if (!Constant.isSplashAdLoaded) {
            HomeActivity.count_ad++;
            if (HomeActivity.count_ad % 4 == 1) {
                // The loading dialog cannot be cancelled, so it stays up until the load callback
                // dismisses it on success or failure.
                ad = new Dialog(this);
                ad.setContentView(R.layout.adloading);
                ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ad.show();
                ad.setCancelable(false);

                InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000001", new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                super.onAdLoaded(interstitialAd);

                                ad.dismiss();

                                // Captured once after loading so the paid-event listener can
                                // report which mediation adapter served the ad.
                                String adNetwork = interstitialAd.getResponseInfo().getMediationAdapterClassName();

                                interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(AdValue adValue) {
                                        Bundle extra = new Bundle();
                                        extra.putLong("valuemicros", adValue.getValueMicros());
                                        extra.putString("currency", adValue.getCurrencyCode());
                                        extra.putInt("precision", adValue.getPrecisionType());
                                        extra.putString("adunitid", "ca-app-pub-0000000000000000/0000000001");
                                        extra.putString("network", adNetwork);
                                        mFirebaseAnalytics.logEvent("paid_ad_impression", extra);
                                    }
                                });

                                // Because the field was just assigned, the show branch below is
                                // the one taken; the navigation then happens in the dismissal or
                                // show-failure callback.
                                mInterstitialAd = interstitialAd;
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        startActivity(new Intent(getApplicationContext(), GPSToolsActivity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        mInterstitialAd = null;
                                        startActivity(new Intent(getApplicationContext(), GPSToolsActivity.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });

                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(AltimeterActivity.this);
                                } else {
                                    startActivity(new Intent(getApplicationContext(), GPSToolsActivity.class));
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                                // A failed load still leaves the screen after closing the dialog,
                                // so the user is never stuck waiting.
                                mInterstitialAd = null;
                                ad.dismiss();
                                startActivity(new Intent(getApplicationContext(), GPSToolsActivity.class));
                            }
                        });
            } else {
                startActivity(new Intent(getApplicationContext(), GPSToolsActivity.class));
            }

        } else {
            HomeActivity.count_ad++;
            // This branch differs from the one above only in its unit id and in firing when the
            // count is a multiple of 4.
            if (HomeActivity.count_ad % 4 == 0) {
                ad = new Dialog(this);
                ad.setContentView(R.layout.adloading);
                ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ad.show();
                ad.setCancelable(false);

                InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000002", new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                super.onAdLoaded(interstitialAd);

                                ad.dismiss();

                                String adNetwork = interstitialAd.getResponseInfo().getMediationAdapterClassName();

                                interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(AdValue adValue) {
                                        Bundle extra = new Bundle();
                                        extra.putLong("valuemicros", adValue.getValueMicros());
                                        extra.putString("currency", adValue.getCurrencyCode());
                                        extra.putInt("precision", adValue.getPrecisionType());
                                        extra.putString("adunitid", "ca-app-pub-0000000000000000/0000000002");
                                        extra.putString("network", adNetwork);
                                        mFirebaseAnalytics.logEvent("paid_ad_impression", extra);
                                    }
                                });

                                mInterstitialAd = interstitialAd;
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        startActivity(new Intent(getApplicationContext(), GPSToolsActivity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        mInterstitialAd = null;
                                        startActivity(new Intent(getApplicationContext(), GPSToolsActivity.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });

                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(AltimeterActivity.this);
                                } else {
                                    startActivity(new Intent(getApplicationContext(), GPSToolsActivity.class));
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                                mInterstitialAd = null;
                                ad.dismiss();
                                startActivity(new Intent(getApplicationContext(), GPSToolsActivity.class));
                            }
                        });
            } else {
                startActivity(new Intent(getApplicationContext(), GPSToolsActivity.class));
            }
        }
    }

    /**
     * Holds the interstitial from the most recent successful load in onBackPressed, and is cleared
     * when loading or showing fails.
     */
    private InterstitialAd mInterstitialAd;
    private Bundle params;
    private Dialog ad;

    /**
     * ***************************************************************************************
     *
     * Load Banner Ad Mob
     */
    private void loadBanner() {
        mAdView = new AdView(this);
        mAdView.setAdUnitId(AdsConstants.ADMOB_BANNER);
        adContainerView.addView(mAdView);

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                //   facebook event
                FBEventLogger.log(AltimeterActivity.this, "ac_ad_shown");
                // The response info is read only after the load has succeeded, which is why this
                // is inside onAdLoaded.
                String adNetwork = mAdView.getResponseInfo().getMediationAdapterClassName();
                mAdView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("valuemicros", adValue.getValueMicros());
                        bundle.putString("currency", adValue.getCurrencyCode());
                        bundle.putInt("precision", adValue.getPrecisionType());
                        bundle.putString("adunitid", AdsConstants.ADMOB_BANNER);
                        bundle.putString("network", adNetwork);
                        mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);

                        // The same bundle, already holding the Firebase keys, gets the revenue in
                        // currency units: 2500 micros / 1000000 = 0.0025.
                        bundle.putDouble("av_revenue", (double) adValue.getValueMicros() / 1000000);
                        bundle.putString("av_currency", "USD");
                        FBEventLogger.log(AltimeterActivity.this, "av_ad_impression", bundle);
                    }
                });
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        mAdView.loadAd(adRequest);
    }


    /**
     * Determine the screen width (less decorations) to use for the ad width.
     * Get Adaptive ad size and return for setting on the ad view.
     **/
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to density-independent width: 1080 px at density 2.625 gives 411 dp
        // after truncation.
        int adWidth = (int) (widthPixels / density);
        // Get Adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }




    /**
     * Each execute runs doInBackground on a worker thread and onPostExecute on the UI thread.
     * Several tasks can be in flight at once, and each one renders whatever result it gets when it
     * finishes.
     */
    public class DownloadJsonData extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // The coordinates are appended with Double's default toString, so the query holds
            // plain decimal numbers separated by a comma.
            elevationJson = excuteGet(Constant.MAPS_API_BASE + "maps/api/elevation/json?locations=" +
                    lat + "," + lng + "&sensor=true&key=" + API_KEY);

            return elevationJson;
        }

        @Override
        protected void onPostExecute(String jsonString) {

            try {
                // The parse takes results[0].elevation and throws on a null string, a missing key
                // or an empty results array. Any of these ends in the empty catch below, so
                // alt_val and the display keep their previous values.
                Double elevationValue = Double.NaN;
                elevationValue = Double.valueOf(new JSONObject(jsonString)
                        .getJSONArray("results").getJSONObject(0).getDouble("elevation"));

                // Truncates toward negative infinity: 1234.5678 becomes 1234.56, while -3.456
                // becomes -3.46.
                alt_val = (Math.floor(((elevationValue) * 100.00)) / 100.00);

                final SharedPreferences altSharedPreferences = context.getSharedPreferences("ALTIMETER",
                        Context.MODE_PRIVATE);

                // The saved unit decides the rendering: 1 is meters, 2 is feet, and any other
                // value falls through to yards.
                METRICSMODE = altSharedPreferences.getInt("SPEED_MODE", 1);

                if (METRICSMODE == 1) {

                    tv_altitude.setText(alt_val + " M");
                    altView.setAlt_unit_value(alt_val);
                    altView.setMetricsUnit("M");
                    btnMetrics.setText("Ft");
                    int alt_int = (int) (Math.round(alt_val));
                    // This single-dial angle covers the whole range and is replaced by the
                    // two-dial split below once the altitude is above 1000 m.
                    int sdegrees = (int) ((alt_int) / 2.778);
                    altView.setmSdegree(sdegrees);

                    if (alt_val > 1000.0) {
                        SHOW_SECOND_DIAL = 2;
                        editor = context.getSharedPreferences("ALTIMETER", Context.MODE_PRIVATE).edit();
                        editor.putInt("SHOWSECONDDIAL", SHOW_SECOND_DIAL);
                        editor.apply();
                        double altinstances = ((int) (alt_val % 100));
                        int sdegrees1 = (int) (((int) (alt_val - altinstances)) / 27.778);
                        int mdegress = (int) ((altinstances) / 0.27778);
                        altView.setmMdegree(mdegress);
                        altView.setmSdegree(sdegrees1);

                    } else if (alt_val <= 1000.0) {
                        SHOW_SECOND_DIAL = 1;
                        editor = context.getSharedPreferences("ALTIMETER", Context.MODE_PRIVATE).edit();
                        editor.putInt("SHOWSECONDDIAL", SHOW_SECOND_DIAL);
                        editor.apply();
                    }
                } else if (METRICSMODE == 2) {
                    double feetVal = (Math.floor(((alt_val) * METRIC_TO_FEET) * 100.00) / 100.00);
                    btnMetrics.setText("Yd");
                    tv_altitude.setText(feetVal + " ft");
                    altView.setAlt_unit_value(feetVal);
                    altView.setMetricsUnit("ft");

                    Log.d("ALTVALUE_FEETS", feetVal + "");

                    // The per-hundred split is always computed first and is then overwritten when
                    // feetVal is above 10000.
                    double altinstances = ((int) feetVal % 100);
                    int mdegress = (int) ((altinstances) / 0.27778);
                    altView.setmMdegree(mdegress);

                    int sdegrees = (int) ((int) ((feetVal - altinstances)) / 27.778);
                    altView.setmSdegree(sdegrees);

                    SHOW_SECOND_DIAL = 2;
                    editor = context.getSharedPreferences("ALTIMETER", Context.MODE_PRIVATE).edit();
                    editor.putInt("SHOWSECONDDIAL", SHOW_SECOND_DIAL);
                    editor.apply();
                    if (feetVal > 10000) {

                        double altinstances1 = ((int) (feetVal % 1000));
                        int mdegress1 = (int) ((altinstances1) / 2.7778);
                        altView.setmMdegree(mdegress1);

                        int sdegrees1 = (int) ((int) ((feetVal - altinstances1)) / 83.333);

                        altView.setmSdegree(sdegrees1);

                    }
                } else {
                    double yardVal = (Math.floor(((alt_val) * METRIC_TO_YARD) * 100.00) / 100.00);

                    tv_altitude.setText(yardVal + " YD");
                    altView.setAlt_unit_value(yardVal);
                    altView.setMetricsUnit("YD");

                    // The single-dial yard angle is set first; above 1000 m it is replaced by the
                    // per-thousand split.
                    int sdegrees = (int) ((yardVal) / 2.778);
                    altView.setmSdegree(sdegrees);
                    btnMetrics.setText("M");
                    if (alt_val > 1000) {
                        SHOW_SECOND_DIAL = 2;
                        editor = context.getSharedPreferences("ALTIMETER", Context.MODE_PRIVATE).edit();
                        editor.putInt("SHOWSECONDDIAL", SHOW_SECOND_DIAL);
                        editor.apply();
                        double altinstances = ((int) (yardVal % 1000));
                        int mdegress = (int) ((altinstances) / 2.7778);
                        altView.setmMdegree(mdegress);

                        int sdegrees1 = (int) ((int) ((yardVal - altinstances)) / 41.66667);

                        altView.setmSdegree(sdegrees1);
                    } else {
                        SHOW_SECOND_DIAL = 1;
                        editor = context.getSharedPreferences("ALTIMETER", Context.MODE_PRIVATE).edit();
                        editor.putInt("SHOWSECONDDIAL", SHOW_SECOND_DIAL);
                        editor.apply();
                    }
                }
                Log.d(TAG, String.valueOf(elevationValue));
            } catch (Exception e) {
            }
        }
    }
}
