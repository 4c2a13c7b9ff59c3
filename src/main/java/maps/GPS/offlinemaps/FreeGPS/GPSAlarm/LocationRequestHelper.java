package maps.GPS.offlinemaps.FreeGPS.GPSAlarm;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Uses the {@code SharedPreferences} to save or retrieve the boolean
 * value indicating whether the user requested location updates.
 */
class LocationRequestHelper {

    /**
     * Held in the default preferences, not "LOCATIONALARM", so clearing that file on dismiss
     * leaves this flag untouched.
     */
    static final String KEY_LOCATION_UPDATES_REQUESTED = "location-updates-requested";
    /**
     * Sets the location request setting.
     *
     * @param context The {@link Context}.
     */
    static void setRequesting(Context context, boolean requesting) {
        // apply writes asynchronously, but a following getRequesting already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_LOCATION_UPDATES_REQUESTED, requesting)
                .apply();
    }

    /**
     * Returns true if requesting location updates, otherwise returns false.
     *
     * @param context The {@link Context}.
     */
    static boolean getRequesting(Context context) {
        // Returns false when the flag was never set.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_LOCATION_UPDATES_REQUESTED, false);
    }

}
