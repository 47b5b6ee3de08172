// Stand-in for the AppLovin MAX SDK (outside ad service): a banner view; a load answers through its listener on the main thread.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxFullscreenAd.MAIN.post(() -> {
            MaxAdViewAdListener l = listener;
            if (l == null) {
                return;
            }
            MaxError error = MaxFullscreenAd.refusal(adUnitId);
            if (error != null) {
                l.onAdLoadFailed(adUnitId, error);
            } else {
                MaxAd ad = () -> adUnitId;
                l.onAdLoaded(ad);
            }
        });
    }
}
