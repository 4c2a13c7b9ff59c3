// Stand-in for Google Maps' CameraUpdate, written for this project, not the maker's code: a camera
// change (new target, zoom, or zoom step) applied to the current position. Zoom stays in [2, 21].
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final CameraPosition position;
    private final LatLng target;
    private final Float zoom;
    private final float zoomBy;

    CameraUpdate(CameraPosition position, LatLng target, Float zoom, float zoomBy) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    CameraPosition apply(CameraPosition current) {
        CameraPosition from = position != null ? position : current;
        float newZoom = (zoom != null ? zoom : from.zoom) + zoomBy;
        return new CameraPosition(target != null ? target : from.target,
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom)), from.tilt, from.bearing);
    }
}
