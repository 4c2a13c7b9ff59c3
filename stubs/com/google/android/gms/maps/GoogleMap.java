// Stand-in for Google Maps' GoogleMap, written for this project, not the maker's code. It keeps the
// map's state (camera, map type, markers, polygons, polylines, listeners) and draws nothing. Every
// camera move ends with the camera-idle callback on the main looper; an animation ends on the next
// turn of the main looper whatever its duration (nothing is drawn between), and a newer move
// cancels it. MapStateView turns taps into map clicks and drags into camera moves.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(@NonNull LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private OnMapClickListener mapClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private Runnable animation;
    private CancelableCallback animationCallback;
    private boolean idlePending;

    GoogleMap() {
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        cancelAnimation();
        camera = update.apply(camera);
        cameraIdle();
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 1, callback);
    }

    public final void animateCamera(final CameraUpdate update, int durationMs, final CancelableCallback callback) {
        cancelAnimation();
        animationCallback = callback;
        animation = new Runnable() {
            @Override
            public void run() {
                animation = null;
                animationCallback = null;
                camera = update.apply(camera);
                if (callback != null) {
                    callback.onFinish();
                }
                cameraIdle();
            }
        };
        handler.post(animation);
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(polygons, options);
        polygons.add(polygon);
        return polygon;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker, polygon and polyline. */
    public final void clear() {
        markers.clear();
        polygons.clear();
        polylines.clear();
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    /** Nothing is drawn, so there is no my-location dot to show. */
    public final void setMyLocationEnabled(boolean enabled) {
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /** A tap dx, dy dp from the view's centre. */
    void click(float dx, float dy) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(pointAt(camera, dx, dy));
        }
    }

    /** A drag of dx, dy dp since the gesture began at start: the map follows the finger. */
    void drag(CameraPosition start, float dx, float dy) {
        cancelAnimation();
        camera = new CameraPosition(pointAt(start, -dx, -dy), start.zoom, start.tilt, start.bearing);
    }

    /** Posts one camera-idle callback, however many moves come before it runs. */
    void cameraIdle() {
        if (idlePending) {
            return;
        }
        idlePending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                idlePending = false;
                if (animation == null && cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    private void cancelAnimation() {
        if (animation == null) {
            return;
        }
        handler.removeCallbacks(animation);
        CancelableCallback callback = animationCallback;
        animation = null;
        animationCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * The point dx, dy dp (right, down) from the camera target on screen: Web Mercator with
     * 256-dp tiles, the screen turned by the camera bearing.
     */
    static LatLng pointAt(CameraPosition camera, double dx, double dy) {
        if (dx == 0 && dy == 0) {
            return camera.target;
        }
        double bearing = Math.toRadians(camera.bearing);
        double east = dx * Math.cos(bearing) - dy * Math.sin(bearing);
        double south = dx * Math.sin(bearing) + dy * Math.cos(bearing);
        double worldSize = 256 * Math.pow(2, camera.zoom);
        double x = (camera.target.longitude + 180.0) / 360.0 * worldSize + east;
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(camera.target.latitude))));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize + south;
        double n = Math.PI - 2 * Math.PI * y / worldSize;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / worldSize * 360.0 - 180.0);
    }
}
