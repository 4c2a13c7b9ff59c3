package maps.GPS.offlinemaps.FreeGPS;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import maps.GPS.offlinemaps.FreeGPS.Utils.Constant;

/** The host's part in a test: what a device does before and around the app. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the process as a device does (the manifest's lifecycle provider) and grants location. */
    public static Application startApp() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                app.getPackageName() + ".lifecycle-process");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return app;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (web requests) finish, then runs what it posted to the main looper. */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * A user's finger on the window that shows view, at points (x, y pairs) from the view's top
     * left: down at the first, moving through the others, up at the last. The window hands it to
     * whatever shows there, so a covered, squeezed or hidden view misses it.
     */
    public static void touch(View view, float... points) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        int last = points.length - 2;
        for (int i = 0; i <= last + 2; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int p = Math.min(i, last);
            MotionEvent event = MotionEvent.obtain(down, down + 25L * i, action, at[0] + points[p], at[1] + points[p + 1], 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** A user's tap at the middle of view, through its window (see touch). */
    public static void tap(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Feeds a GPS fix to the platform LocationManager, as the device's receiver does. */
    public static Location feedLocation(double lat, double lng, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5f);
        if (speed >= 0) {
            location.setSpeed(speed);
        }
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        idle();
        return location;
    }

    /** Starts the maps web-service stand-in on 127.0.0.1 and points the app at it. */
    public static void useWebServiceStandIn() {
        Constant.MAPS_API_BASE = com.google.maps.standin.MapsWebServices.start();
    }
}
