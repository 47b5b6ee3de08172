// Stand-in for the TaurusX ad network SDK (outside service): interstitial events.
package com.taurusx.tax.api;

public interface OnTaurusXInterstitialListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(TaurusXAdError error);

    void onAdShowFailed(TaurusXAdError error);
}
