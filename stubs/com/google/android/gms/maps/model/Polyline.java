// Stand-in for Google Maps' Polyline, written for this project, not the maker's code: a line the
// map keeps until GoogleMap.clear(); nothing is drawn.
package com.google.android.gms.maps.model;

public final class Polyline {

    /** The map makes polylines. */
    public Polyline(PolylineOptions options) {
    }
}
