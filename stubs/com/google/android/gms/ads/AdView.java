// Stand-in for Google Mobile Ads' AdView: a banner view that draws nothing and is as large as its AdSize
// (in dp, none before a size is set); loadAd completes on the main thread with a loaded ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(
                adSize == null ? 0 : resolveSize(Math.round(adSize.getWidth() * density), widthMeasureSpec),
                adSize == null ? 0 : resolveSize(Math.round(adSize.getHeight() * density), heightMeasureSpec));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        // The stand-in earns nothing, so no paid event follows.
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        Log.d("AdView", "load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            responseInfo = ResponseInfo.ADMOB;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}
