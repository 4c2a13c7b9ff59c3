/*
 * Runs a speedometer screen. GPS fixes arrive through two listeners, the Google Play services
 * fused provider and the platform LocationManager, and both feed onLocationChanged. A shared
 * static Data object pushes readings back through the onGpsServiceUpdate callback, which redraws
 * the gauge, the max and average speed, the distance and the over-speed alarm. The Start button
 * toggles Data's running flag and starts or stops GpsServices, while the chronometer writes
 * elapsed time into Data. Four mode buttons set Gauge.maxSpeed and the tick count and save the
 * choice under "SPEEDOMETRE". A remote-config flag decides whether an adaptive banner loads once
 * consent allows ads.
 */
package maps.GPS.offlinemaps.FreeGPS.SpeedMeter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import maps.GPS.offlinemaps.FreeGPS.Ads.AdsConstants;
import maps.GPS.offlinemaps.FreeGPS.Calldorado.FBEventLogger;
import maps.GPS.offlinemaps.FreeGPS.Consent.GoogleMobileAdsConsentManager;
import maps.GPS.offlinemaps.FreeGPS.MainScreens.GPSToolsActivity;
import maps.GPS.offlinemaps.FreeGPS.R;
import maps.GPS.offlinemaps.FreeGPS.SpeedMeter.SpeedCalculator.Data;
import maps.GPS.offlinemaps.FreeGPS.SpeedMeter.SpeedCalculator.GpsServices;

public class Activity_SpeedoMeter extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, android.location.LocationListener, GpsStatus.Listener {
    /**
     * Over-speed threshold in the unit chosen in settings, read as KEY_MAX_SPEED with a default of
     * 60. The update callback vibrates whenever the current speed reaches it.
     */
    private int MAXIMUM_SPEED_VALUE;
    private final Context context = this;
    /**
     * Speed label, either "MPH" or "KMP". It is rewritten from the miles flag in several methods,
     * so each of them must keep the same mapping.
     */
    private String UNIT;
    private AwesomeSpeedometer pointerSpeedometer;
    private TextView tvGPSNotFound, tvMaxSpeed, tvAvgSpeed, tvDistance;
    private Chronometer tvTime;
    /**
     * Callback handed to Data so that readings redraw this screen. It is assigned in
     * speedomterlogic and attached to the current Data in onResume and resetData.
     */
    private Data.onGpsServiceUpdate onGpsServiceUpdate;
    private String DISTANCE_UNIT;
    private ImageView ivSpeedMeterReset;
    private ImageView ivSpeedMetreStart;
    private Dialog ad;
    private Bundle params;
    private ImageView ivWalk, ivCycle, ivBike, ivCar;
    private FirebaseAnalytics mFirebaseAnalytics;
    private GoogleApiClient mGoogleApiClient;

    private SharedPreferences sharedPreferences;

    /**
     * When true, the next fix that carries accuracy clears the no-GPS text and shows the Start
     * button. It is re-armed in onResume, by any fix without accuracy and by any fix that has
     * speed.
     */
    private boolean firstfix;

    /**
     * Static, so it survives this activity instance and is reachable through getData(). onCreate
     * replaces it, resetData replaces it, and onResume creates it if it is still null.
     */
    private static Data data;

    /**
     * Keys into the SpeedoMeterSettings.PREF_KEY preferences file, which getDefaultPrefernceValues
     * and the Start button read.
     */
    public static final String KEY_IS_KM = "enable_km";
    public static final String KEY_IS_MILES = "enable_miles";
    private InterstitialAd mInterstitialAd;
    public static final String KEY_MAX_SPEED = "max_speed";

    private static final String TAG = "Activity_SpeedoMeter";

    private LocationRequest mLocationRequest;
    private LocationManager mLocationManager;
    /** Registered in onResume and unregistered in onPause: the same object both times. */
    private final GnssStatus.Callback gnssStatusCallback = new GnssStatus.Callback() {
        @Override
        public void onStarted() {
            super.onStarted();
        }
    };

    private FrameLayout adContainerView;
    private com.google.android.gms.ads.AdView mAdView;
    private SharedPreferences.Editor editor;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    private com.facebook.ads.AdView adView_fb;
    private static final String ADS_FREQUENCY = "ads_frequency";
    private static final String speedo_meter_banner = "speedo_meter_banner";
    private FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Holds the last banner flag read from remote config, assigned inside displayWelcomeMessage.
     */
    private boolean banner_speedo_meter = true;
    /**
     * Gauge mode from 1 to 4, matching the walk, cycle, bike and car buttons. Mode 3 is used when
     * nothing has been saved yet.
     */
    private int SPEED_MODE = 3;

    /**
     * Returns the shared Data, which stays null until the first onCreate or onResume of this
     * activity.
     */
    public static Data getData() {
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__speedo_meter);
        FirebaseApp.initializeApp(this);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // A zero minimum fetch interval lets every fetchAndActivate call go to the server instead
        // of being held back by a cached result.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();

        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The XML defaults give getBoolean a value even when the fetch fails or has not yet
        // finished.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Remote config, and so the banner, is only fetched when the consent manager already
        // allows ad requests.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            fetchRemoteDialog();
        }

        // The views must be bound before getDefaultPrefernceValues and defaultspeedmetermodes
        // write to them.
        initviews();


        // The callback field is still null at this point, because speedomterlogic assigns it
        // below. This Data only gets the callback when onResume calls setOnGpsServiceUpdate.
        data = new Data(onGpsServiceUpdate);

        // This must follow the Data construction, because it calls data.setMiles and
        // data.isRunning.
        getDefaultPrefernceValues();

        adContainerView = findViewById(R.id.ad_view_container);
        speedomterlogic();
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        tvTime.setText("00:00:00");
        tvTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            // Flips on every tick while the session is paused, so the time text alternates between
            // the value and empty, which makes it blink.
            boolean isPair = true;

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long time;
                // While running, the elapsed time is now minus the chronometer base, and it is
                // stored in Data. While paused, the last stored time is shown instead, so pausing
                // freezes the count.
                if (data.isRunning()) {
                    time = SystemClock.elapsedRealtime() - chronometer.getBase();
                    data.setTime(time);
                } else {
                    time = data.getTime();
                }
                // Splits milliseconds into fields. For example, 3725000 ms gives h = 1, m = 125000
                // / 60000 = 2 and s = 5000 / 1000 = 5, which shows as "01:02:05".
                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                String hh = h < 10 ? "0" + h : h + "";
                String mm = m < 10 ? "0" + m : m + "";
                String ss = s < 10 ? "0" + s : s + "";
                chronometer.setText(hh + ":" + mm + ":" + ss);
                if (data.isRunning()) {
                    chronometer.setText(hh + ":" + mm + ":" + ss);
                } else {
                    // While paused, blink the time on alternate ticks
                    if (isPair) {
                        isPair = false;
                        chronometer.setText(hh + ":" + mm + ":" + ss);
                    } else {
                        isPair = true;
                        chronometer.setText("");
                    }
                }
            }
        });

        // Applies the saved gauge mode only after initviews has found the mode icons and the
        // gauge.
        defaultspeedmetermodes();

        // The fused client is built only when Play services reports success. Otherwise only the
        // LocationManager updates requested in onResume reach onLocationChanged.
        if (googelPlayAvailable()) {
            buildGoogleApiClient();
            createLocationRequest();
        } else {
            Toast.makeText(context, "Google Play Service Not Available", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Adds a banner sized to the screen width to the container. Once it loads, it attaches a
     * paid-event listener that reports each impression's value.
     */
    private void loadBanner() {
        mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdUnitId(AdsConstants.ADMOB_BANNER);
        adContainerView.addView(mAdView);
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                FBEventLogger.log(Activity_SpeedoMeter.this, "ac_ad_shown");
                // The mediation adapter name is read once, when the ad loads, and reused for every
                // later paid event on this view.
                String adapterClassName = mAdView.getResponseInfo().getMediationAdapterClassName();
                mAdView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("valuemicros", adValue.getValueMicros());
                        bundle.putString("currency", adValue.getCurrencyCode());
                        bundle.putInt("precision", adValue.getPrecisionType());
                        bundle.putString("adunitid", AdsConstants.ADMOB_BANNER);
                        bundle.putString("network", adapterClassName);
                        mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                        // Converts micros to whole currency units, so 1500000 micros gives 1.5.
                        // The same bundle, with the av_ fields added, is then passed to
                        // FBEventLogger.
                        bundle.putDouble("av_revenue", adValue.getValueMicros() / 1000000d);
                        bundle.putString("av_currency", "USD");
                        FBEventLogger.log(Activity_SpeedoMeter.this, "av_ad_impression", bundle);
                    }
                });
            }
        });
        mAdView.loadAd(adRequest);

    }

    /**
     * Returns an anchored adaptive size for the current orientation, based on the screen width in
     * dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp by dividing by density. For example, 1080 px at density 2.75 gives
        // 392 dp after truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Loads the miles flag and the alarm threshold from settings, sets the unit labels and Data's
     * miles flag, and zeroes the readouts and the gauge when no session is running.
     */
    private void getDefaultPrefernceValues() {


        SharedPreferences prefs = context.getSharedPreferences(SpeedoMeterSettings.PREF_KEY, Context.MODE_PRIVATE);
        boolean enabledMiles = prefs.getBoolean(KEY_IS_MILES, false);
        final int MAX_SPEED = prefs.getInt(KEY_MAX_SPEED, 60);

        if (enabledMiles) {
            UNIT = "MPH";
            DISTANCE_UNIT = "mi";
        } else {
            UNIT = "KMP";
            DISTANCE_UNIT = "KM";
        }
        Log.d("MAX_SPEED", MAX_SPEED + UNIT);
        MAXIMUM_SPEED_VALUE = MAX_SPEED;
        data.setMiles(enabledMiles);
        // Returns early while a session is running, so coming back from settings does not blank
        // the live readouts. Only the units and the threshold change in that case.
        if (data.isRunning()) return;
        tvMaxSpeed.setText("000 " + UNIT);
        tvDistance.setText("000 " + DISTANCE_UNIT);
        tvAvgSpeed.setText("000 " + UNIT);
        pointerSpeedometer.setUnit(UNIT);
        pointerSpeedometer.realSpeedTo(0);
    }

    /**
     * Returns true only when Play services reports SUCCESS. Otherwise it shows the resolution
     * dialog for a user-resolvable error, or a toast for any other error, and returns false.
     */
    private boolean googelPlayAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 0).show();
            } else {
                Toast.makeText(this, "Cannot Connect To Play Services", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    private void initviews() {

        this.pointerSpeedometer = findViewById(R.id.awesomeSpeedometer);
        this.tvGPSNotFound = findViewById(R.id.tvGPSNotFixed);
        this.ivBike = findViewById(R.id.ivBike);
        this.ivCar = findViewById(R.id.ivCar);
        this.ivWalk = findViewById(R.id.ivWalk);
        this.ivCycle = findViewById(R.id.ivCycle);

        this.ivSpeedMeterReset = findViewById(R.id.ivSpeedReset);
        this.ivSpeedMetreStart = findViewById(R.id.ivSpeedStart);
        // Kept as a local because the click listener is the only thing this screen sets on it.
        ImageView ivSpeedAlert = findViewById(R.id.ivSpeedAlert);
        this.tvMaxSpeed = findViewById(R.id.tvMaxSpeed);
        this.tvAvgSpeed = findViewById(R.id.tvAvgSpeed);
        this.tvDistance = findViewById(R.id.tvDistance);
        this.tvTime = findViewById(R.id.tvTime);

        // Loads the digital font from assets and applies it to the four numeric readouts.
        Typeface digitalFont = Typeface.createFromAsset(context.getAssets(), "fonts/digitalfont.ttf");
        this.ivWalk.setOnClickListener(this);
        this.ivCycle.setOnClickListener(this);
        this.ivBike.setOnClickListener(this);
        this.ivCar.setOnClickListener(this);
        this.ivSpeedMetreStart.setOnClickListener(this);
        this.ivSpeedMeterReset.setOnClickListener(this);
        ivSpeedAlert.setOnClickListener(this);
        this.tvMaxSpeed.setTypeface(digitalFont);
        this.tvAvgSpeed.setTypeface(digitalFont);
        this.tvTime.setTypeface(digitalFont);
        this.tvDistance.setTypeface(digitalFont);
    }

    /**
     * Maps the saved mode to a scale: mode 1 is 30 with 11 ticks, 2 is 60 with 13, 3 is 250 with
     * 11 and 4 is 400 with 11. The chosen icon turns white and the others #03a9f4. Any other
     * stored value leaves the gauge and the icons untouched.
     */
    private void defaultspeedmetermodes() {
        /* Reading SAVED SPEEDO METER MODE */
        SharedPreferences speedometer = context.getSharedPreferences("SPEEDOMETRE", Context.MODE_PRIVATE);
        this.SPEED_MODE = speedometer.getInt("SPEED_MODE", 3);
        if (SPEED_MODE == 1) {
            Gauge.maxSpeed = 30;
            pointerSpeedometer.setTickNumber(11);
            ivWalk.setColorFilter(Color.parseColor("#ffffff"));
            ivCycle.setColorFilter(Color.parseColor("#03a9f4"));
            ivBike.setColorFilter(Color.parseColor("#03a9f4"));
            ivCar.setColorFilter(Color.parseColor("#03a9f4"));
        } else if (SPEED_MODE == 2) {
            Gauge.maxSpeed = 60;
            pointerSpeedometer.setTickNumber(13);
            ivWalk.setColorFilter(Color.parseColor("#03a9f4"));
            ivCycle.setColorFilter(Color.parseColor("#ffffff"));
            ivBike.setColorFilter(Color.parseColor("#03a9f4"));
            ivCar.setColorFilter(Color.parseColor("#03a9f4"));
        } else if (SPEED_MODE == 3) {
            Gauge.maxSpeed = 250;
            pointerSpeedometer.setTickNumber(11);
            ivWalk.setColorFilter(Color.parseColor("#03a9f4"));
            ivCycle.setColorFilter(Color.parseColor("#03a9f4"));
            ivBike.setColorFilter(Color.parseColor("#ffffff"));
            ivCar.setColorFilter(Color.parseColor("#03a9f4"));
        } else if (SPEED_MODE == 4) {
            Gauge.maxSpeed = 400;
            pointerSpeedometer.setTickNumber(11);
            ivWalk.setColorFilter(Color.parseColor("#03a9f4"));
            ivCycle.setColorFilter(Color.parseColor("#03a9f4"));
            ivBike.setColorFilter(Color.parseColor("#03a9f4"));
            ivCar.setColorFilter(Color.parseColor("#ffffff"));
        }
    }

    /**
     * The four mode cases repeat the mapping in defaultspeedmetermodes and also save the choice,
     * so the two places must stay in step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivWalk:
                Gauge.maxSpeed = 30;
                pointerSpeedometer.setTickNumber(11);
                this.SPEED_MODE = 1;
                editor = context.getSharedPreferences("SPEEDOMETRE", Context.MODE_PRIVATE).edit();
                editor.putInt("SPEED_MODE", SPEED_MODE);
                editor.apply();
                ivWalk.setColorFilter(Color.parseColor("#ffffff"));
                ivCycle.setColorFilter(Color.parseColor("#03a9f4"));
                ivBike.setColorFilter(Color.parseColor("#03a9f4"));
                ivCar.setColorFilter(Color.parseColor("#03a9f4"));
                break;
            case R.id.ivCycle:
                this.SPEED_MODE = 2;
                editor = context.getSharedPreferences("SPEEDOMETRE", Context.MODE_PRIVATE).edit();
                editor.putInt("SPEED_MODE", SPEED_MODE);
                editor.apply();
                Gauge.maxSpeed = 60;
                pointerSpeedometer.setTickNumber(13);
                ivWalk.setColorFilter(Color.parseColor("#03a9f4"));
                ivCycle.setColorFilter(Color.parseColor("#ffffff"));
                ivBike.setColorFilter(Color.parseColor("#03a9f4"));
                ivCar.setColorFilter(Color.parseColor("#03a9f4"));
                break;
            case R.id.ivBike:
                this.SPEED_MODE = 3;
                editor = context.getSharedPreferences("SPEEDOMETRE", Context.MODE_PRIVATE).edit();
                editor.putInt("SPEED_MODE", SPEED_MODE);
                editor.apply();
                Gauge.maxSpeed = 250;
                pointerSpeedometer.setTickNumber(11);
                ivWalk.setColorFilter(Color.parseColor("#03a9f4"));
                ivCycle.setColorFilter(Color.parseColor("#03a9f4"));
                ivBike.setColorFilter(Color.parseColor("#ffffff"));
                ivCar.setColorFilter(Color.parseColor("#03a9f4"));
                break;
            case R.id.ivCar:
                this.SPEED_MODE = 4;
                editor = context.getSharedPreferences("SPEEDOMETRE", Context.MODE_PRIVATE).edit();
                editor.putInt("SPEED_MODE", SPEED_MODE);
                editor.apply();
                Gauge.maxSpeed = 400;
                pointerSpeedometer.setTickNumber(11);
                ivWalk.setColorFilter(Color.parseColor("#03a9f4"));
                ivCycle.setColorFilter(Color.parseColor("#03a9f4"));
                ivBike.setColorFilter(Color.parseColor("#03a9f4"));
                ivCar.setColorFilter(Color.parseColor("#ffffff"));
                break;


            // Re-reads the miles flag before toggling, so a unit change made in settings applies
            // to the session being started.
            case R.id.ivSpeedStart:
                SharedPreferences prefs = context.getSharedPreferences(SpeedoMeterSettings.PREF_KEY, Context.MODE_PRIVATE);
                boolean enabledMiles = prefs.getBoolean(KEY_IS_MILES, false);
                prefs.getInt(KEY_MAX_SPEED, 60);
                if (enabledMiles) {
                    UNIT = "MPH";
                    DISTANCE_UNIT = "mi";
                    data.setMiles(true);
                } else {
                    UNIT = "KMP";
                    DISTANCE_UNIT = "KM";
                    data.setMiles(false);
                }
                // On start, the base is set to now minus the stored time so the count resumes. For
                // example, 90000 ms stored puts the base 90 s in the past, and the next tick shows
                // "00:01:30". Reset is hidden while the session runs.
                if (!data.isRunning()) {
                    this.ivSpeedMetreStart.setImageDrawable(getResources().getDrawable(R.drawable.iv_speedo_pause));
                    data.setRunning(true);
                    tvTime.setBase(SystemClock.elapsedRealtime() - data.getTime());
                    tvTime.start();
                    data.setFirstTime(true);
                    startService(new Intent(getBaseContext(), GpsServices.class));
                    this.ivSpeedMeterReset.setVisibility(View.INVISIBLE);
                } else {
                    this.ivSpeedMetreStart.setImageDrawable(getResources().getDrawable(R.drawable.iv_speedo_play));
                    data.setRunning(false);
                    this.tvGPSNotFound.setText("");
                    stopService(new Intent(getBaseContext(), GpsServices.class));
                    this.ivSpeedMeterReset.setVisibility(View.VISIBLE);
                }

                break;


            case R.id.ivSpeedAlert:

                Intent intent = new Intent(getApplicationContext(), SpeedoMeterSettings.class);
                startActivity(intent);
                break;


            // Clears the readouts and replaces Data, then stops GpsServices in case it is still
            // running.
            case R.id.ivSpeedReset:
                resetData();
                stopService(new Intent(getBaseContext(), GpsServices.class));
                break;
        }
    }

    /**
     * Flips to the opposite fixed orientation. When system auto-rotate is on, it hands control
     * back to the sensor after 4 seconds, so the device can rotate again.
     */
    private void changeScreenOrientation() {
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        boolean enableAutoRotate = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        if (enableAutoRotate) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 4000);
        }
    }

    /**
     * Builds the callback that Data invokes with new readings. It refreshes the unit labels, the
     * readouts and the gauge needle, then applies the over-speed alarm.
     */
    private void speedomterlogic() {
        this.onGpsServiceUpdate = new Data.onGpsServiceUpdate() {
            @Override
            public void update() {
                if (data.isMiles()) {
                    UNIT = "MPH";
                    DISTANCE_UNIT = "mi";
                } else {
                    UNIT = "KMP";
                    DISTANCE_UNIT = "km";
                }
                // Truncates the distance, rather than rounding it, to two decimals. For example,
                // 3.4567 becomes floor(345.67) / 100 = 3.45.
                double distance = Math.floor(data.getDistance() * 100) / 100d;


                tvMaxSpeed.setText(Math.round(data.getMaxSpeed()) + UNIT);
                tvDistance.setText(distance + DISTANCE_UNIT);
                tvAvgSpeed.setText(Math.round(data.getAverageSpeed()) + UNIT);
                Log.d(TAG, "CURRENT{EDDFROMGPS------>" + data.getCurSpeed());
                pointerSpeedometer.realSpeedTo((float) data.getCurSpeed());
                pointerSpeedometer.setUnit(UNIT);
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                // At or above the threshold, the gauge turns #03a9f4 and the phone vibrates for
                // 500 ms on every update. Below it, the gauge returns to white.
                if (data.getCurSpeed() >= MAXIMUM_SPEED_VALUE) {
                    pointerSpeedometer.setSpeedometerColor(Color.parseColor("#03a9f4"));
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    pointerSpeedometer.setSpeedometerColor(Color.WHITE);
                }
            }
        };
    }

    /**
     * Returns the controls to the paused state and shows zeroed readouts. It then swaps in a fresh
     * Data bound to the current callback, which drops the stored time and other totals.
     */
    private void resetData() {
        this.ivSpeedMetreStart.setImageDrawable(getResources().getDrawable(R.drawable.iv_speedo_play));
        this.ivSpeedMeterReset.setVisibility(View.INVISIBLE);
        this.tvTime.stop();
        if (data.isMiles()) {
            UNIT = "MPH";
            DISTANCE_UNIT = "mi";
        } else {
            UNIT = "KMP";
            DISTANCE_UNIT = "km";
        }
        tvMaxSpeed.setText("000" + UNIT);
        tvAvgSpeed.setText("000" + UNIT);
        tvDistance.setText("000" + DISTANCE_UNIT);
        tvTime.setText("00:00:00");
        // Any later getData() call now returns this new object rather than the one the session
        // used.
        data = new Data(onGpsServiceUpdate);

    }

    /**
     * Builds a GoogleApiClient. Uses {@code #addApi} to request the
     * LocationServices API.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Sets up the location request: high accuracy, an update interval of
     * 3 seconds and a smallest displacement of 10 meters.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(3000);

        // Sets the fastest rate for active location updates. This interval is
        // exact, and your application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(3000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // With a 10 m smallest displacement, the fused provider sends no update until the device
        // has moved at least that far.
        mLocationRequest.setSmallestDisplacement(10);
    }

    /**
     * Returns silently when neither fine nor coarse location permission is granted, so the fused
     * provider then sends no updates at all.
     */
    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * Fused updates start here once the client connects. onResume only restarts them when the
     * client is already connected, so both paths are needed.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i(TAG, "GOOGLEAPICONNECTED");
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects straight away after a suspension; fused updates only resume if onConnected
        // fires again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Retries the connection after any failure, as long as the client exists.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }


    /**
     * Receives fixes from both the fused and the platform listener, because the activity
     * implements both interfaces.
     */
    @Override
    public void onLocationChanged(Location location) {


        // The first fix with accuracy after re-arming clears the no-GPS text and shows Start. When
        // paused, it also shows Reset if the max-speed text equals the speedo_speed_unit string.
        if (location.hasAccuracy()) {
            SpannableString s = new SpannableString(String.format("%.0f", location.getAccuracy()) + "m");
            s.setSpan(new RelativeSizeSpan(.75f), s.length() - 1, s.length(), 0);
            Log.d("ACCURACY", s + "");
            if (this.firstfix) {
                this.tvGPSNotFound.setText("");
                this.ivSpeedMetreStart.setVisibility(View.VISIBLE);
                if (!data.isRunning()) {
                    if (this.tvMaxSpeed.getText().equals(getResources().getString(R.string.speedo_speed_unit))) {
                        this.ivSpeedMeterReset.setVisibility(View.VISIBLE);
                    }
                }
                this.firstfix = false;
            }
        } else {
            // A fix without accuracy re-arms firstfix, so the next accurate fix shows the controls
            // again.
            this.firstfix = true;
        }
        // This runs after the accuracy block, so a fix carrying both accuracy and speed re-arms
        // firstfix, and the block above runs again on the next fix.
        if (location.hasSpeed()) {
            this.firstfix = true;
            // Converts m/s to km/h by multiplying by 3.6. For example, 10 m/s becomes "36 km/hr".
            SpannableString s = new SpannableString(String.format("%.0f", location.getSpeed() * 3.6) + " km/hr");
            s.setSpan(new RelativeSizeSpan(.25f), s.length() - 4, s.length(), 0);
        } else {
            this.ivSpeedMetreStart.setImageDrawable(getResources().getDrawable(R.drawable.iv_speedo_play));
            data.setRunning(false);
            stopService(new Intent(getBaseContext(), GpsServices.class));
            this.ivSpeedMetreStart.setVisibility(View.INVISIBLE);
            this.ivSpeedMeterReset.setVisibility(View.INVISIBLE);
            this.tvGPSNotFound.setText(getResources().getString(R.string.speedo_meter_no_gps));
        }

    }

    /**
     * Connects the fused client while the activity is visible. onStop disconnects it, which pairs
     * the two calls.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops GpsServices, so tracking does not continue after this screen is destroyed.
        stopService(new Intent(getBaseContext(), GpsServices.class));

        if (adView_fb != null) {
            adView_fb.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes both platform registrations made in onResume, using the same listener and
        // callback objects.
        mLocationManager.removeUpdates(this);
        mLocationManager.unregisterGnssStatusCallback(gnssStatusCallback);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saves the current Data as JSON under "data" in the default preferences each time the
        // activity leaves the foreground.
        String s = new Gson().toJson(data);
        editor.putString("data", s);
        editor.apply();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the units and the threshold, since the user may be returning from
        // SpeedoMeterSettings.
        getDefaultPrefernceValues();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }

        firstfix = true;
        try {
            // Creates Data if it is missing, or attaches the callback to the existing one. This is
            // where the Data built in onCreate first gets its callback.
            if (data == null) {
                data = new Data(onGpsServiceUpdate);
            } else {
                data.setOnGpsServiceUpdate(onGpsServiceUpdate);
            }
            if (mLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    // Without permission this returns, so registerGnssStatusCallback below is
                    // skipped as well.
                    return;
                }
                // Requests platform GPS fixes every 500 ms with no minimum distance, separately
                // from the 3 s, 10 m fused request. Both feeds reach onLocationChanged.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
            }
        } catch (NullPointerException e) {

        }
        mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        mLocationManager.registerGnssStatusCallback(gnssStatusCallback);
    }

    /**
     * Left empty; provider changes are not acted on here.
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    /**
     * displayWelcomeMessage runs whether or not the fetch succeeded, so either the activated
     * values or the XML defaults decide the banner.
     */
    private void fetchRemoteDialog() {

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
        // Stores the remote flag in banner_speedo_meter and tests the stored value. The banner
        // loads only when the flag is true and consent still allows ads.
        if (banner_speedo_meter = firebaseRemoteConfig.getBoolean(speedo_meter_banner)) {
            if (googleMobileAdsConsentManager.canRequestAds()) {
                loadBanner();
            }
        }
    }

    /**
     * Logs an analytics event, then opens GPSToolsActivity explicitly and finishes, instead of
     * using the default back navigation.
     */
    @Override
    public void onBackPressed() {
        params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Offline Maps");
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Speedo_Meter_GPS_Tools");
        params.putLong(FirebaseAnalytics.Param.VALUE, 1);
        mFirebaseAnalytics.logEvent("Speedo_Meter_GPS_Tools_Back_Pressed", params);
        Intent intent = new Intent(getApplicationContext(), GPSToolsActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // On a satellite-status event with fine permission, it walks the satellites of the current
        // GpsStatus. On a stopped event, it queries whether the GPS provider is enabled.
        switch (event) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
                for (GpsSatellite satellite : gpsStatus.getSatellites()) {
                    satellite.usedInFix();
                }
                break;
            case GpsStatus.GPS_EVENT_STOPPED:

                mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                break;
        }
    }

}
