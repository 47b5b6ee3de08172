/*
 * Receives either the refreshed token info or the failure cause.
 */
package com.bytedance.sdk.dp;

public interface DPLiveTokenRefreshCallback {
    void onSuccess(DPLiveTokenInfo iDPLiveTokenInfo);
    void onFailed(Throwable failed);
}
