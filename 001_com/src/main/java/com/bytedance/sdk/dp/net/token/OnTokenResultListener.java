package com.bytedance.sdk.dp.net.token;

/**
 * Told once whether a token is available, from storage or from the server.
 */
public interface OnTokenResultListener {
    void onTokenResult(boolean success);
}
