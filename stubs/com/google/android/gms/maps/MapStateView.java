// Stand-in for Google Maps' map view, written for this project, not the maker's code: a plain view
// that keeps the GoogleMap (its state) and draws nothing. A touch that ends where it began (or
// performClick, at the centre) is a tap: the point under it, counted from the view's centre and
// scaled by the zoom, goes to the map-click listener. A touch that moves pans the camera, which
// reports camera idle when the finger lifts.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;

final class MapStateView extends View {

    final GoogleMap map = new GoogleMap();
    private final float density;
    private final int touchSlop;
    private float downX;
    private float downY;
    private CameraPosition downCamera;
    private boolean dragging;
    private float tapX = Float.NaN;
    private float tapY = Float.NaN;

    MapStateView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downCamera = map.getCameraPosition();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downCamera != null && (dragging || Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop)) {
                    dragging = true;
                    map.drag(downCamera, (event.getX() - downX) / density, (event.getY() - downY) / density);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.drag(downCamera, (event.getX() - downX) / density, (event.getY() - downY) / density);
                    map.cameraIdle();
                } else {
                    tapX = event.getX();
                    tapY = event.getY();
                    performClick();
                }
                downCamera = null;
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    map.cameraIdle();
                }
                downCamera = null;
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        float x = Float.isNaN(tapX) ? getWidth() / 2f : tapX;
        float y = Float.isNaN(tapY) ? getHeight() / 2f : tapY;
        tapX = Float.NaN;
        tapY = Float.NaN;
        map.click((x - getWidth() / 2f) / density, (y - getHeight() / 2f) / density);
        return handled;
    }
}
