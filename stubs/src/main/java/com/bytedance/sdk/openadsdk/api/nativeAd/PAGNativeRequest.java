// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): the request of a native load.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeRequest {
}
