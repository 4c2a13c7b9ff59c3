// Stand-in for Google Play services' OnSuccessListener, written for this project, not the maker's code.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
