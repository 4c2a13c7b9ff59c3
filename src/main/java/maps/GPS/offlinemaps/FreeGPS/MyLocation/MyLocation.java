/*
 * Shows the device's current position on a map, with its address, coordinates and accuracy, and
 * lets the user recentre, share or copy it. onCreate starts the asynchronous map load and builds a
 * location client. onResume connects it, onConnected asks for fixes about once a second, and each
 * fix through onLocationChanged stores lat, lng, accuracy and the geocoded address in fields that
 * updateUI, onMapReady and onClick read later. The map and the first fix can arrive in either
 * order, so onLocationChanged and onMapReady each move the camera once the other is present. Back
 * presses bump a static counter shared with the home screen, which decides when an interstitial ad
 * is loaded before moving on to the map features screen; ad revenue events are logged to
 * analytics.
 */
package maps.GPS.offlinemaps.FreeGPS.MyLocation;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import maps.GPS.offlinemaps.FreeGPS.Ads.AdsConstants;
import maps.GPS.offlinemaps.FreeGPS.Calldorado.FBEventLogger;
import maps.GPS.offlinemaps.FreeGPS.HomeActivity;
import maps.GPS.offlinemaps.FreeGPS.MainScreens.MapFeaturesActivity;
import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.Utils.CheckGps;
import maps.GPS.offlinemaps.FreeGPS.Utils.Constant;

/**
 * The activity is its own listener for the location client's connection events, the map-ready
 * callback, location fixes and clicks on the recentre icon, the share icon and the address text.
 */
public class MyLocation extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback, LocationListener, View.OnClickListener {
    SupportMapFragment mapFragment;
    private static final String TAG = MyLocation.class.getName();
    private static final String ADMOB_FULLSCREEN = "YOUR_ADMOB_INTERSTITIAL_ID";
    private static final String ADMOB_FULLSCREEN_SPLASH = "YOUR_ADMOB_SPLASH_INTERSTITIAL_ID";
    private ImageView iv_my_location_current,iv_my_location_share;
    private TextView tv_my_location_address, tv_my_latitude, tv_my_longitude, tv_my_accuracy;
    GoogleMap gMap;
    /**
     * Null until the first fix; the recentre click checks it before animating the camera.
     */
    private LatLng latLng_current_location;
    Context context = this;
    /**
     * sAdd starts empty and is overwritten only when a geocoder lookup returns an address, so it
     * holds the last address found, not necessarily the one for the latest fix.
     */
    private String sLat, sLon, sAdd = "";
    /**
     * Boxed Doubles, so null means no fix has arrived yet; onMapReady and the share and copy
     * clicks test them for that.
     */
    Double lat, lng;
    private float accuracy;
    /**
     * Built once in onCreate, connected in each onResume and disconnected in onPause and
     * onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;
    Dialog rateDialog;

    private FrameLayout adContainerView;
    AdView mAdView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Bundle params;
    /**
     * Set only inside an interstitial load callback and cleared when loading or showing fails.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Non-cancelable loading dialog shown while an interstitial loads; both load callbacks dismiss
     * it.
     */
    private Dialog ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyLocation.this);
        mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.my_location_map);
        // onMapReady runs later, so gMap can still be null when the first fixes or clicks arrive.
        mapFragment.getMapAsync(this);
        // Must run here, before onResume; otherwise mGoogleApiClient is null there and the connect
        // call is skipped, so no fixes ever arrive.
        buildGoogleApiClient();
        // Views are bound in onCreate, before onResume connects the client, so the text views
        // exist by the time onLocationChanged writes to them.
        viewinit();
    }

    private void viewinit() {
        tv_my_location_address = findViewById(R.id.tv_my_location);
        tv_my_latitude = findViewById(R.id.tv_my_latitude);
        tv_my_longitude = findViewById(R.id.tv_my_longitude);
        tv_my_accuracy = findViewById(R.id.tv_my_accuracy);
        iv_my_location_current = findViewById(R.id.iv_my_location_currentlocation);
        iv_my_location_share = findViewById(R.id.iv_my_location_share);
        iv_my_location_current.setOnClickListener(this);
        iv_my_location_share.setOnClickListener(this);
        // The address view starts with the copy handler in onClick; onLocationChanged swaps it
        // while there is no network and restores it later.
        tv_my_location_address.setOnClickListener(this);
    }

    private synchronized void buildGoogleApiClient() {
        // Registers this activity for connect, suspend and failure events and adds only the fused
        // location API.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Asks the geocoder for at most one result and keeps its first address line in sAdd. The call
     * is synchronous, so the caller can read sAdd right after it returns. On IOException or an
     * empty result sAdd keeps its earlier value.
     */
    private void getAddress(double lat, double lon) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        try {
            //getFromLocation() may sometimes fail
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses != null && addresses.size() > 0) {
                sAdd = addresses.get(0).getAddressLine(0);
                Log.d("StringLocation", sAdd);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disconnecting drops the location updates; onResume connects again and asks anew.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // High-accuracy fixes are requested every 1000 ms; each one is delivered to
        // onLocationChanged on this activity.
        LocationRequest mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000);
        // Either fine or coarse permission is enough. If neither is granted, no updates are
        // requested and nothing here asks for permission, so lat stays null and the buttons only
        // show the please-wait toast.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failed connection is retried at once by calling connect again.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites the shared lat, lng, accuracy and latLng_current_location fields
        // that updateUI, onMapReady and onClick read.
        lat = location.getLatitude();
        lng = location.getLongitude();
        long locationAccurateTime = location.getTime();
        Log.d("GPS TIME", String.valueOf(locationAccurateTime));
        accuracy = location.getAccuracy();
        latLng_current_location = new LatLng(lat, lng);
        Log.d("LOCATIONChanged", accuracy + "");

        // Without a network the geocoder is not called at all. The address view then shows a
        // no-internet message, and its copy handler is swapped for an alert until a fix with network.
        if (!CheckGps.isNetworkAvailable(context)) {
            tv_my_location_address.setText(getResources().getString(R.string.my_location_address)
                    + " " + getResources().getString(R.string.no_internet));
            tv_my_location_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckGps.showInternetDisabledAlertToUser(context, getResources().getString(R.string.my_location_address) + " " + getResources().getString(R.string.no_internet));
                }
            });
        } else {
            // With a network the address view gets this activity's copy handler back, undoing the
            // alert handler set while offline.
            tv_my_location_address.setOnClickListener(this);
            tv_my_location_address.setText(getResources().getString(R.string.alt_loading));
            getAddress(lat, lng);
            // Because getAddress blocks until the lookup ends, sAdd is already set here and
            // replaces the loading text; if the lookup failed, the previous address is shown
            // again.
            tv_my_location_address.setText(sAdd);
        }

        // updateUI reads the lat, lng and accuracy just stored above, so it must come after them.
        updateUI();
        // The map may not be ready yet; onMapReady moves the camera in that case
        if (gMap != null) {
            // Fixes frame the map at zoom 18, closer than the zoom 16 used by the recentre button.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    latLng_current_location,
                    18);
            gMap.animateCamera(cameraUpdate);
        }

        Date d = new Date(location.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
        sdf.format(d.getTime());
    }

    /**
     * Formats a latitude as hemisphere letter plus degrees, minutes and whole seconds. For
     * example, -33.8568 gives "S " and then 33.8568 is converted to about "33:51:24.48", which is
     * built into S 33°51'24".
     */
    private String convertlatitude(double dblatitude) {
        StringBuilder strbuildlatitude = new StringBuilder();

        if (dblatitude < 0) {
            strbuildlatitude.append("S ");
        } else {
            strbuildlatitude.append("N ");
        }
        // The absolute value is converted because the N or S letter already carries the sign;
        // FORMAT_SECONDS yields degrees, minutes and seconds separated by colons.
        String strlatitude = Location.convert(Math.abs(dblatitude), Location.FORMAT_SECONDS);
        String[] strlatitudes = strlatitude.split(":");

        strbuildlatitude.append(strlatitudes[0]);
        strbuildlatitude.append("°");
        strbuildlatitude.append(strlatitudes[1]);
        strbuildlatitude.append("\'");

        // Seconds are cut at the period, not rounded, so "24.48" and "24.97" both become "24".
        String secondss = strlatitudes[2].split("\\.")[0];

        strbuildlatitude.append(secondss);
        strbuildlatitude.append("\"");

        return strbuildlatitude.toString();
    }

    /**
     * Same steps as convertlatitude with W or E as the letter. For example, 151.2093 gives about
     * "151:12:33.48" and then E 151°12'33".
     */
    private String convertlongitude(double dblontitude) {
        StringBuilder strbuildlontitude = new StringBuilder();

        if (dblontitude < 0) {
            strbuildlontitude.append("W ");
        } else {
            strbuildlontitude.append("E ");
        }
        String strlongitude = Location.convert(Math.abs(dblontitude), Location.FORMAT_SECONDS);
        String[] strlongitudes = strlongitude.split(":");

        strbuildlontitude.append(strlongitudes[0]);
        strbuildlontitude.append("°");
        strbuildlontitude.append(strlongitudes[1]);
        strbuildlontitude.append("\'");

        String secondss = strlongitudes[2].split("\\.")[0];

        strbuildlontitude.append(secondss);
        strbuildlontitude.append("\"");

        return strbuildlontitude.toString();
    }

    private void updateUI() {
        tv_my_latitude.setText(String.valueOf(convertlatitude(lat)));
        tv_my_longitude.setText(String.valueOf(convertlongitude(lng)));
        // Accuracy is rounded to whole metres, so 12.6 is shown as "13 m".
        tv_my_accuracy.setText(Math.round(accuracy) + " m");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // gMap is stored before the permission check, so later fixes and clicks can animate the
        // map even when the branch below is skipped.
        gMap = googleMap;

        // Without either location permission the map gets no my-location layer, no marker and no
        // camera move.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            // Add a marker in Sydney and move the camera
            LatLng sydney = new LatLng(-34, 151);
            gMap.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
            // moveCamera jumps at once to the fixed marker; if a fix already exists, the
            // animateCamera below then moves on from there.
            gMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));

            gMap.setMyLocationEnabled(true);
            // The map's own my-location button is hidden, so recentring happens only through
            // iv_my_location_current.
            gMap.getUiSettings().setMyLocationButtonEnabled(false);
            // lat is non-null only after onLocationChanged has run, which also set
            // latLng_current_location, so the camera target is never null here.
            if (lat != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        latLng_current_location,
                        18);
                gMap.animateCamera(cameraUpdate);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_location_currentlocation:
                // A fix can arrive before onMapReady, so both the fix and gMap are checked.
                if (latLng_current_location != null && gMap != null) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            latLng_current_location,
                            16);
                    gMap.animateCamera(cameraUpdate);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.ac_toast_please_wait), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_my_location_share:
                // Sharing needs a fix. sAdd may still be the initial value if no lookup has
                // succeeded yet.
                if (lat != null && lng != null && sAdd != null) {
                    // Coordinates are concatenated as raw doubles, so a fix at -33.8568, 151.2093
                    // gives saddr=-33.8568,151.2093.
                    String mapUrl = "http://maps.google.com/maps?saddr=" + lat + "," + lng;
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String shareCaption = getResources().getString(R.string.my_location_is_here);
                    String shareAppLink = getResources().getString(R.string.app_name) + "\n\n" +
                            "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                    // The shared text is, in order: app name with store listing link, caption, map
                    // link, then the address label followed by sAdd.
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareAppLink + "\n\n" + shareCaption + "\n" + mapUrl + "\n\n" + getResources().getString(R.string.my_location_address) + " " + sAdd);
                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                } else {
                    Toast.makeText(context, getResources().getString(R.string.ac_toast_please_wait), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_my_location:
                if (lat != null && lng != null && sAdd != null) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Only the address text is copied, not the coordinates; the clip label is the
                    // app name.
                    ClipData clip = ClipData.newPlainText(getResources().getString(R.string.app_name), sAdd);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, getResources().getString(R.string.my_location_address_copied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.ac_toast_please_wait), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Back never calls super.onBackPressed, so this activity is not finished here; every branch
     * below ends by starting MapFeaturesActivity, either directly or from an ad callback.
     */
    @Override
    public void onBackPressed() {
        // A fixed analytics event is logged on every back press, before any ad logic runs.
        params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Offline Maps");
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Maps_My_Location");
        params.putLong(FirebaseAnalytics.Param.VALUE, 1);
        mFirebaseAnalytics.logEvent("Maps_My_Location_on_Back_pressed", params);

        // Constant.isSplashAdLoaded chooses both the ad unit and the remainder that triggers an
        // interstitial; in either branch the shared counter is incremented first.
        if (!Constant.isSplashAdLoaded) {
            HomeActivity.count_ad = HomeActivity.count_ad + 1;
            // After the increment, counter values 1, 5, 9 and so on load an ad, so with the
            // counter starting at 0 the first press and every fourth press after it show one.
            if (HomeActivity.count_ad % 4 == 1) {
                // The dialog is made non-cancelable so the user cannot dismiss it while the ad
                // loads; only the load callbacks close it.
                ad = new Dialog(MyLocation.this);
                ad.setContentView(R.layout.adloading);
                ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ad.show();
                ad.setCancelable(false);
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(MyLocation.this, ADMOB_FULLSCREEN, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                super.onAdLoaded(interstitialAd);
                                ad.dismiss();
                                // The mediation adapter name is read once at load time, so paid
                                // events can report which network served the ad.
                                String adapter = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                                interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(@NonNull AdValue adValue) {
                                        // Each paid impression is logged with its value in micros,
                                        // currency, precision type, ad unit and network.
                                        Bundle bundle_ao = new Bundle();
                                        bundle_ao.putLong("valuemicros", adValue.getValueMicros());
                                        bundle_ao.putString("currency", adValue.getCurrencyCode());
                                        bundle_ao.putInt("precision", adValue.getPrecisionType());
                                        bundle_ao.putString("adunitid", ADMOB_FULLSCREEN);
                                        bundle_ao.putString("network", adapter);
                                        mFirebaseAnalytics.logEvent("paid_ad_impression", bundle_ao);
                                    }
                                });
                                // The full-screen callback is attached before show, so dismissal
                                // or a failed show still leads to MapFeaturesActivity.
                                mInterstitialAd = interstitialAd;
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // After a full-screen ad, navigation happens here, when
                                        // the user dismisses it, or when it fails to show.
                                        startActivity(new Intent(getApplicationContext(), MapFeaturesActivity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        // The field is cleared on a failed show before navigating
                                        // on.
                                        mInterstitialAd = null;
                                        startActivity(new Intent(getApplicationContext(), MapFeaturesActivity.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(MyLocation.this);
                                } else {
                                    startActivity(new Intent(getApplicationContext(), MapFeaturesActivity.class));
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // On a load failure the loading dialog is closed and navigation
                                // proceeds without an ad.
                                mInterstitialAd = null;
                                ad.dismiss();
                                startActivity(new Intent(getApplicationContext(), MapFeaturesActivity.class));
                            }
                        });
            } else {
                // Presses whose count does not hit the remainder skip the ad and navigate at once.
                startActivity(new Intent(getApplicationContext(), MapFeaturesActivity.class));
            }
        } else {
            HomeActivity.count_ad = HomeActivity.count_ad + 1;
            // Here values 4, 8, 12 and so on load an ad, so with the counter starting at 0 every
            // fourth press shows one and the first press does not.
            if (HomeActivity.count_ad % 4 == 0) {

                ad = new Dialog(MyLocation.this);
                ad.setContentView(R.layout.adloading);
                ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ad.show();
                ad.setCancelable(false);
                AdRequest adRequest = new AdRequest.Builder().build();
                // Same load, paid-event, show and navigate flow as above, but with the splash
                // interstitial unit, whose id is also the one reported in paid events.
                InterstitialAd.load(MyLocation.this, ADMOB_FULLSCREEN_SPLASH, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                super.onAdLoaded(interstitialAd);
                                ad.dismiss();
                                String adapter = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                                interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(@NonNull AdValue adValue) {
                                        Bundle bundle_ao = new Bundle();
                                        bundle_ao.putLong("valuemicros", adValue.getValueMicros());
                                        bundle_ao.putString("currency", adValue.getCurrencyCode());
                                        bundle_ao.putInt("precision", adValue.getPrecisionType());
                                        bundle_ao.putString("adunitid", ADMOB_FULLSCREEN_SPLASH);
                                        bundle_ao.putString("network", adapter);
                                        mFirebaseAnalytics.logEvent("paid_ad_impression", bundle_ao);
                                    }
                                });
                                mInterstitialAd = interstitialAd;
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        startActivity(new Intent(getApplicationContext(), MapFeaturesActivity.class));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        mInterstitialAd = null;
                                        startActivity(new Intent(getApplicationContext(), MapFeaturesActivity.class));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                    }
                                });

                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(MyLocation.this);
                                } else {
                                    startActivity(new Intent(getApplicationContext(), MapFeaturesActivity.class));
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                mInterstitialAd = null;
                                ad.dismiss();
                                startActivity(new Intent(getApplicationContext(), MapFeaturesActivity.class));
                            }
                        });
            } else {
                startActivity(new Intent(getApplicationContext(), MapFeaturesActivity.class));
            }
        }
    }

    /**
     * Creates an anchored adaptive banner sized to the screen width and logs its revenue to
     * analytics and the event logger. adContainerView must already be assigned, because the new
     * AdView is added to it.
     */
    private void loadBanner() {
        // Create a new ad view.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(AdsConstants.ADMOB_BANNER);
        adContainerView.addView(mAdView);

        // Request an anchored adaptive banner as wide as the screen.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        mAdView.setAdSize(adSize);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The paid-event listener is attached only after a banner has loaded, so that the response
        // info and its adapter name are available.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                FBEventLogger.log(MyLocation.this, "ac_ad_shown");
                String adapter = mAdView.getResponseInfo().getMediationAdapterClassName();
                mAdView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("valuemicros", adValue.getValueMicros());
                        bundle.putString("currency", adValue.getCurrencyCode());
                        bundle.putInt("precision", adValue.getPrecisionType());
                        bundle.putString("adunitid", AdsConstants.ADMOB_BANNER);
                        bundle.putString("network", adapter);
                        mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);

                        // Micros are divided by one million, so 1500000 micros become a revenue of
                        // 1.5.
                        double revenue = adValue.getValueMicros() / 1000000d;
                        // These extra fields are put into the same bundle only after the Firebase
                        // event has been logged with it.
                        bundle.putDouble("av_revenue", revenue);
                        // The currency label is always "USD"; it is not taken from adValue.
                        bundle.putString("av_currency", "USD");
                        FBEventLogger.log(MyLocation.this, "av_ad_impression", bundle);
                    }
                });
            }
        });
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner
     * size.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example, 1080 pixels at density 2.75 gives 392.7, truncated to 392 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
