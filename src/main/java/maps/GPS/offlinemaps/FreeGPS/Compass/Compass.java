/*
 * Shows a compass dial that turns with the device's orientation sensor, and three cards that open
 * camera, telescope and night compass screens, where some launches are preceded by a full-screen
 * ad. onResume registers the activity for orientation events and onPause removes it. Each event
 * goes through the static turnDial, which updates the heading text and rotates the dial image,
 * carrying the last end angle in currentDegree. onCreate starts a remote-config fetch, and its
 * completion decides whether an adaptive banner is loaded. Ad gating counts clicks in the static
 * HomeActivity.count_ad, and paid impressions are logged to both Firebase Analytics and
 * FBEventLogger.
 */
package maps.GPS.offlinemaps.FreeGPS.Compass;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import maps.GPS.offlinemaps.FreeGPS.Ads.AdsConstants;
import maps.GPS.offlinemaps.FreeGPS.Calldorado.FBEventLogger;
import maps.GPS.offlinemaps.FreeGPS.HomeActivity;
import maps.GPS.offlinemaps.FreeGPS.MainScreens.GPSToolsActivity;
import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.Utils.Constant;

/**
 * Acts as its own SensorEventListener, feeding the dial, and its own LocationListener, writing
 * coordinates into txtLat; both roles route callbacks back into this instance's views.
 */
public class Compass extends Activity implements SensorEventListener, LocationListener {
    TextView tvHeading;
    ImageView image;

    // record the compass picture angle turned
    private float currentDegree = 0f;

    // device sensor manager
    private SensorManager mSensorManager;
    public static int count_ad;

    /**
     * Holds the interstitial from the latest successful load. It is set to null when a load fails
     * or an ad fails to show, so it never keeps an ad that could not be displayed.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Non-cancelable loading dialog shown while an interstitial loads. Each gated click creates a
     * new one, and both load callbacks dismiss it before moving on.
     */
    private Dialog ad;
    CardView camera, telescope, night  ;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Reused by every click and back handler. Each handler assigns a fresh Bundle first, so no
     * event carries keys left over from an earlier one.
     */
    private Bundle params;
    TextView txtLat;
    /**
     * Static, so it survives this activity and other classes in the package can read it. It is set
     * to 0 by the camera card, 1 by the telescope card and 2 by the night card.
     */
    static int last_mode;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private AdView adView_banner;
    private FrameLayout adContainerView;
    private static final String ADS_FREQUENCY = "ads_frequency";
    /**
     * Remote Config key whose boolean value decides in displayWelcomeMessage whether the banner is
     * loaded.
     */
    private static final String compass_banner = "compass_banner";

    RelativeLayout layout;
    boolean temp_purchase;
    /**
     * Starts true but is overwritten with the remote value as soon as the config fetch completes.
     */
    private boolean banner_compass=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_compass_new);

        // Firebase must be initialized before the Analytics and Remote Config instances below are
        // requested.
        FirebaseApp.initializeApp(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        /*Initialize and Setup Remote Config*/
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of zero means every fetchAndActivate call asks the server again
        // instead of reusing a cached result, so each visit can pick up a changed banner flag.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The local XML defaults supply compass_banner when a fetch fails or has never succeeded.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Runs asynchronously. Its completion listener fires later on the main thread, after
        // onCreate has assigned adContainerView, which loadBanner needs.
        fetchRemoteDialog();
        // The Mobile Ads SDK is initialized before any banner or interstitial request from this
        // screen.
        MobileAds.initialize(this);


        adContainerView = findViewById(R.id.adaptive_banner);



        camera = findViewById(R.id.camera_mode);
        telescope = findViewById(R.id.telescope_mode);
        night = findViewById(R.id.night_mode);

        // Each card forwards to its handler, which logs analytics, applies the shared ad gate and
        // then opens the matching screen.
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraMode(v);
            }
        });
        telescope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Compassmode(v);
            }
        });
        night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nightmode(v);
            }
        });



        image = findViewById(R.id.imageViewCompass);

        // TextView that will tell the user what degree is he heading
        tvHeading = findViewById(R.id.tvHeading);

        // initialize your android device sensor capabilities
        if (!getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            // This check only warns the user. The sensor manager is still obtained and onResume
            // still registers for orientation events.
            Log.d("COMPASS_SENSOR", "Device has no compass");
            Toast.makeText(this, "Couldn't support your device, You have no Compass Sensors", Toast.LENGTH_LONG).show();
        }

        // Kept in a field so onResume and onPause can register and unregister this listener as a
        // pair.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

    }

    /**
     * Logs the selection, applies the ad gate, and always ends by starting CameraModeActivity,
     * either straight away or from an ad callback. The same params bundle is first logged with
     * three keys to Firebase; feature_name is then added, so the FBEventLogger event carries all
     * four.
     */
    private void CameraMode(View v) {
        params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Offline Maps");
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Compass_Camera_Mode");
        params.putLong("value", 1l);
        mFirebaseAnalytics.logEvent("Compass_Camera_Mode", params);
        last_mode = 0;
        params.putString("feature_name", "Compass_Camera_Mode");
        FBEventLogger.log(this, "Select_feature", params);


        // The counter is shared with other screens, and the modulus depends on the splash flag.
        // When the flag is false, an ad loads when the incremented counter leaves remainder 1.
        // Example: 0 → 1 shows an ad, 2 through 4 go straight through, 5 shows again.
        if (!Constant.isSplashAdLoaded) {

            HomeActivity.count_ad++;
            if (HomeActivity.count_ad % 4 == 1) {


            // The dialog is made non-cancelable right after showing, so back cannot dismiss it
            // while the load callback is pending.
            ad = new Dialog(Compass.this);

            ad.setContentView(R.layout.adloading);
                ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ad.show();
            ad.setCancelable(false);

                // Exactly one of the callbacks below dismisses the dialog and leads to the camera
                // screen: after the ad closes, after it fails to show, or at once if loading
                // fails.
                InterstitialAd.load(Compass.this, "YOUR_ADMOB_INTERSTITIAL_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        ad.dismiss();
                        // The mediation adapter name is captured once here and reused by every
                        // paid event for this ad as its network label.
                        String adapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                        interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("valuemicros", adValue.getValueMicros());
                                bundle.putString("currency", adValue.getCurrencyCode());
                                bundle.putInt("precision", adValue.getPrecisionType());
                                bundle.putString("adunitid", "YOUR_ADMOB_INTERSTITIAL_ID");
                                bundle.putString("network", adapterClassName);
                                // The Firebase event is logged before the revenue keys are added,
                                // so it carries only the raw micros fields. FBEventLogger then
                                // receives the same bundle with av_revenue and av_currency as
                                // well.
                                mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                // Converts micros to whole currency units. Example: 2500 micros
                                // becomes 0.0025. The accompanying currency label is the fixed
                                // string USD.
                                bundle.putDouble("av_revenue", adValue.getValueMicros()/ 1000000d);
                                bundle.putString("av_currency", "USD");
                                FBEventLogger.log(Compass.this, "av_ad_impression", bundle);
                            }
                        });


                        mInterstitialAd = interstitialAd;
                        // Callbacks are attached before show() so that both dismissal and show
                        // failure still navigate on to the camera screen.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The target screen is started only after the user closes the ad,
                                // so the ad never covers the new screen.
                                startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError e) {
                                mInterstitialAd = null;
                                startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Logged when the ad actually appears on screen, separately from
                                // the paid-impression events.
                                FBEventLogger.log(Compass.this, "ac_ad_shown");

                            }
                        });
                        // If no ad is held at this point, the camera screen opens directly, so the
                        // click is never lost.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(Compass.this);
                        } else {
                            startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load still dismisses the dialog and navigates, so the user is
                        // not left on a blocking spinner.
                        mInterstitialAd = null;
                        ad.dismiss();
                        startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                    }
                });

        } else
            {
                // Clicks that fall outside the gate open the screen without any ad.
                startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
            }


        }



        else {
            // When the splash flag is true, the gate moves to remainder 0, so every fourth count
            // shows an ad. Example: 3 → 4 shows one, 5 through 7 do not, 8 does.
            HomeActivity.count_ad++;
            if (HomeActivity.count_ad % 4 == 0) {


                ad = new Dialog(Compass.this);

                ad.setContentView(R.layout.adloading);
                ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ad.show();
                ad.setCancelable(false);

                // Mirrors the flow above but uses the splash unit ID, both for loading and in the
                // paid-event bundle.
                InterstitialAd.load(Compass.this, "YOUR_ADMOB_SPLASH_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        ad.dismiss();
                        String adapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                        interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("valuemicros", adValue.getValueMicros());
                                bundle.putString("currency", adValue.getCurrencyCode());
                                bundle.putInt("precision", adValue.getPrecisionType());
                                bundle.putString("adunitid", "YOUR_ADMOB_SPLASH_ID");
                                bundle.putString("network", adapterClassName);
                                mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                bundle.putDouble("av_revenue", adValue.getValueMicros()/ 1000000d);
                                bundle.putString("av_currency", "USD");
                                FBEventLogger.log(Compass.this, "av_ad_impression", bundle);
                            }
                        });


                        mInterstitialAd = interstitialAd;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // As in the other branch, navigation waits until the ad is
                                // dismissed.
                                startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError e) {
                                mInterstitialAd = null;
                                startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                FBEventLogger.log(Compass.this, "ac_ad_shown");

                            }
                        });
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(Compass.this);
                        } else {
                            startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                        }
                   }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        ad.dismiss();
                        startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                    }
                });

            }

            else
                {
                startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
            }
        }
    }

    /**
     * Same flow as CameraMode, but the target is CompassMode, the logged value is 2 and last_mode
     * becomes 1. Every path, with or without an ad, ends in starting CompassMode once.
     */
    private void Compassmode(View v) {

        params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Offline Maps");
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Compass_Telescope_Mode");
        params.putLong("value", 2l);
        mFirebaseAnalytics.logEvent("Compass_Telescope_Mode", params);
        last_mode=1;

        params.putString("feature_name", "Compass_Telescope_Mode");
        FBEventLogger.log(this, "Select_feature", params);
        // Gate on the shared counter: remainder 1 when the splash flag is false, remainder 0 when
        // it is true, the same split as the camera handler.
        if (!Constant.isSplashAdLoaded) {
            HomeActivity.count_ad++;
            if (HomeActivity.count_ad % 4 == 1) {


                ad = new Dialog(Compass.this);

                ad.setContentView(R.layout.adloading);
                ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ad.show();
                ad.setCancelable(false);

                // The dialog is dismissed in both load callbacks before anything else happens.
                InterstitialAd.load(Compass.this, "YOUR_ADMOB_INTERSTITIAL_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        ad.dismiss();
                        String adapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                        interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("valuemicros", adValue.getValueMicros());
                                bundle.putString("currency", adValue.getCurrencyCode());
                                bundle.putInt("precision", adValue.getPrecisionType());
                                bundle.putString("adunitid", "YOUR_ADMOB_INTERSTITIAL_ID");
                                bundle.putString("network", adapterClassName);
                                mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                // Revenue is converted from micros to units only after the
                                // Firebase event is logged, so only the FBEventLogger event
                                // carries av_revenue.
                                bundle.putDouble("av_revenue", adValue.getValueMicros()/ 1000000d);
                                bundle.putString("av_currency", "USD");
                                FBEventLogger.log(Compass.this, "av_ad_impression", bundle);
                            }
                        });


                        mInterstitialAd = interstitialAd;
                        // Show failure clears the held ad and still opens CompassMode, so that
                        // outcome does not trap the user either.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                startActivity(new Intent(getApplicationContext(), CompassMode.class));

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError e) {
                                mInterstitialAd = null;
                                startActivity(new Intent(getApplicationContext(), CompassMode.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                FBEventLogger.log(Compass.this, "ac_ad_shown");

                            }
                        });
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(Compass.this);
                        } else {
                            startActivity(new Intent(getApplicationContext(), CompassMode.class));
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // On load failure the dialog is closed and CompassMode opens without an
                        // ad.
                        mInterstitialAd = null;
                        ad.dismiss();
                        startActivity(new Intent(getApplicationContext(), CompassMode.class));
                    }
                });

            }

            else
                {
                startActivity(new Intent(getApplicationContext(), CompassMode.class));
            }
        }



        else {
            HomeActivity.count_ad++;
            // Splash-flag branch: an ad is attempted on counts 4, 8, 12 and so on of the shared
            // counter.
            if (HomeActivity.count_ad % 4 == 0) {


                ad = new Dialog(Compass.this);

                ad.setContentView(R.layout.adloading);
                ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ad.show();
                ad.setCancelable(false);

                // Uses the splash unit ID, which the paid-event bundle below also reports as
                // adunitid.
                InterstitialAd.load(Compass.this, "YOUR_ADMOB_SPLASH_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        ad.dismiss();
                        String adapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                        interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("valuemicros", adValue.getValueMicros());
                                bundle.putString("currency", adValue.getCurrencyCode());
                                bundle.putInt("precision", adValue.getPrecisionType());
                                bundle.putString("adunitid", "YOUR_ADMOB_SPLASH_ID");
                                bundle.putString("network", adapterClassName);
                                mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                bundle.putDouble("av_revenue", adValue.getValueMicros()/ 1000000d);
                                bundle.putString("av_currency", "USD");
                                FBEventLogger.log(Compass.this, "av_ad_impression", bundle);
                            }
                        });


                        mInterstitialAd = interstitialAd;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                startActivity(new Intent(getApplicationContext(), CompassMode.class));

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError e) {
                                mInterstitialAd = null;
                                startActivity(new Intent(getApplicationContext(), CompassMode.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                FBEventLogger.log(Compass.this, "ac_ad_shown");

                            }
                        });
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(Compass.this);
                        } else {
                            startActivity(new Intent(getApplicationContext(), CompassMode.class));
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        ad.dismiss();
                        startActivity(new Intent(getApplicationContext(), CompassMode.class));
                    }
                });

            }

            else
                {
                startActivity(new Intent(getApplicationContext(), CompassMode.class));
            }
        }



    }

    /**
     * Same flow again for NightModeActivity, with logged value 3 and last_mode 2. All load and
     * show outcomes converge on starting that screen.
     */
    private void Nightmode(View v) {


        params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Offline Maps");
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Compass_Night_Mode");
        params.putLong("value", 3l);
        mFirebaseAnalytics.logEvent("Compass_Night_Mode", params);
        last_mode=2;

        params.putString("feature_name","Compass_Night_Mode");
        FBEventLogger.log(this, "Select_feature",params);
        // Gate on the shared counter: remainder 1 when the splash flag is false, remainder 0 when
        // it is true.
        if (!Constant.isSplashAdLoaded) {
            HomeActivity.count_ad++;
            if (HomeActivity.count_ad % 4 == 1) {


                ad = new Dialog(Compass.this);

                ad.setContentView(R.layout.adloading);
                ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ad.show();
                ad.setCancelable(false);
                // Unlike the other two handlers, setCancelable comes directly before load here; in
                // every case the dialog is non-cancelable by the time the request is made.
                InterstitialAd.load(Compass.this, "YOUR_ADMOB_INTERSTITIAL_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        ad.dismiss();
                        String adapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                        interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("valuemicros", adValue.getValueMicros());
                                bundle.putString("currency", adValue.getCurrencyCode());
                                bundle.putInt("precision", adValue.getPrecisionType());
                                bundle.putString("adunitid", "YOUR_ADMOB_INTERSTITIAL_ID");
                                bundle.putString("network", adapterClassName);
                                mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                bundle.putDouble("av_revenue", adValue.getValueMicros()/ 1000000d);
                                bundle.putString("av_currency", "USD");
                                FBEventLogger.log(Compass.this, "av_ad_impression", bundle);
                            }
                        });


                        mInterstitialAd = interstitialAd;
                        // Both dismissal and show failure lead to NightModeActivity, and only the
                        // failure path clears the held ad.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                startActivity(new Intent(getApplicationContext(), NightModeActivity.class));

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError e) {
                                mInterstitialAd = null;
                                startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                FBEventLogger.log(Compass.this, "ac_ad_shown");

                            }
                        });
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(Compass.this);
                        } else {
                            startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Load failure closes the dialog and opens the night screen with no ad.
                        mInterstitialAd = null;
                        ad.dismiss();
                        startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                    }
                });

            }

            else
            {
                startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
            }
        }



        else {
            HomeActivity.count_ad++;
            // Splash-flag branch, firing on counts 4, 8, 12 and so on.
            if (HomeActivity.count_ad % 4 == 0) {


                ad = new Dialog(Compass.this);

                ad.setContentView(R.layout.adloading);
                ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ad.show();
                ad.setCancelable(false);
                // Loads with the splash unit ID, matching the adunitid reported in its paid events
                // below.
                InterstitialAd.load(Compass.this, "YOUR_ADMOB_SPLASH_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        ad.dismiss();
                        String adapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                        interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("valuemicros", adValue.getValueMicros());
                                bundle.putString("currency", adValue.getCurrencyCode());
                                bundle.putInt("precision", adValue.getPrecisionType());
                                bundle.putString("adunitid", "YOUR_ADMOB_SPLASH_ID");
                                bundle.putString("network", adapterClassName);
                                mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                                bundle.putDouble("av_revenue", adValue.getValueMicros()/ 1000000d);
                                bundle.putString("av_currency", "USD");
                                FBEventLogger.log(Compass.this, "av_ad_impression", bundle);
                            }
                        });


                        mInterstitialAd = interstitialAd;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                startActivity(new Intent(getApplicationContext(), NightModeActivity.class));

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError e) {
                                mInterstitialAd = null;
                                startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                FBEventLogger.log(Compass.this, "ac_ad_shown");

                            }
                        });
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(Compass.this);
                        } else {
                            startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        ad.dismiss();
                        startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                    }
                });

            }

            else
            {
                startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
            }
        }

    }

    /**
     * Registration happens on every resume and is undone in onPause, so events arrive only while
     * the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // for our orientation sensor we will use the TYPE_ORIENTATION sensor
        mSensorManager.registerListener(this, mSensorManager
                        .getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        // Unregistering with only the listener removes it from all sensors at once.
        super.onPause();

        // to stop the listener and save battery
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The returned angle becomes the start of the next rotation, so the dial continues from
        // where it visibly stopped.
        currentDegree = turnDial(event, tvHeading, image, currentDegree);
    }

    /**
     * Writes the orientation event's heading with its compass point and turns the dial from
     * currentDegree to it; returns the dial's new angle. The mode screens share it.
     */
    static float turnDial(SensorEvent event, TextView tvHeading, ImageView image, float currentDegree) {
        // get the angle around the z-axis rotated
        float degree = Math.round(event.values[0]);

        // Math.round returns a whole number, but it is stored as a float, so the text reads like "
        // 45.0°NE".
        tvHeading.setText(" " + Float.toString(degree) + "°" + getDegToGeo(degree));

        // create a rotation animation (reverse turn degree degrees)
        RotateAnimation rotateAnimation = new RotateAnimation(currentDegree, -degree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        // how long the animation will take place
        rotateAnimation.setDuration(210);

        // keep the final rotation after the animation ends
        rotateAnimation.setFillAfter(true);

        // Start the animation
        image.startAnimation(rotateAnimation);
        // Return the negated heading so the next animation starts exactly where this one ended;
        // without it each rotation would start from the previous start angle and the dial would
        // jump.
        return -degree;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Maps a heading in degrees to one of eight compass points, each spanning about 45 degrees
     * centred on its direction. For the whole-number headings turnDial passes, every value from 0
     * to 360 lands in a bucket. Example: 22 gives N, 23 gives NE, 338 gives N, 292 gives W and 293
     * gives NW. The overlapping bounds are consistent because the checks run in order and the
     * first match wins.
     */
    static String getDegToGeo(float degs) {
        // North wraps around zero, so it is tested with an OR across both ends of the range
        // instead of one interval.
        if (degs < 23 || degs > 337)
            return "N";
        else if (degs > 22 && degs < 68)
            return "NE";
        else if (degs > 67 && degs < 113)
            return "E";
        else if (degs > 112 && degs < 158)
            return "SE";
        else if (degs > 157 && degs < 203)
            return "S";
        else if (degs > 202 && degs < 248)
            return "SW";
        else if (degs > 247 && degs < 293)
            return "W";
        else if (degs > 292 && degs < 338)
            return "NW";
        else
            return "";
    }

    @Override
    public void onLocationChanged(Location location) {
        // Formats the raw latitude and longitude doubles with no rounding.
        txtLat.setText("Latitude:" + location.getLatitude() + ", Longitude:" + location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // The three provider callbacks only write debug logs and change no state.
        Log.d("Latitude", "status");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("Latitude", "enable");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("Latitude", "disable");
    }

    /**
     * super is not called. Back logs an event, explicitly opens the tools screen and finishes this
     * one, so Compass is not left on the back stack.
     */
    @Override
    public void onBackPressed() {
        params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Offline Maps");
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Compass");
        params.putLong(FirebaseAnalytics.Param.VALUE, 1l);
        mFirebaseAnalytics.logEvent("Compass_Back_Pressed", params);
        startActivity(new Intent(getApplicationContext(), GPSToolsActivity.class));
        this.finish();
    }

    /**
     * Called only when the remote banner flag is true. Container views are cleared first, so a
     * repeated call replaces the banner instead of stacking a second one.
     */
    private void loadBanner() {
        // Create a new ad view.
        adView_banner = new AdView(this);
        adView_banner.setAdUnitId(AdsConstants.ADMOB_BANNER);
        adContainerView.removeAllViews();
        adContainerView.addView(adView_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The size must be set before loadAd, because an adaptive banner cannot load without one.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView_banner.setAdSize(adSize);


        adView_banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // This banner logs ac_ad_shown when it loads, while the interstitials log it when
                // they are shown full screen.
                FBEventLogger.log(Compass.this, "ac_ad_shown");
                String finalAdapterName = adView_banner.getResponseInfo().getMediationAdapterClassName();
                // The paid listener is attached only after the first load, and it reports the
                // adapter captured at that moment.
                adView_banner.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("valuemicros", adValue.getValueMicros());
                        bundle.putString("currency", adValue.getCurrencyCode());
                        bundle.putInt("precision", adValue.getPrecisionType());
                        bundle.putString("adunitid", AdsConstants.ADMOB_BANNER);
                        bundle.putString("network", finalAdapterName);
                        // As with the interstitials, the Firebase event is logged before the
                        // av_revenue and av_currency keys are added to the same bundle.
                        mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                        bundle.putDouble("av_revenue", adValue.getValueMicros()/ 1000000d);
                        bundle.putString("av_currency", "USD");
                        FBEventLogger.log(Compass.this, "av_ad_impression", bundle);
                    }
                });
            }
        });

        // Start loading the ad in the background.
        adView_banner.loadAd(adRequest);
    }

    /**
     * Converts the display width from pixels to density-independent pixels for the adaptive size
     * request. Example: 1080 px at density 2.625 gives 411.43, which the int cast truncates to 411
     * dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Returns true at once if camera access is already held. Otherwise it starts the system
     * request with code i and returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean isPermissionGranted(int i) {

        if (checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission is Granted");
            return true;
        } else {
            Log.v("TAG", "Permission is Revoked");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, i);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes 1, 2 and 3 lead to the camera, telescope and night screens respectively;
        // any other code is ignored.
        switch (requestCode) {
            case 1:
                // An empty result array, which is what an interrupted request produces, is treated
                // as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplicationContext(), CameraModeActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplicationContext(), CompassMode.class));
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;

            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplicationContext(), NightModeActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Whether or not the fetch succeeds, displayWelcomeMessage still runs, so the banner decision
     * falls back to the activated or default values.
     */
    private void fetchRemoteDialog() {

        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // The result is true only when newly fetched values were activated; it
                            // is logged and does not affect the flow.
                            boolean updated = task.getResult();
                            Log.d("TAG", "Config params updated: " + updated);
                        }
                        displayWelcomeMessage();
                    }
                });

    }

    /**
     * Reads the compass_banner flag and loads the banner only when it is true; a false value
     * leaves the container empty.
     */
    private void displayWelcomeMessage() {
        banner_compass= firebaseRemoteConfig.getBoolean(compass_banner);
        if (banner_compass) {
            loadBanner();
        }

    }

    /**
     * Packs the event name and a revenue bundle, tagged USD, into an intent with action
     * custom_firebase_event and sends it as a broadcast for any registered receiver.
     */
    private void sendMetaEvent(String eventName, double revenue) {
        Intent intent = new Intent("custom_firebase_event");
        intent.putExtra("eventName", eventName);
        Bundle eventParams = new Bundle();
        eventParams.putDouble("av_revenue", revenue);
        eventParams.putString("av_currency", "USD");
        intent.putExtra("eventParams", eventParams);
        sendBroadcast(intent);
    }
}
