/*
 * Loads an app open ad and shows it when the process returns to the foreground, tracking the
 * latest activity through activity lifecycle callbacks. The ON_START observer checks after-call
 * mode, then the temporary skip, then purchase or the one-shot SkipAppOpenAd flag, and then calls
 * showAdIfAvailable, which adds further checks before showing the cached ad. After-call mode is a
 * flag in AppPrefs with a 10-second timer, while the temporary skip is an in-memory flag with a
 * 3-second timer. Both modes block fetching and showing, and the end of either timer triggers a
 * fresh fetch. A dismissed or failed ad is cleared and replaced by a new load.
 */
package maps.GPS.offlinemaps.FreeGPS;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import maps.GPS.offlinemaps.FreeGPS.Calldorado.Callorado_Consent_Activity;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MyApplication myApplication;
    /**
     * Static, so it is shared by every instance; it is set only when the ad reports it is on
     * screen and cleared on dismissal.
     */
    private static boolean isShowingAd = false;
    private Activity currentActivity;
    /**
     * Epoch milliseconds at which appOpenAd was last loaded, read by the four-hour freshness
     * check.
     */
    private long loadTime = 0;
    private AdRequest request;

    private SharedPreferences appPrefs;
    private SharedPreferences purchasePrefs;
    private SharedPreferences.Editor editor;
    /**
     * Held in memory only, so unlike after-call mode it does not persist in preferences.
     */
    private boolean tempSkipAd = false;
    private Handler tempSkipHandler = new Handler(Looper.getMainLooper());

    /**
     * A separate handler lets clearAfterCallMode and activateAfterCallMode cancel every pending
     * after-call reset with removeCallbacksAndMessages(null) without touching a pending
     * temp-disable reset.
     */
    private Handler afterCallHandler = new Handler(Looper.getMainLooper());

    /**
     * Registers for per-activity callbacks and for the process-wide lifecycle; AppPrefs holds both
     * suppression flags and mypref holds the purchase flag.
     */
    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);

        appPrefs = myApplication.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        purchasePrefs = myApplication.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Temporarily disable app open ads for 3 seconds.
     */
    public void tempDisableAd() {
        // A temp-disable is already running; leave its timer unchanged.
        if (tempSkipAd) {
            return;
        }

        tempSkipAd = true;
        Log.d(LOG_TAG, "Temporary ad disable ACTIVATED for 3 seconds");

        // After 3000 ms on the main looper the flag is cleared first, so the fetchAd call that
        // follows is not skipped by it.
        tempSkipHandler.postDelayed(() -> {
            tempSkipAd = false;
            Log.d(LOG_TAG, "Temporary ad disable DEACTIVATED");
            // Preload after disable ends
            fetchAd();
        }, 3000);
    }


    /**
     * Activate "after call" mode for 10 seconds.
     * During this time, app open ads will NOT show on foreground return.
     * Ad fetching is also paused.
     */
    public void activateAfterCallMode() {
        // commit() persists the flag before returning, unlike the apply() used for SkipAppOpenAd.
        // fetchAd, isAdAvailable, showAdIfAvailable and onStart all read the flag from these
        // preferences.
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("inAfterCallMode", true);
        editor.commit();

        Log.d(LOG_TAG, "After-call mode ACTIVATED - suppressing ads on foreground for 10s");

        // Reset any existing handler
        afterCallHandler.removeCallbacksAndMessages(null);

        // A repeat call restarts the full 10000 ms, so a second call 7 s in keeps suppression
        // until 17 s after the first. The flag is cleared before fetchAd so the preload is not
        // blocked.
        afterCallHandler.postDelayed(() -> {
            SharedPreferences.Editor e2 = appPrefs.edit();
            e2.putBoolean("inAfterCallMode", false);
            e2.commit();

            Log.d(LOG_TAG, "After-call mode DEACTIVATED after timeout");

            // Preload after mode ends
            fetchAd();
        }, 10000); // 10 seconds
    }

    /**
     * Fetch new ad, but respect temp-disable and after-call mode.
     */
    public void fetchAd() {
        if (tempSkipAd || appPrefs.getBoolean("inAfterCallMode", false)) {
            Log.d(LOG_TAG, "Fetch skipped due to temp/after-call mode");
            return;
        }

        // isAdAvailable is also false during either mode, but those cases returned above, so false
        // here means there is no ad or the ad is at least four hours old, and a new load replaces
        // it.
        if (isAdAvailable()) {
            // Already have an ad
            return;
        }

        // On success the ad and its load time are stored. On failure only a log is written, and
        // appOpenAd keeps whatever it already held.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
                Log.d(LOG_TAG, "Ad loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e(LOG_TAG, "Ad load failed: " + loadAdError.getMessage());
            }
        };

        AdRequest request = getAdRequest();
        AppOpenAd.load(myApplication, AD_UNIT_ID, request, loadCallback);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        // A loaded ad counts as unavailable while either suppression mode is active, and once it
        // is four hours old, as it has then expired.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4) && !tempSkipAd && !appPrefs.getBoolean("inAfterCallMode", false);
    }

    /**
     * Every callback except destroy stores its activity, so currentActivity is whichever activity
     * had the latest event, even one that is pausing or stopping.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (appPrefs.getBoolean("inAfterCallMode", false)) {
            Log.d(LOG_TAG, "App backgrounded during after-call mode - flag reinforced");
        }
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        currentActivity = activity;
    }

    /**
     * Clears the reference whichever activity is destroyed; until another callback sets it,
     * showAdIfAvailable logs and fetches instead of showing.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    /**
     * Show ad only if allowed (not in after-call mode, not temp-disabled, not blocked).
     */
    public void showAdIfAvailable() {
        // None of the early returns through the SkipAppOpenAd branch starts a fetch, so nothing is
        // loaded from here while a mode or block is active.
        if (tempSkipAd || appPrefs.getBoolean("inAfterCallMode", false)) {
            Log.d(LOG_TAG, "Ad show BLOCKED by temp/after-call mode");
            return;
        }

        if (MyApplication.isAppOpenAdBlocked()) {
            return;
        }

        // The activity checked here comes from MyApplication, while the ad is shown on
        // currentActivity tracked by this class, and the two can differ.
        Activity activity = myApplication.getCurrentActivity();
        if (activity instanceof Splash_Screen || activity instanceof Callorado_Consent_Activity) {
            return;
        }

        // SkipAppOpenAd is one-shot: it blocks this show and is cleared 500 ms later with apply(),
        // so the next foreground start can show an ad.
        if (appPrefs.getBoolean("SkipAppOpenAd", false)) {
            Log.d(LOG_TAG, "Ad show blocked by permission flag");
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                appPrefs.edit().putBoolean("SkipAppOpenAd", false).apply();
                Log.d(LOG_TAG, "Permission flag reset");
            }, 500);
            return;
        }

        // While an ad is on screen appOpenAd is still held, so the fetchAd call here returns
        // without loading.
        if (isShowingAd || !isAdAvailable()) {
            Log.d(LOG_TAG, "Cannot show - not available");
            fetchAd();
            return;
        }

        Log.d(LOG_TAG, "Will show ad");
        FullScreenContentCallback callback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // The failed ad is dropped and isShowingAd stays false, so a new ad is loaded for the
                // next foreground start.
                Log.e(LOG_TAG, "Ad show failed: " + adError.getMessage());
                appOpenAd = null;
                fetchAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }
        };

        // The callback is attached before show() so that the showed, dismissed and failed events
        // all reach it.
        appOpenAd.setFullScreenContentCallback(callback);
        if (currentActivity != null) {
            appOpenAd.show(currentActivity);
        } else {
            Log.w(LOG_TAG, "Cannot show - currentActivity null");
            fetchAd();
        }
    }

    /**
     * Example: an ad loaded 3 h 59 min ago gives 14,340,000 ms, which is less than 4 × 3,600,000 =
     * 14,400,000, so the result is true; at exactly 4 h the result is false.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = new Date().getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return dateDifference < (numMilliSecondsPerHour * numHours);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The three flags are read once, logged, and used below; showAdIfAvailable reads the
        // preferences again.
        boolean isPurchased = purchasePrefs.getBoolean("isPurchased", false);
        boolean shouldSkip = appPrefs.getBoolean("SkipAppOpenAd", false);
        boolean afterCall = appPrefs.getBoolean("inAfterCallMode", false);

        Log.d(LOG_TAG, "onStart (Foreground) - Purchased: " + isPurchased + ", SkipFlag: " + shouldSkip +
                ", TempSkip: " + tempSkipAd + ", AfterCallMode: " + afterCall +
                ", Activity: " + (currentActivity != null ? currentActivity.getClass().getSimpleName() : "null"));

        // Highest priority: after-call mode blocks everything
        if (afterCall) {
            Log.d(LOG_TAG, "onStart BLOCKED by after-call mode (background/foreground suppression)");
            return;
        }

        if (tempSkipAd) {
            Log.d(LOG_TAG, "onStart BLOCKED by temporary disable");
            return;
        }

        // Purchase alone returns without fetching, so no ad is loaded from this path for purchased
        // users. The skip flag is cleared after 500 ms as in showAdIfAvailable, but here a preload
        // still runs.
        if (isPurchased || shouldSkip) {
            if (shouldSkip) {
                Log.d(LOG_TAG, "onStart skipping due to permission flag");
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    appPrefs.edit().putBoolean("SkipAppOpenAd", false).apply();
                }, 500);
                fetchAd(); // preload after skip
            }
            return;
        }

        showAdIfAvailable();
    }

    /**
     * Cancels any pending 10 s reset so it cannot fire later and start a fetch; unlike the timeout
     * path, clearing here does not preload an ad.
     */
    public void clearAfterCallMode() {
        afterCallHandler.removeCallbacksAndMessages(null);
        appPrefs.edit().putBoolean("inAfterCallMode", false).commit();
        Log.d(LOG_TAG, "After-call mode cleared manually");
    }



}
