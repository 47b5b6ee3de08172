// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): the events of a shown interstitial.
package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.PAGAdWrapperListener;

public interface PAGInterstitialAdInteractionListener extends PAGAdWrapperListener {
}
