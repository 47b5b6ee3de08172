// Stand-in for the TaurusX ad network SDK (outside service): an interstitial; showing a ready one plays it through (shown, closed).
package com.taurusx.tax.api;

import android.content.Context;

public class TaurusXInterstitialAds extends StandInAd<OnTaurusXInterstitialListener> {
    public TaurusXInterstitialAds(Context context) {
    }

    public void loadInterstitial() {
        load(null);
    }

    public void loadInterstitialFromBid(String bid) {
        load(bid);
    }

    public void show() {
        play(OnTaurusXInterstitialListener::onAdShowFailed, l -> {
            l.onAdShown();
            l.onAdClosed();
        });
    }

    @Override
    void loaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    void failed(OnTaurusXInterstitialListener listener, TaurusXAdError error) {
        listener.onAdFailedToLoad(error);
    }
}
