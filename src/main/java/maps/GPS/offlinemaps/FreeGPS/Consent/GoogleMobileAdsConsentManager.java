/*
 * Keeps one shared instance tied to the application context; setConsentGiven stores true under
 * isConsentGiven in the AppPrefs preferences and canRequestAds reads it, false until then.
 */
package maps.GPS.offlinemaps.FreeGPS.Consent;

import android.content.Context;

/**
 * Holds the user's consent, given once on the consent screen; ads are requested only after it.
 */
public class GoogleMobileAdsConsentManager {

    private static GoogleMobileAdsConsentManager instance;
    private final Context context;

    private GoogleMobileAdsConsentManager(Context context) {
        this.context = context;
    }

    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        // Building on the application context keeps the cached instance from holding an activity;
        // a different application context replaces it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GoogleMobileAdsConsentManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean canRequestAds() {
        return context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getBoolean("isConsentGiven", false);
    }

    public void setConsentGiven() {
        context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit().putBoolean("isConsentGiven", true).apply();
    }
}
