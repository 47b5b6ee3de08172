package com.bytedance.sdk.dp.service.live;

/**
 * A result handed back by the live service.
 */
public interface IDPLiveCallback<T> {

    void onResult(T result);
}
