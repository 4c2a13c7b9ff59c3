// Stand-in for Google Mobile Ads' MobileAds: nothing to set up, as nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context) {
        Log.d("MobileAds", "initialized (stand-in)");
    }
}
