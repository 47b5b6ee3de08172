/*
 * Receives an API result: data on success, or code, message and possibly-null data.
 */
package com.bytedance.sdk.dp.net.api;

import android.support.annotation.Nullable;

public interface IApiCallback<T> {
    void onApiSuccess(T data);

    void onApiFailure(int code, String msg, @Nullable T data);
}
