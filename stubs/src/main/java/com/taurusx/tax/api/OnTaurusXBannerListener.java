// Stand-in for the TaurusX ad network SDK (outside service): banner events.
package com.taurusx.tax.api;

public interface OnTaurusXBannerListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(TaurusXAdError error);
}
