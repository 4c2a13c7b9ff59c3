// Stand-in for Google Play services' geofencing engine, written for this project, not the maker's
// code. It listens to the platform LocationManager (GPS, and network when enabled), checks each
// fix against the circular regions and, on entering or leaving one, sends the registered
// PendingIntent with the extras GeofencingEvent reads. The first fix after adding (or the last
// known fix at adding) reports ENTER or EXIT only when the request's initial trigger asks for it.
// When the GPS provider is switched off, every geofence is dropped and GEOFENCE_NOT_AVAILABLE sent.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GeofenceMonitor implements android.location.LocationListener {

    private static final String TAG = "GeofenceMonitor";
    private static GeofenceMonitor instance;

    private final Context context;
    private final LocationManager manager;
    private final List<Entry> entries = new ArrayList<>();
    private boolean listening;

    private static final class Entry {
        final CircularGeofence fence;
        final PendingIntent intent;
        final int initialTrigger;
        Boolean inside;

        Entry(CircularGeofence fence, PendingIntent intent, int initialTrigger) {
            this.fence = fence;
            this.intent = intent;
            this.initialTrigger = initialTrigger;
        }
    }

    private GeofenceMonitor(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** One monitor per application, as geofences belong to the app, not to one client. */
    static synchronized GeofenceMonitor get(Context appContext) {
        if (instance == null || instance.context != appContext) {
            instance = new GeofenceMonitor(appContext);
        }
        return instance;
    }

    /** A geofence with the request id of one already added replaces it. */
    void add(GeofencingRequest request, PendingIntent intent) {
        // No cap on how many geofences are kept here, whereas the real service refuses more than
        // 100 per app with GEOFENCE_TOO_MANY_GEOFENCES.
        for (Geofence geofence : request.getGeofences()) {
            removeId(geofence.getRequestId());
            entries.add(new Entry((CircularGeofence) geofence, intent, request.getInitialTrigger()));
        }
        if (!listening) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, Looper.getMainLooper());
            }
            listening = true;
        }
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null) {
            last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (last != null) {
            onLocationChanged(last);
        }
    }

    void remove(PendingIntent intent) {
        for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
            if (it.next().intent.equals(intent)) {
                it.remove();
            }
        }
        stopIfEmpty();
    }

    private void removeId(String requestId) {
        for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
            if (it.next().fence.requestId.equals(requestId)) {
                it.remove();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        long now = SystemClock.elapsedRealtime();
        Map<PendingIntent, ArrayList<String>> entered = new LinkedHashMap<>();
        Map<PendingIntent, ArrayList<String>> exited = new LinkedHashMap<>();
        for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            if (now >= entry.fence.expiresAt) {
                it.remove();
                continue;
            }
            // Each fix is tested at once against the exact radius, with none of the real service's
            // delay or notification responsiveness.
            boolean inside = entry.fence.contains(location);
            int transition = 0;
            if (entry.inside == null) {
                // INITIAL_TRIGGER_ENTER has the value of GEOFENCE_TRANSITION_ENTER.
                transition = entry.initialTrigger & (inside ? Geofence.GEOFENCE_TRANSITION_ENTER
                        : Geofence.GEOFENCE_TRANSITION_EXIT);
            } else if (inside != entry.inside) {
                transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            }
            entry.inside = inside;
            if ((transition & entry.fence.transitionTypes) != 0) {
                Map<PendingIntent, ArrayList<String>> group =
                        transition == Geofence.GEOFENCE_TRANSITION_ENTER ? entered : exited;
                if (!group.containsKey(entry.intent)) {
                    group.put(entry.intent, new ArrayList<String>());
                }
                group.get(entry.intent).add(entry.fence.requestId);
            }
        }
        for (Map.Entry<PendingIntent, ArrayList<String>> e : entered.entrySet()) {
            send(e.getKey(), Geofence.GEOFENCE_TRANSITION_ENTER, e.getValue());
        }
        for (Map.Entry<PendingIntent, ArrayList<String>> e : exited.entrySet()) {
            send(e.getKey(), Geofence.GEOFENCE_TRANSITION_EXIT, e.getValue());
        }
        stopIfEmpty();
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (!LocationManager.GPS_PROVIDER.equals(provider)) {
            return;
        }
        List<PendingIntent> intents = new ArrayList<>();
        for (Entry entry : entries) {
            if (!intents.contains(entry.intent)) {
                intents.add(entry.intent);
            }
        }
        entries.clear();
        stopIfEmpty();
        for (PendingIntent intent : intents) {
            Intent fillIn = new Intent();
            fillIn.putExtra(GeofencingEvent.EXTRA_ERROR, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE);
            fire(intent, fillIn);
        }
    }

    private void send(PendingIntent intent, int transition, ArrayList<String> requestIds) {
        Intent fillIn = new Intent();
        fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
        fillIn.putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, requestIds);
        fire(intent, fillIn);
    }

    /** A cancelled PendingIntent loses its geofences. */
    private void fire(PendingIntent intent, Intent fillIn) {
        try {
            intent.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            Log.w(TAG, "PendingIntent cancelled, its geofences are removed", e);
            remove(intent);
        }
    }

    private void stopIfEmpty() {
        if (entries.isEmpty() && listening) {
            manager.removeUpdates(this);
            listening = false;
        }
    }
}
