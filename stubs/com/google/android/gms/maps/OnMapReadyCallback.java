// Stand-in for Google Maps' OnMapReadyCallback, written for this project, not the maker's code.
package com.google.android.gms.maps;

import androidx.annotation.NonNull;

public interface OnMapReadyCallback {
    void onMapReady(@NonNull GoogleMap googleMap);
}
