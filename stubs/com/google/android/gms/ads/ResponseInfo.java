// Stand-in for Google Mobile Ads' ResponseInfo: names the adapter that served the ad.
package com.google.android.gms.ads;

public class ResponseInfo {
    public static final ResponseInfo ADMOB = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");

    private final String adapterClassName;

    private ResponseInfo(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }
}
