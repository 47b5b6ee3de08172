// Stand-in for the Google Mobile Ads SDK (outside ad service): the load callback of an interstitial.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
