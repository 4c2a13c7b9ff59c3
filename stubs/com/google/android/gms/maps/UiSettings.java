// Stand-in for Google Maps' UiSettings, written for this project, not the maker's code: nothing is
// drawn, so there are no map buttons to show or hide.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
