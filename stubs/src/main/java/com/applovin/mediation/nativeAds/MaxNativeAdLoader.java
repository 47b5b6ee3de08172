// Stand-in for the AppLovin MAX SDK (outside ad service): loads native ads (filled for any ad unit id, refused without one) and renders them into
// a MaxNativeAdView: the title view shows the ad unit id the ad was loaded for.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            MaxNativeAdListener l = listener;
            if (l == null) {
                return;
            }
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                l.onNativeAdLoadFailed(adUnitId, new MaxError() {
                    public int getCode() {
                        return -5001;
                    }

                    public String getMessage() {
                        return "Invalid ad unit id";
                    }
                });
            } else {
                MaxAd ad = () -> adUnitId;
                l.onNativeAdLoaded(null, ad);
            }
        });
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (view == null || ad == null) {
            return false;
        }
        TextView title = view.getTitleTextView();
        if (title != null) {
            title.setText(ad.getAdUnitId());
        }
        return true;
    }

    public void destroy(MaxAd ad) {
    }
}
