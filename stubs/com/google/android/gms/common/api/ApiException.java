// Stand-in for Google Play services' ApiException, written for this project, not the maker's
// code: the exception a failed Task carries, with its status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
    }
}
