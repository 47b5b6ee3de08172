// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): the events of a
// shown full-screen ad.
package com.bytedance.sdk.openadsdk.api;

public interface PAGAdWrapperListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
