package maps.GPS.offlinemaps.FreeGPS.GPSAlarm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

import maps.GPS.offlinemaps.FreeGPS.R;

/**
 * Listener for geofence transition changes.
 * <p>
 * Receives geofence transition events from Location Services in the form of an Intent containing
 * the transition type and geofence id(s) that triggered the transition. Creates a notification
 * as the output.
 */
public class GeofenceTrasitionService extends IntentService {
    /**
     * Also used as the IntentService worker thread name through super(TAG).
     */
    private static final String TAG = "GeofenceTrasitionService";
    public static String GeoFenceMessage;
    private static String geofenceTransitionDetails;
    /**
     * The fixed id makes each new transition replace the previous notification rather than add
     * another.
     */
    private static final int GEOFENCE_NOTIFICATION_ID = 0;

    /**
     * This constructor is required, and calls the super IntentService(String)
     * constructor with the name for a worker thread.
     */
    public GeofenceTrasitionService() {
        super(TAG);
    }

    /**
     * Builds the intent that opens LocationAlarm when the user clicks on the notification.
     */
    private static Intent makeNotificationIntent(Context applicationContext, String msg) {
        // msg is only logged; the returned intent carries no extras.
        Log.d(TAG, msg);
        return new Intent(applicationContext, LocationAlarm.class);
    }

    /**
     * Only these three status codes get a specific text; any other code maps to "Unknown error."
     */
    private static String getErrorString(int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "GeoFence not available";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Too many GeoFences";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "Too many pending intents";
            default:
                return "Unknown error.";
        }
    }

    /**
     * Handles incoming intents.
     *
     * @param intent sent by Location Services. This Intent is provided to Location
     *               Services (inside a PendingIntent) when you call addGeofences()
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // On error, return before the broadcast below, so no receiver hears about this event.
        if (geofencingEvent.hasError()) {
            String errorMessage = getErrorString(geofencingEvent.getErrorCode());
            Log.e(TAG, errorMessage);
            return;
        }
        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            // Get the geofences that were triggered. A single event can trigger multiple geofences.
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            // Get the transition details as a String.
            geofenceTransitionDetails = getGeofenceTrasitionDetails(geofenceTransition, triggeringGeofences);
            SharedPreferences myPrefs = getSharedPreferences("LOCATIONALARM", MODE_PRIVATE);
            GeoFenceMessage = myPrefs.getString("event_address", "");
            // Send notification and log the transition details.
            sendNotification(geofenceTransitionDetails);
            // The alarm schedules MyReceiver about one second after the notification.
            setAlarm();

        }
        // The action string is the details text itself, e.g. "Entering A, B", so receivers must
        // register for that exact string. For transitions other than enter or exit, the static
        // field keeps the previous event's text.
        Intent broadcastIntent = new Intent(geofenceTransitionDetails);
        broadcastIntent.putExtra("info", geofenceTransitionDetails);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }

    /**
     * Gets transition details and returns them as a formatted string.
     *
     * @param geofenceTransition    The ID of the geofence transition.
     * @param triggeringGeofences   The geofence(s) triggered.
     * @return The transition details formatted as String.
     */
    private String getGeofenceTrasitionDetails(int geofenceTransition, List<Geofence> triggeringGeofences) {
        // This method is only called for ENTER or EXIT, so the value below always replaces this
        // null.
        String geofenceTransitionString = null;
        ArrayList<String> triggeringGeofencesList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesList.add(geofence.getRequestId());
        }
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            geofenceTransitionString = "Entering ";
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            geofenceTransitionString = "Exiting ";
        }
        // Request ids "A" and "B" on ENTER give "Entering A, B".
        return geofenceTransitionString + TextUtils.join(", ", triggeringGeofencesList);
    }

    /**
     * Posts a notification in the notification bar
     * when a transition is detected.
     * If the user clicks the notification, control goes to LocationAlarm.
     *
     * @param msg The message to send.
     */
    private void sendNotification(String msg) {
        Log.i(TAG, "sendNotification: " + msg);
        // Create an explicit content Intent that starts the main Activity.
        Intent notificationIntent = makeNotificationIntent(getApplicationContext(), msg);
        // Construct a task stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Add the main Activity to the task stack as the parent.
        stackBuilder.addParentStack(LocationAlarm.class);
        // Push the content Intent onto the stack.
        stackBuilder.addNextIntent(notificationIntent);
        // Get a PendingIntent containing the entire back stack.
        PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
        // Posted under GEOFENCE_NOTIFICATION_ID, so it overwrites any earlier geofence
        // notification.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(TAG, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        notificationManager.notify(GEOFENCE_NOTIFICATION_ID, createNotification(msg, notificationPendingIntent));
    }

    private Notification createNotification(String msg, PendingIntent notificationPendingIntent) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, TAG);
        // Auto-cancel removes the notification once tapped. Its text appends GeoFenceMessage to
        // the reached label.
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setColor(Color.RED)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.gps_alarm_reached) + " " + GeoFenceMessage)
                .setContentIntent(notificationPendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true);
        return notificationBuilder.build();
    }

    private void setAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(this, MyReceiver.class);
        // Same request code and same intent each time, so every call reuses one PendingIntent. set
        // then replaces any earlier pending alarm.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
        // RTC_WAKEUP uses wall-clock time and may wake the device. The offset is 1000 ms from now.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pi);
    }

}
