// Stand-in for Google Places' PlacesClient, written for this project, not the maker's code: the
// app keeps one but calls none of its requests.
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
