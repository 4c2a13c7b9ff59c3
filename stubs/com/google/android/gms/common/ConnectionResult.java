// Stand-in for Google Play services' ConnectionResult, written for this project, not the maker's
// code: the outcome of a connection or availability check; here every check succeeds.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
