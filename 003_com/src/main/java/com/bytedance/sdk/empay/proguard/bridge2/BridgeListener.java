package com.bytedance.sdk.empay.proguard.bridge2;

import com.bytedance.sdk.empay.proguard.model.WebViewInfo;

/**
 * Told how a launched scheme page ended, with the page info it returned.
 */
public interface BridgeListener {
    void onSuccess(WebViewInfo info);

    void onFailure(WebViewInfo info);
}
