// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): the answer to a load
// of any format.
package com.bytedance.sdk.openadsdk.api;

public interface PAGLoadListener<A> {
    void onError(int code, String message);

    void onAdLoaded(A ad);
}
