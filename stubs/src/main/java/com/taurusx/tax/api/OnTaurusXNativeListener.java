// Stand-in for the TaurusX ad network SDK (outside service): native ad events.
package com.taurusx.tax.api;

public interface OnTaurusXNativeListener {
    void onAdLoaded(TaurusXNativeAds ads);

    void onAdFailedToLoad(TaurusXAdError error);

    void onClicked();

    void onImpression();
}
