// Stand-in for Google Maps' Marker, written for this project, not the maker's code: a marker the
// map keeps until remove() or GoogleMap.clear(); nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> owner;
    private final LatLng position;
    private final String title;
    private boolean draggable;

    /** The map makes markers; owner is the map's list, which remove() takes this one out of. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        this.owner = owner;
        position = options.position;
        title = options.title;
        draggable = options.draggable;
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }
}
