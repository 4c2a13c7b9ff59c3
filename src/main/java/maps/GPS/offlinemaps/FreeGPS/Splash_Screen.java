/*
 * Launcher screen that blocks app-open ads, requests the splash interstitial and shows it as soon
 * as it loads. However the ad ends (dismissed, failed to show or failed to load), the callbacks
 * call openNextScreen. That method starts HomeActivity, or the consent screen while ads may not
 * yet be requested, and then finishes the splash.
 */
package maps.GPS.offlinemaps.FreeGPS;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import maps.GPS.offlinemaps.FreeGPS.Ads.AdsConstants;
import maps.GPS.offlinemaps.FreeGPS.Calldorado.Callorado_Consent_Activity;
import maps.GPS.offlinemaps.FreeGPS.Calldorado.FBEventLogger;
import maps.GPS.offlinemaps.FreeGPS.Consent.GoogleMobileAdsConsentManager;
import maps.GPS.offlinemaps.FreeGPS.Utils.Constant;

/**
 * Launcher: loads and shows the splash interstitial, then opens the consent screen on the first
 * run, else HomeActivity. App-open ads stay blocked until HomeActivity is reached.
 */
public class Splash_Screen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash__screen);
        MyApplication.setAppOpenAdBlocked(true);

        InterstitialAd.load(this, AdsConstants.ADMOB_SPLASH, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Static flag set before the ad shows; nothing here sets it back to false.
                Constant.isSplashAdLoaded = true;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Only logs the ac_ad_shown event with FBEventLogger; leaving the splash
                        // waits for the dismiss callback.
                        FBEventLogger.log(Splash_Screen.this, "ac_ad_shown");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        openNextScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        openNextScreen();
                    }
                });
                interstitialAd.show(Splash_Screen.this);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                openNextScreen();
            }
        });
    }

    private void openNextScreen() {
        // The guard makes navigation happen once: after the first call, finish() leaves the
        // activity finishing and any later callback returns here. Navigation is also skipped if
        // the user has already left the splash.
        if (isFinishing()) {
            return;
        }
        // Consent is asked once: until it is given, the first-run screens come before Home.
        if (GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            // canRequestAds comes from the consent manager, so a user who has already consented
            // goes straight to Home.
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, Callorado_Consent_Activity.class));
        }
        finish();
    }
}
