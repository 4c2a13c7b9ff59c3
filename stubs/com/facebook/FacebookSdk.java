// Stand-in for the Facebook SDK's FacebookSdk: keeps and logs the settings it is given; nothing is
// sent to Meta.
package com.facebook;

import android.util.Log;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);
    private static boolean autoInitEnabled;
    private static boolean debugEnabled;

    private FacebookSdk() {
    }

    public static void setAutoInitEnabled(boolean flag) {
        autoInitEnabled = flag;
        Log.d(TAG, "autoInitEnabled " + flag);
    }

    /**
     * Only logs here, where the real SDK's fullyInitialize starts the SDK itself.
     */
    public static void fullyInitialize() {
        Log.d(TAG, "fullyInitialize (autoInit " + autoInitEnabled + ")");
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        Log.d(TAG, "debugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
        Log.d(TAG, "logging behaviors " + loggingBehaviors + (debugEnabled ? " (debug)" : ""));
    }
}
