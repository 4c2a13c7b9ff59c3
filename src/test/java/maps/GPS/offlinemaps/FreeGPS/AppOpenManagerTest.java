/*
 * Robolectric tests of AppOpenManager's foreground rules. setUp resets ProcessLifecycleOwner,
 * registers the manager on it and lets HomeActivity's first start fetch an ad. Each test then
 * sends a screen to the background and back with adsShownOnReturn, which counts log lines starting
 * with "show" under the AppOpenAd tag. Cases cover preloading, stale ads, purchased users, the
 * after-call and temporary blocks, the settings-trip flag and the consent screen.
 */
package maps.GPS.offlinemaps.FreeGPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import maps.GPS.offlinemaps.FreeGPS.Calldorado.Callorado_Consent_Activity;
import maps.GPS.offlinemaps.FreeGPS.Calldorado.PermissionExplanationActivity;

/** Job 13: AppOpenManager's foreground rules, driven through ProcessLifecycleOwner. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    private MyApplication app;
    private AppOpenManager manager;
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        manager = app.appOpenManager;
        // The reset must come before any activity starts, or the first start would not reach the
        // manager as a process start.
        freshProcess();
        TestSupport.startApp();
        // The first foreground start at Home fetches the app-open ad.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.idle();
        assertTrue(manager.isAdAvailable());
    }

    @Test
    public void returnToForegroundShowsTheAdAndPreloadsTheNext() {
        assertEquals(1, adsShownOnReturn(home));
        TestSupport.idle();
        assertTrue(manager.isAdAvailable());
        // A second return shows again, which proves that the preload after the first show produced
        // a ready ad.
        assertEquals(1, adsShownOnReturn(home));
    }

    @Test
    public void anAdLoadedHoursAgoIsReplacedBeforeItShows() throws Exception {
        set(manager, "loadTime", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(5));
        // With loadTime five hours back, this return shows nothing but fetches a fresh ad, which
        // the next return shows.
        assertEquals(0, adsShownOnReturn(home));
        assertTrue(manager.isAdAvailable());
        assertEquals(1, adsShownOnReturn(home));
    }

    @Test
    public void purchasedUsersSeeNone() {
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("isPurchased", true).commit();
        // commit has already written the flag when it returns, so it is in place before this
        // return and no ad shows.
        assertEquals(0, adsShownOnReturn(home));
    }

    @Test
    public void afterCallModeAndTempDisableBlockUntilTheyTimeOut() {
        manager.activateAfterCallMode();
        assertEquals(0, adsShownOnReturn(home));
        // Ten seconds of main-looper time let the after-call block run out; tempDisableAd is later
        // handled the same way with three seconds.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, adsShownOnReturn(home));

        // Idling first lets the ad preloaded after the last show arrive before the next block
        // starts.
        TestSupport.idle();
        manager.tempDisableAd();
        assertEquals(0, adsShownOnReturn(home));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, adsShownOnReturn(home));
    }

    @Test
    public void skipFlagFromTheSettingsTripBlocksOneReturnOnly() {
        ActivityController<PermissionExplanationActivity> explanation =
                Robolectric.buildActivity(PermissionExplanationActivity.class).setup();
        // The settings button sets the skip flag, which blocks the first return and is used up by
        // it.
        explanation.get().findViewById(R.id.buttonGoToSettings).performClick();
        explanation.pause().stop().destroy();
        assertEquals(0, adsShownOnReturn(home));
        assertEquals(1, adsShownOnReturn(home));
    }

    @Test
    public void noAdOverTheConsentScreenOrWhileTheStartFlowBlocks() {
        ActivityController<Callorado_Consent_Activity> consent = Robolectric.buildActivity(Callorado_Consent_Activity.class).setup();
        // Home is stopped so that the consent screen alone is in front when the app comes back.
        home.pause().stop();
        assertEquals(0, adsShownOnReturn(consent));
        consent.pause().stop().destroy();

        MyApplication.setAppOpenAdBlocked(true);
        home.restart().resume();
        assertEquals(0, adsShownOnReturn(home));
        MyApplication.setAppOpenAdBlocked(false);
        assertEquals(1, adsShownOnReturn(home));
    }

    /** The user leaves the app and comes back to the given screen; the number of app-open ads shown. */
    private static int adsShownOnReturn(ActivityController<?> screen) {
        ShadowLog.clear();
        screen.pause();
        // Idling one second passes ProcessLifecycleOwner's 700 ms pause delay, so stopping the
        // screen then sends the process ON_STOP and the restart sends a fresh ON_START.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.stop();
        screen.restart().resume();
        TestSupport.idle();
        return (int) ShadowLog.getLogsForTag("AppOpenAd").stream().filter(l -> l.msg.startsWith("show")).count();
    }

    /** A new process: earlier tests in this JVM leave ProcessLifecycleOwner's counters and observers behind. */
    private void freshProcess() throws Exception {
        // Both counters at 0 and both sent flags true leave the owner as if the process were in
        // the background, and the new registry drops the earlier observers.
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        set(owner, "mStartedCounter", 0);
        set(owner, "mResumedCounter", 0);
        set(owner, "mPauseSent", true);
        set(owner, "mStopSent", true);
        set(owner, "mRegistry", new LifecycleRegistry(owner));
        // The manager must be added again, because the new registry starts with no observers.
        owner.getLifecycle().addObserver(manager);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the target's own class, not at its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
