/*
 * Lets the user mark up to 26 lettered points on a satellite map, draws the polygon they enclose,
 * and shows its area, its length and the area in six other units. In new-measurement mode, points
 * come from map taps or from the map center via the add-points button. They live in points and
 * markerList, and can be undone, cleared or saved under a name as a Gson JSON list through
 * ACDBClass. When started with a non-negative "positionvalue" extra, onMapReady instead reloads
 * that saved row's points into intentpoints and refuses new points. A remote-config flag decides
 * whether an adaptive banner ad is loaded.
 */
package maps.GPS.offlinemaps.FreeGPS.AreaCalculator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import maps.GPS.offlinemaps.FreeGPS.Ads.AdsConstants;
import maps.GPS.offlinemaps.FreeGPS.Calldorado.FBEventLogger;
import maps.GPS.offlinemaps.FreeGPS.MainScreens.GPSToolsActivity;
import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.Showcase.MaterialShowcaseSequence;
import maps.GPS.offlinemaps.FreeGPS.Showcase.MaterialShowcaseView;
import maps.GPS.offlinemaps.FreeGPS.Showcase.ShowcaseConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own map callback, location listener and click handler for every toolbar
 * button, so all three paths work on the same fields below.
 */
public class AreaMeasureMapActivity extends AppCompatActivity implements OnMapReadyCallback, LocationListener, View.OnClickListener {

    private GoogleMap mMap;
    private LocationManager locationManager;
    /**
     * Points of the shape being measured in new-measurement mode, kept in step with markerList: a
     * point is added only when a marker was actually created for it.
     */
    private final ArrayList<LatLng> points = new ArrayList<>();
    /**
     * Points of a saved shape reloaded in onMapReady; filled only when position is non-negative,
     * and never written back by the save button.
     */
    private final ArrayList<LatLng> intentpoints = new ArrayList<>();
    private TextView areaTextView, lengthTextView;
    /**
     * The one polygon currently drawn; drawPolygon removes it before adding its replacement.
     */
    private Polygon polygon;
    /**
     * Markers in placement order, so the last entry belongs to the last point when undoing.
     */
    private final List<Marker> markerList = new ArrayList<>();
    private final Context context = this;
    private Marker customMarker;
    private EditText etAreaName;
    /**
     * cameraIdelLatLng holds the map center as of the last camera idle, and is the spot the
     * add-points button marks.
     */
    private LatLng currentLocation, cameraIdelLatLng;
    private ImageView ivSave, ivClear, ivMapType, ivUnits, ivAddPoints, ivSavedArea;
    private RelativeLayout rl_gridlines;
    private boolean isGridLinesVisible = true;
    private Dialog dialog_unit;
    /**
     * Number of lettered markers placed so far, which is also the ALPHABET index of the newest
     * letter; placemarker stops adding at 26.
     */
    private int counter = 0;
    private LinearLayout ac_ll_unitsvalues;
    /**
     * Area text in each unit, rebuilt by every setAreaLength call and shown by the units dialog.
     */
    private String str_acres, str_hectares, str_sqfeets, str_sqinches, str_sqkm, str_sqyards;
    private boolean isShowCase = false;
    private Dialog ad;
    private static final String SHOWCASE_ID = "showcase";
    private ACDBClass acdbClass;
    private static final String TAG = "MapsActivity";
    /**
     * Index 0 is an empty entry, so counter values 1 to 26 map directly to the letters A to Z.
     */
    private static final String[] ALPHABET = {"", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private static final int REQUEST_CHECK_SETTINGS = 0;
    private String s_lat;
    private String s_lng;
    /**
     * Row index of the saved shape to show, from the "positionvalue" extra; it is -100000 when the
     * extra is absent, and any negative value means new-measurement mode.
     */
    private int position;
    double areavalue;
    public static final String MAP_OPTION = "map_option";
    /**
     * Raw saved-point strings from every database row in cursor order, so that position can index
     * them directly.
     */
    private final ArrayList<String> pointsJson = new ArrayList<>();

    private FrameLayout adContainerView;
    private AdView mAdView;

    //firebase analytics
    private FirebaseAnalytics mFirebaseAnalytics;
    private Bundle params;

    //remote config
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private static final String ADS_FREQUENCY = "ads_frequency";
    private static final String area_calc_banner = "area_calc_banner";
    /**
     * Starts true and is overwritten by the remote-config value once the fetch completes.
     */
    private boolean banner_area_calc = true;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_area_measure_map);

        FirebaseApp.initializeApp(this);
        //firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

       // Starts the asynchronous remote-config fetch; its completion decides whether loadBanner
       // runs.
       fetchRemoteDialog();

        adContainerView = findViewById(R.id.ad_view_container);

        initbutton();
        acdbClass = new ACDBClass(context);
        rl_gridlines = findViewById(R.id.ac_rl_gridlines);
        // Clears stored showcase state each time the screen opens.
        MaterialShowcaseView.resetAll(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.area_calculator_map);
        // Map setup continues in onMapReady once the map is available; until then mMap is null.
        supportMapFragment.getMapAsync(this);
        setTextcalLayout();
        // onMapReady uses this value to choose between rebuilding a saved shape and accepting new
        // points.
        position = getIntent().getIntExtra("positionvalue", -100000);

    }

    /**
     * Creates the banner in code, adds it to the container, sizes it to the screen width and loads
     * it; the listeners only log analytics.
     */
    private void loadBanner() {
        mAdView = new AdView(this);
        mAdView.setAdUnitId(AdsConstants.ADMOB_BANNER);
        adContainerView.addView(mAdView);
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                FBEventLogger.log(AreaMeasureMapActivity.this,"ac_ad_shown");

                // Log the Impression-Level Ad Revenue data
                String adapterClassName = mAdView.getResponseInfo().getMediationAdapterClassName();

                mAdView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {

                        Bundle extras = new Bundle();
                        extras.putLong("valuemicros", adValue.getValueMicros());
                        extras.putString("currency", adValue.getCurrencyCode());
                        extras.putInt("precision", adValue.getPrecisionType());
                        extras.putString("adunitid", AdsConstants.ADMOB_BANNER);
                        extras.putString("network", adapterClassName);
                        mFirebaseAnalytics.logEvent("paid_ad_impression", extras);

                        // firebase analytics av
                        extras.putDouble("av_revenue", adValue.getValueMicros() / 1000000.0);
                        extras.putString("av_currency", "USD");
                        FBEventLogger.log(AreaMeasureMapActivity.this, "av_ad_impression", extras);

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
     * Computes the adaptive banner width in dp by dividing screen pixels by density; for example,
     * 1080 px at density 3.0 gives 360.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void initbutton() {
        ImageView ivcurrentlocation = findViewById(R.id.ac_currentlocation);
        ivMapType = findViewById(R.id.ac_maptype);
        ImageView ivGridLines = findViewById(R.id.ac_gridlines);
        ivClear = findViewById(R.id.ac_clear);
        ivSave = findViewById(R.id.ac_save);
        ivUnits = findViewById(R.id.ac_units);
        ivAddPoints = findViewById(R.id.ac_add_points);
        ivSavedArea = findViewById(R.id.ac_saved_area);
        ImageView ivHelp = findViewById(R.id.ac_help);
        ImageView ivUndo = findViewById(R.id.ac_undo);
        ImageView ivZoomOut = findViewById(R.id.ac_zoomout);
        ImageView ivZoomIn = findViewById(R.id.ac_zoomin);
        ac_ll_unitsvalues = findViewById(R.id.ac_ll_unitsvalues);
        ivcurrentlocation.setOnClickListener(this);
        ivMapType.setOnClickListener(this);
        ivGridLines.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        ivUnits.setOnClickListener(this);
        ivAddPoints.setOnClickListener(this);
        ivSavedArea.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        ivUndo.setOnClickListener(this);
        ivZoomIn.setOnClickListener(this);
        ivZoomOut.setOnClickListener(this);

        // Built once here and reused on every press of the units button, which fills its text
        // views at that point.
        dialog_unit = new Dialog(context);
        dialog_unit.setContentView(R.layout.custom_area_measurments);
        dialog_unit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        // Hides the built-in my-location button; the ac_currentlocation button does that job
        // instead.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        // Saved-shape mode: rebuild the stored shape instead of accepting taps.
        if (position >= 0) {
            Log.d(TAG, "onCreate: " + position);
            Log.d("POSITONCALE", String.valueOf(position));

            acdbClass = new ACDBClass(context);
            acdbClass.openDatabase();
            // Every row is read so that index position in pointsJson matches the row's place in
            // cursor order; column 1 holds the JSON point list written by the save dialog.
            Cursor cursor = acdbClass.getAllValues();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String value = cursor.getString(1);
                pointsJson.add(value);
                cursor.moveToNext();
            }
            cursor.close();
            acdbClass.close();
            String savedPoints = pointsJson.get(position);
            JSONArray mainArray = null;
            // If parsing fails, mainArray stays null and the loop below runs zero times, leaving
            // the map empty.
            try {
                mainArray = new JSONArray(savedPoints);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The save path writes points with Gson, which names each LatLng's fields latitude and
            // longitude, the keys read back here.
            for (int j = 0; j < (mainArray != null ? mainArray.length() : 0); j++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = mainArray.getJSONObject(j);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    s_lat = jsonObject != null ? jsonObject.getString("latitude") : null;
                    if (jsonObject != null) {
                        s_lng = jsonObject.getString("longitude");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (position == position) {
                    LatLng places = new LatLng(Double.parseDouble(s_lat), Double.parseDouble(s_lng));
                    // Moves to each loaded point in turn at zoom 18 with a 10 ms animation, so the
                    // camera ends on the last point.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(s_lat),Double.parseDouble(s_lng)), 18F), 10, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    // Marker, polygon and area are redone after every loaded point, so when the
                    // loop ends they cover the whole shape; for example, three saved points give
                    // markers A, B and C and a triangle.
                    intentpoints.add(places);
                    placemarker(places);
                    drawPolygon(intentpoints);
                    setAreaLength(intentpoints);
                    Log.d("AMMAP--------->", position + " ---" + places );

                }

            }
        }

        // Keeps cameraIdelLatLng at the map center after every pan or zoom, for use by the
        // add-points button.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                //latlng at the center of the map
                cameraIdelLatLng = mMap.getCameraPosition().target;
                Log.d(TAG, "onCameraIdle: " + cameraIdelLatLng.latitude + "," + cameraIdelLatLng.longitude);
            }
        });

        // Without either location permission the method returns here, so the location layer,
        // location updates and the tap listener below are all left unset.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        getCurrentLocation();

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Taps add points only in new-measurement mode.
                if (position < 0) {
                    placemarker(point);
                    // Past 26 markers, placemarker adds nothing, and this size comparison then
                    // keeps the point out too; for example, with markers A to Z and 26 points, a
                    // 27th tap leaves both lists at 26.
                    if (markerList.size() > points.size()) points.add(point);
                    drawPolygon(points);
                    setAreaLength(points);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.ac_toast_sorry_you_cant_place), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //place marker code
    private void placemarker(LatLng latLng) {

        // Inflates the marker layout, writes the next letter into it and turns it into a bitmap
        // icon; once 26 markers exist, it only shows a toast.
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerView = mInflater.inflate(R.layout.custom_marker_layout, null);
        TextView title = markerView.findViewById(R.id.num_txt);
        if (counter == 26) {
            Toast.makeText(context, getResources().getString(R.string.ac_toast_cant_add_more_points), Toast.LENGTH_SHORT).show();
        } else {
            // The increment comes before the lookup, so the first marker gets ALPHABET[1], which
            // is "A".
            counter++;
            if (ALPHABET.length > 0) {
                String markerTile = ALPHABET[0];
                markerTile = ALPHABET[counter];
                Log.d("ALPHABET POS", "" + markerTile);
                title.setText(markerTile);
                title.invalidate();
                customMarker = mMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(markerTile).draggable(true)
                        .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(context, markerView)))
                );
                // Markers are fixed in place, since dragging one would not update its stored
                // point.
                customMarker.setDraggable(false);
                markerList.add(customMarker);
            }
        }
        markerView.setTag(latLng);
    }

    /**
     * Renders an off-screen view to a bitmap: it measures and lays out the view against the
     * display size, then draws it into an ARGB_8888 bitmap of its measured size.
     */
    private Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Replaces the current polygon with one through the given points, with a translucent blue fill
     * (alpha 100 of 255) and a red outline 5 px wide.
     */
    private void drawPolygon(List<LatLng> points) {
        if (polygon != null) {
            polygon.remove();
        }

        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.fillColor(Color.argb(100, 0, 191, 255));
        polygonOptions.strokeColor(Color.argb(200, 255, 0, 0));
        polygonOptions.strokeWidth(5);
        polygonOptions.addAll(points);
        polygon = mMap.addPolygon(polygonOptions);
    }

    /**
     * Updates the area and length labels from CalUtils and rebuilds the six unit strings. Each
     * conversion multiplies the area, taken as square meters, by a factor and truncates to four
     * decimals with floor. For example, 5000 m² gives about 1.235527 acres, which becomes 12355.27
     * after multiplying by 10000, 12355 after floor, and finally "1.2355 ac"; the same area gives
     * "0.5 ha".
     */
    @SuppressLint("SetTextI18n")
    private void setAreaLength(ArrayList<LatLng> points) {

        areaTextView.setText(getString(R.string.area_label) + String.format(Locale.ENGLISH, "%.2f", CalUtils.getArea(points)) + getString(R.string.mm_label));
        lengthTextView.setText(getString(R.string.length_label) + String.format(Locale.ENGLISH, "%.2f", CalUtils.getLength(points)) + getString(R.string.m_label));

        // Kept in a field holding the last computed area; clear resets it to 0.
        areavalue = CalUtils.getArea(points);
        //square meters to acre
        double AcreValue = 0.00024710538146717 * areavalue;
        double roundOff = Math.floor(100 * 100 * AcreValue) / (100 * 100);
        str_acres = String.valueOf(roundOff + " ac");

        //square meters to hectre
        double hectresvalue = 0.0001 * areavalue;
        double roundoff2 = Math.floor(100 * 100 * hectresvalue) / (100 * 100);
        str_hectares = String.valueOf(roundoff2 + " ha");

        //square meters to square feets
        double squarefootvalue = 10.76391041671 * areavalue;
        double roundoff3 = Math.floor(100 * 100 * squarefootvalue) / (100 * 100);
        str_sqfeets = String.valueOf(roundoff3 + " ft^2");

        //square meters to squareinches
        double squareinchvalue = 1550.0031000062 * areavalue;
        double roundoff4 = Math.floor(100 * 100 * squareinchvalue) / (100 * 100);
        str_sqinches = String.valueOf(roundoff4 + " in^2");

        //square meters to square km
        double squarekmvalue = 0.000001 * areavalue;
        double roundoff5 = Math.floor(100 * 100 * squarekmvalue) / (100 * 100);
        str_sqkm = String.valueOf(roundoff5 + " ㎢");

        // Shows the units row whenever values are computed; clear hides it again afterwards.
        ac_ll_unitsvalues.setVisibility(View.VISIBLE);

        //square meters to square yards
        double squaheyardvalue = 1.19599 * areavalue;
        double roundoff6 = Math.floor(100 * 100 * squaheyardvalue) / (100 * 100);
        str_sqyards = String.valueOf(roundoff6 + " yd^2");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the outcome for REQUEST_CHECK_SETTINGS; other request codes are ignored.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) {
                Log.d(TAG, "User enabled location");
            } else if (resultCode == RESULT_CANCELED) {
                Log.d(TAG, "User Cancelled enabling location");
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void getCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(AreaMeasureMapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Asks for network-provider fixes at most every 1000 ms and after 1000 m of movement,
        // delivered to onLocationChanged; onDestroy removes them.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1000, this);
    }

    private void setTextcalLayout() {
        areaTextView = findViewById(R.id.areaTextView);
        lengthTextView = findViewById(R.id.lengthTextView);
    }

    /**
     * Stores the latest fix for the current-location button, and follows it with the camera only
     * in new-measurement mode so that a reloaded shape stays in view.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {

        double lat = location.getLatitude();
        double lng = location.getLongitude();
        currentLocation = new LatLng(lat, lng);
        if(position<0){
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),location.getLongitude()), 18F), 10, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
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


    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ac_currentlocation:
                // No fix has arrived yet, so the user is asked to wait instead of the camera
                // moving.
                if (currentLocation == null) {
                    Toast.makeText(context, getResources().getString(R.string.ac_toast_please_wait), Toast.LENGTH_SHORT).show();
                } else {
                    CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(currentLocation, 18F);
                    mMap.animateCamera(cameraPosition);
                }
                break;

            case R.id.ac_maptype:
                // Toggles between satellite and normal; any other map type switches to satellite.
                mMap.setMapType(mMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_SATELLITE);
                break;

            case R.id.ac_gridlines:
                // The add-points button is shown and enabled only while the grid overlay is
                // visible, and is hidden and disabled with it.
                if (isGridLinesVisible == false) {
                    rl_gridlines.setVisibility(View.VISIBLE);
                    isGridLinesVisible = true;
                    ivAddPoints.setEnabled(true);
                  ivAddPoints.setVisibility(View.VISIBLE);

                } else {
                    rl_gridlines.setVisibility(View.GONE);
                    isGridLinesVisible = false;
                    ivAddPoints.setEnabled(false);
                    ivAddPoints.setVisibility(View.GONE);

                }
                break;

            case R.id.ac_clear:
                // Setting position to -100000 also leaves saved-shape mode, so a reloaded shape
                // can be cleared and a new one measured.
                counter = 0;
                position = -100000;
                // Removes every marker and the polygon from the map; the lists and counter are
                // reset to match, so lettering restarts at A.
                mMap.clear();
                areavalue = 0;
                markerList.clear();
                points.clear();
                setAreaLength(points);
                // Must come after setAreaLength, which makes the units row visible.
                ac_ll_unitsvalues.setVisibility(View.GONE);

                areaTextView.setText(getString(R.string.area_label) + String.format(Locale.ENGLISH, "%.2f", CalUtils.getArea(points)) + getString(R.string.mm_label));
                lengthTextView.setText(getString(R.string.length_label) + String.format(Locale.ENGLISH, "%.2f", CalUtils.getLength(points)) + getString(R.string.m_label));

                break;

            case R.id.ac_save:

                // New shapes need at least three points to enclose an area; reloaded shapes skip
                // the dialog and only show a toast.
                if (position < 0 && points.size() < 3) {
                    Toast.makeText(context, getResources().getString(R.string.ac_toast_add_three_points), Toast.LENGTH_SHORT).show();
                } else {

                    if (position < 0) {

                        ad = new Dialog(context);
                        ad.setContentView(R.layout.custom_areacaculator_dialog);
                        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ad.show();
                        etAreaName = ad.findViewById(R.id.et_areaName);
                        ImageView btnAdd = ad.findViewById(R.id.btn_add_area);
                        ImageView btnCancel = ad.findViewById(R.id.btn_cancel_area);
                        btnAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String text_area = etAreaName.getText().toString();
                                // An empty name keeps the dialog open and shows an error on the
                                // field.
                                if (text_area.isEmpty()) {
                                    etAreaName.setError(getResources().getString(R.string.ac_et_errror));
                                    etAreaName.requestFocus();
                                } else {
                                    acdbClass.openDatabase();

                                    // Stores the list as a Gson JSON array of objects with
                                    // latitude and longitude, the format that onMapReady parses
                                    // back.
                                    String latlongjson = new Gson().toJson(points);
                                    JSONObject jsonObject = new JSONObject();
                                    JSONArray jsonarray = null;
                                    try {
                                        jsonarray = new JSONArray(points);
                                        jsonObject.put("uniqueArrays", jsonarray);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The dialog closes only after the row has been inserted.
                                    acdbClass.InsertValues(latlongjson, text_area);
                                    ad.dismiss();
                                }
                            }
                        });

                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ad.dismiss();
                            }
                        });

                    } else {
                        Toast.makeText(context, getResources().getString(R.string.ac_toast_area_saved), Toast.LENGTH_SHORT).show();

                    }
                }
                break;

            case R.id.ac_units:
                // Shows the strings built by the last setAreaLength call; before any point has
                // been placed, they are still null.
                dialog_unit.show();
                TextView ac_sqacres = dialog_unit.findViewById(R.id.tvACAcres);
                TextView ac_sqhectrs = dialog_unit.findViewById(R.id.tvACHectares);
                TextView ac_sqfeets = dialog_unit.findViewById(R.id.tvACFeets);
                TextView ac_sqinches = dialog_unit.findViewById(R.id.tvACInches);
                TextView ac_sqkilometer = dialog_unit.findViewById(R.id.tvACKilometer);
                TextView ac_sqyards = dialog_unit.findViewById(R.id.tvACYards);


                ac_sqkilometer.setText(str_sqkm);
                ac_sqacres.setText(str_acres);
                ac_sqhectrs.setText(str_hectares);
                ac_sqinches.setText(str_sqinches);
                ac_sqfeets.setText(str_sqfeets);
                ac_sqyards.setText(str_sqyards);

                break;

            case R.id.ac_add_points:
                Log.d("ISENABLED", "true");
                if (position < 0) {
                    // Nothing is added until the camera has gone idle once, since cameraIdelLatLng
                    // starts as null.
                    if (cameraIdelLatLng != null) {
                        placemarker(cameraIdelLatLng);
                        if (markerList.size() > points.size()) points.add(cameraIdelLatLng);
                        drawPolygon(points);
                        setAreaLength(points);
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.ac_toast_sorry_you_cant_place), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ac_saved_area:
                startActivity(new Intent(getApplicationContext(), ACSavedPlaces.class));

                break;
            case R.id.ac_help:

                // Both branches clear showcase state and present the sequence again; the flag only
                // records that help has been used.
                if (isShowCase == false) {
                    isShowCase = true;
                    MaterialShowcaseView.resetAll(context);
                    presentShowcaseSequence();
                } else {
                    MaterialShowcaseView.resetAll(context);
                    presentShowcaseSequence();
                }
                break;

            case R.id.ac_undo:
                // Removes the newest marker and point and steps counter back, so the next marker
                // reuses that letter; the polygon and labels are redrawn only while points remain.
                if (points.size() > 0) {
                    counter--;
                    customMarker = markerList.get(markerList.size() - 1);
                    customMarker.remove();
                    markerList.remove(customMarker);
                    points.remove(points.size() - 1);
                    if (points.size() > 0) {
                        drawPolygon(points);
                        setAreaLength(points);
                    }
                }
                break;

            case R.id.ac_zoomin:
                // Zoom buttons change the camera by one zoom level with animation.
                mMap.animateCamera(CameraUpdateFactory.zoomIn());
                break;

            case R.id.ac_zoomout:
                mMap.animateCamera(CameraUpdateFactory.zoomOut());
                break;

            default:
                break;
        }
    }

    /**
     * Fetches remote config with a zero minimum fetch interval, so cached values never hold back a
     * new fetch, with defaults from remote_config_defaults. Whether or not the fetch succeeds,
     * displayWelcomeMessage then reads the flag from the active or default values.
     */
    private void fetchRemoteDialog() {
        //remote config
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d("TAG", "Config params updated: " + updated);
                        }
                        displayWelcomeMessage();
                    }
                });
    }

    private void displayWelcomeMessage() {
        // The banner is loaded only when area_calc_banner is true.
        banner_area_calc = firebaseRemoteConfig.getBoolean(area_calc_banner);

        if (banner_area_calc) {
            loadBanner();
        }
    }

    @Override
    public void onBackPressed() {
        // Logs a back-press analytics event, then opens GPSToolsActivity and finishes this screen
        // instead of using the default back navigation.
        params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Offline Maps");
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Area_Measurement_GPS_Tools");
        params.putLong(FirebaseAnalytics.Param.VALUE, 1);
        mFirebaseAnalytics.logEvent("Area_Measurement_GPS_Tools_Back_Pressed", params);

        startActivity(new Intent(getApplicationContext(), GPSToolsActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates requested in getCurrentLocation, so fixes no longer arrive
        // after the activity is destroyed.
        locationManager.removeUpdates(this);
    }

    /**
     * Builds a guided tour with a 500 ms delay on its config, over the add-points, units, clear,
     * save, map-type and saved-areas views in that order; those views must already be set by
     * initbutton.
     */
    private void presentShowcaseSequence() {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500);

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, SHOWCASE_ID);
        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView itemView, int position) {
            }
        });
        sequence.setConfig(config);
        sequence.addSequenceItem(ivAddPoints, getResources().getString(R.string.ac_sc_disc_addpoint), getResources().getString(R.string.ac_showcase_gotit));
        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(this)
                        .setTarget(ivUnits)
                        .setDismissText(getResources().getString(R.string.ac_showcase_gotit))
                        .setContentText(getResources().getString(R.string.ac_sc_disc_units))
                        .withRectangleShape(true)
                        .build()
        );
        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(this)
                        .setTarget(ivClear)
                        .setDismissText(getResources().getString(R.string.ac_showcase_gotit))
                        .setContentText(getResources().getString(R.string.ac_sc_disc_clear))
                        .withRectangleShape()
                        .build()
        );
        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(this)
                        .setTarget(ivSave)
                        .setDismissText(getResources().getString(R.string.ac_showcase_gotit))
                        .setContentText(getResources().getString(R.string.ac_sc_disc_save))
                        .withRectangleShape()
                        .build()
        );
        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(this)
                        .setTarget(ivMapType)
                        .setDismissText(getResources().getString(R.string.ac_showcase_gotit))
                        .setContentText(getResources().getString(R.string.ac_sc_disc_maptype))
                        .withRectangleShape()
                        .build()
        );
        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(this)
                        .setTarget(ivSavedArea)
                        .setDismissText(getResources().getString(R.string.ac_showcase_gotit))
                        .setContentText(getResources().getString(R.string.ac_sc_disc_saved_area))
                        .withRectangleShape()
                        .build()
        );

        sequence.start();

    }


}
