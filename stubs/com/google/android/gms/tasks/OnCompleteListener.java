// Stand-in for Google Play services' OnCompleteListener, written for this project, not the maker's code.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<T> {
    void onComplete(@NonNull Task<T> task);
}
