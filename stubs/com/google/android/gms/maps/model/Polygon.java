// Stand-in for Google Maps' Polygon, written for this project, not the maker's code: an outline
// the map keeps until remove() or GoogleMap.clear(); nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {

    private final List<Polygon> owner;

    /** The map makes polygons; owner is the map's list, which remove() takes this one out of. */
    public Polygon(List<Polygon> owner, PolygonOptions options) {
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}
