// Stand-in for the TaurusX ad network SDK (outside service): an interstitial; showing a ready one plays it through (shown, closed).
package com.taurusx.tax.api;

import android.content.Context;

public class TaurusXInterstitialAds extends StandInAd {
    private final Context context;
    private OnTaurusXInterstitialListener listener;

    public TaurusXInterstitialAds(Context context) {
        this.context = context;
    }

    public void setListener(OnTaurusXInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadInterstitial() {
        load(null);
    }

    public void loadInterstitialFromBid(String bid) {
        load(bid);
    }

    public void show() {
        final boolean wasReady = ready;
        ready = false;
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (!wasReady) {
                listener.onAdShowFailed(new TaurusXAdError(TaurusXAdError.NOT_READY, "ad not ready"));
                return;
            }
            listener.onAdShown();
            listener.onAdClosed();
        });
    }

    @Override
    void loaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    void failed(TaurusXAdError error) {
        if (listener != null) {
            listener.onAdFailedToLoad(error);
        }
    }
}
