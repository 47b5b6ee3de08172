package com.bytedance.sdk.dp.net.api;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

/**
 * Hands an answer that came on the network's thread to the callback on the main thread (for
 * callbacks that change views).
 */
public class MainApiCallback<T> implements IApiCallback<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final IApiCallback<T> mCallback;

    public MainApiCallback(IApiCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    public void onApiSuccess(final T t) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onApiSuccess(t);
            }
        });
    }

    @Override
    public void onApiFailure(final int code, final String msg, @Nullable final T t) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onApiFailure(code, msg, t);
            }
        });
    }
}
