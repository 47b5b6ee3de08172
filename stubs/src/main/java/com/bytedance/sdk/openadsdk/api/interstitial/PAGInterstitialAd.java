// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): an interstitial: loaded for any placement id (refused without one); shown once, then
// dismissed when the user leaves it, on the main thread (see StandInPag).
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.StandInPag;

public class PAGInterstitialAd extends StandInPag<PAGInterstitialAdInteractionListener> {
    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        load(placementId, listener, PAGInterstitialAd::new);
    }
}
