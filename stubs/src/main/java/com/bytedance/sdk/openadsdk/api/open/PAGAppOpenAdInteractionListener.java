// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): the events of a shown app-open ad.
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGAdWrapperListener;

public interface PAGAppOpenAdInteractionListener extends PAGAdWrapperListener {
}
