/*
 * Forwards a fixed set of ad-revenue and purchase events to Facebook App Events and drops every
 * other event name. init must run first, because it builds the static logger; until then every
 * logEvent call is dropped with a debug log. Events arrive either as an Intent carrying
 * "eventName" and "eventParams" extras or as a name and a Bundle. Both routes reach
 * logEventInternal, which filters by name and reads revenue and currency from the bundle, then
 * logEventWithValidation, which normalises them, logs and flushes. All state is static and shared
 * across the process.
 */
package maps.GPS.offlinemaps.FreeGPS.Calldorado;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MetaLogger {

    public static final String AC_AD_SHOWN = "ac_ad_shown"; // Revenue Event
    public static final String AV_AD_IMPRESSION = "av_ad_impression"; // Revenue event
    public static final String AV_IN_APP_SUBSCRIPTION = "av_in_app_subscription";
    public static final String AV_IN_APP_PURCHASE = "av_in_app_purchase";
    private static final  String AD_IMPRESSION = "AdImpression";

    private static final String TAG = "MetaLogger";
    private static AppEventsLogger eventLogger = null;
    private static SharedPreferences sharedPreferences;

        /**
         * Names accepted by isEventAllowed; any other name, including a null one, fails contains
         * and is blocked.
         */
        private static final Set<String> ALLOWED_EVENTS = new HashSet<>(Arrays.asList(
                AC_AD_SHOWN,
                AV_AD_IMPRESSION,
                AD_IMPRESSION,
                AV_IN_APP_SUBSCRIPTION,
                 AV_IN_APP_PURCHASE
                 ));

    /**
     * eventLogger is assigned only after the SDK is fully initialized and the app activated, so
     * logEventInternal rejects events until this whole sequence has run.
     */
    public static void init(Application app) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        AppEventsLogger.activateApp(app);
        eventLogger = AppEventsLogger.newLogger(app);
        Log.d(TAG, "MetaLogger Initialized");
    }

    /**
     * A null intent is ignored; a missing "eventName" extra gives a null name that the allow-list
     * blocks, and a missing bundle falls back to the defaults below.
     */
    public static void logEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        String eventName = intent.getStringExtra("eventName");
        Bundle params = intent.getBundleExtra("eventParams");
        logEvent(eventName, params);
    }

    public static void logEvent(String eventName, Bundle params) {
        logEventInternal(eventName, params);
    }
    private static  void logEventInternal(String eventName, Bundle params) {
        if (eventLogger == null) {
            Log.d("Event Logger", "EventLogger not initialized");

            return;
        }
        // Block events that are not in the allowed event group.
        if (!isEventAllowed(eventName)) {
            Log.d("Block", "Blocked event: " + eventName);
            return;
        }

        // With no bundle, or a bundle lacking the keys, revenue is 0 and currency is "USD".
        double revenue = params != null ? params.getDouble("av_revenue", 0) : 0;
        String currency = params != null ? params.getString("av_currency", "USD") : "USD";

        logEventWithValidation(eventLogger, eventName, currency, revenue);
    }
    /**
     * eventName is non-null here because only allow-listed names get through. Example:
     * AV_AD_IMPRESSION with revenue -1.5 and "EUR" is sent as 0.0 USD; AV_IN_APP_PURCHASE with
     * 4.99 and "EUR" is sent as 4.99 EUR, and with a null currency as 4.99 USD.
     */
    private static void logEventWithValidation(AppEventsLogger logger, String eventName, String currency, double revenue) {
        boolean isRevenueEvent = eventName.equals(AC_AD_SHOWN) ||
                eventName.equals(AV_AD_IMPRESSION) ||
                eventName.equals(AD_IMPRESSION);
        String fbCurrency = "USD";
        double fbValue = revenue;

        // Revenue events are always reported in USD with a non-negative value
        if (isRevenueEvent) {
            fbValue = revenue > 0 ? revenue : 0.0;
        } else {
            fbCurrency = currency != null ? currency : "USD";
        }

        Bundle fbParams = new Bundle();
        fbParams.putString("fb_currency", fbCurrency);

        logger.logEvent(eventName, fbValue, fbParams);
        // Sends the queued event immediately instead of waiting for the SDK's batched upload.
        logger.flush();

        Log.d(TAG, "Meta Event: " + eventName + " Currency: " + fbCurrency + " Revenue: " + fbValue);
    }

    private static  boolean isEventAllowed(String eventName) {
        return ALLOWED_EVENTS.contains(eventName);
    }
}
