// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): the answer to an interstitial load.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;

public interface PAGInterstitialAdLoadListener extends PAGLoadListener<PAGInterstitialAd> {
}
