/*
 * Checks which analytics events end up in the lines logged under the "AppEventsLogger" tag, and
 * with what revenue and currency. Events arrive two ways: direct FBEventLogger.log calls, and
 * "custom_firebase_event" broadcasts whose extras carry an event name and a params bundle. Each
 * test clears the log first, sends its events, idles the looper so queued broadcasts are
 * delivered, and then compares the "logEvent" lines in order.
 */
package maps.GPS.offlinemaps.FreeGPS;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import maps.GPS.offlinemaps.FreeGPS.Calldorado.FBEventLogger;

/** Job 14: MetaLogger's allow-list and revenue rules, fed by FBEventLogger and the broadcast. */
@RunWith(RobolectricTestRunner.class)
public class MetaLoggerTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.startApp();
        // Logs left over from earlier tests or from app start would otherwise show up in
        // sentToMeta and break the exact list comparison.
        ShadowLog.clear();
    }

    @Test
    public void screensAndTheBroadcastReachMeta() {
        // The splash shows its interstitial and logs ac_ad_shown through FBEventLogger.
        Robolectric.buildActivity(Splash_Screen.class).setup();
        TestSupport.idle();
        // Goes in as 0.42 EUR and is expected to come out as 0.42 USD: the amount is kept and the
        // currency is replaced.
        app.sendBroadcast(metaEvent("av_ad_impression", 0.42, "EUR"));
        TestSupport.idle();
        // The splash's ad event comes first because it was logged before the broadcast was sent;
        // it carries 0.0 USD since it has no revenue params.
        assertEquals(List.of("logEvent ac_ad_shown 0.0 fb_currency=USD",
                "logEvent av_ad_impression 0.42 fb_currency=USD"), sentToMeta());
    }

    @Test
    public void onlyAllowedEventsPassAndOnlyRevenueEventsAreForcedToNonNegativeUsd() {
        Bundle feature = new Bundle();
        feature.putString("feature_name", "Compass_Camera_Mode");
        FBEventLogger.log(app, "Select_feature", feature);
        FBEventLogger.log(app, "av_in_app_purchase", revenue(-2, "EUR"));
        FBEventLogger.log(app, "av_in_app_subscription");
        app.sendBroadcast(new Intent("custom_firebase_event"));
        app.sendBroadcast(metaEvent("AdImpression", -1.5, "EUR"));
        TestSupport.idle();
        // The purchase keeps its -2 EUR unchanged. The subscription has no params and gets 0.0
        // USD. AdImpression's -1.5 EUR becomes 0.0 USD, so only that kind of event is clamped to
        // zero and moved to USD.
        assertEquals(List.of("logEvent av_in_app_purchase -2.0 fb_currency=EUR",
                "logEvent av_in_app_subscription 0.0 fb_currency=USD",
                "logEvent AdImpression 0.0 fb_currency=USD"), sentToMeta());
    }

    /** What Compass.sendMetaEvent broadcasts. */
    private static Intent metaEvent(String name, double revenue, String currency) {
        Intent intent = new Intent("custom_firebase_event");
        intent.putExtra("eventName", name);
        intent.putExtra("eventParams", revenue(revenue, currency));
        return intent;
    }

    private static Bundle revenue(double revenue, String currency) {
        Bundle params = new Bundle();
        params.putDouble("av_revenue", revenue);
        params.putString("av_currency", currency);
        return params;
    }

    /**
     * Only messages that start with "logEvent" are kept, so any other output under the tag does
     * not count as a sent event.
     */
    private static List<String> sentToMeta() {
        return ShadowLog.getLogsForTag("AppEventsLogger").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("logEvent")).collect(Collectors.toList());
    }
}
