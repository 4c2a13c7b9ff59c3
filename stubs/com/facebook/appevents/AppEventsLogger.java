// Stand-in for the Facebook SDK's AppEventsLogger: logs each event it is given (tag
// "AppEventsLogger") instead of sending it to Meta.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private final List<String> pending = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        StringBuilder event = new StringBuilder("logEvent ").append(eventName).append(' ').append(valueToSum);
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                event.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        pending.add(event.toString());
        Log.d(TAG, event.toString());
    }

    /**
     * Only logs the count and drops the queued events, where the real logger sends them to
     * Facebook.
     */
    public void flush() {
        Log.d(TAG, "flush " + pending.size() + " event(s)");
        pending.clear();
    }
}
