// Stand-in for Google Places' Place, written for this project, not the maker's code: a found
// place; a field that was not asked for (Place.Field) is null, as in the real SDK.
package com.google.android.libraries.places.api.model;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    public enum Field {
        ID, DISPLAY_NAME, LOCATION
    }

    private final String id;
    private final String displayName;
    private final LatLng location;

    /** Made by AutocompleteSupportFragment from a Geocoder result. */
    public Place(String id, String displayName, LatLng location) {
        this.id = id;
        this.displayName = displayName;
        this.location = location;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public LatLng getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "Place{id=" + id + ", name=" + displayName + ", location=" + location + "}";
    }
}
