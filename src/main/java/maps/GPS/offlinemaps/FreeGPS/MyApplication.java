/*
 * Application-wide setup that runs once per process, before any activity. It registers itself for
 * activity lifecycle callbacks, initialises MetaLogger, passes every received
 * custom_firebase_event broadcast to MetaLogger.logEvent, and builds the AppOpenManager. The
 * lifecycle callbacks keep currentActivity pointing at the activity most recently created, started
 * or resumed, which getCurrentActivity hands out. The static appOpenAdBlocked flag is read and
 * written only through its two static accessors.
 */
package maps.GPS.offlinemaps.FreeGPS;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import maps.GPS.offlinemaps.FreeGPS.Calldorado.MetaLogger;

/**
 * Starts the app-wide parts: the app-open ad manager, the Meta event logger and the receiver of
 * the custom_firebase_event broadcast, and keeps the activity on screen.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    // Set by the start flow (splash, consent, permissions) while an app-open ad must not show.
    private static boolean appOpenAdBlocked = false;

    private Activity currentActivity;
    /**
     * Built once in onCreate and kept for the life of the process.
     */
    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering before anything else means the very first activity is tracked as well.
        registerActivityLifecycleCallbacks(this);
        MetaLogger.init(this);
        // The receiver is tied to the application context and stays registered for as long as the
        // process lives. Each intent it gets is passed whole to MetaLogger.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MetaLogger.logEvent(intent);
            }
        }, new IntentFilter("custom_firebase_event"));
        appOpenManager = new AppOpenManager(this);
    }

    public static boolean isAppOpenAdBlocked() {
        return appOpenAdBlocked;
    }

    public static void setAppOpenAdBlocked(boolean blocked) {
        appOpenAdBlocked = blocked;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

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

    /**
     * Pause and stop leave currentActivity alone, so while the app is in the background it still
     * points at the last activity shown.
     */
    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The field is cleared only when the destroyed activity is the tracked one. If A starts B,
        // B's resume sets the field to B before A is destroyed, and A's destroy must not wipe out
        // B.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
