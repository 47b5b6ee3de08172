/*
 * Polls on the main looper until AppLog reports a device id, then tells a single callback whether
 * one appeared. requestDid resets the count, replaces the callback, drops pending messages and
 * posts message 60. Each time message 60 is handled, the code checks AppLog.getDid() and reposts
 * itself after 50 ms until the id is non-empty or more than 20 checks have run. Only the latest
 * request's callback gets a result, because a new request clears the earlier loop.
 */
package com.bytedance.sdk.dp.utils;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;

/**
 * @Description: applog获取did的工具类,最多尝试去请求1s的did
 */
public class AppLogDidUtils implements CallbackHandler.MessageCallback {

    private static volatile AppLogDidUtils instance;
    private CallbackHandler handler;
    private DidCallback callback;
    /**
     * Counts the checks made in the current request; requestDid sets it back to 0.
     */
    private int retryCount = 0;

    public static AppLogDidUtils getInstance() {
        if (instance == null) {
            synchronized (AppLogDidUtils.class) {
                if (instance == null) {
                    instance = new AppLogDidUtils();
                }
            }
        }
        return instance;
    }

    private AppLogDidUtils() {
        // The handler is bound to the main looper, so each check and each callback runs there.
        handler = new CallbackHandler(Looper.getMainLooper(), this);
    }

    public void requestDid(DidCallback callback) {
        retryCount = 0;
        this.callback = callback;
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(60);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 60:
                retryCount++;
                if (TextUtils.isEmpty(AppLog.getDid())) {
                    // The first check is immediate and each retry waits 50 ms, so the 21st check
                    // fails the request about 20 × 50 = 1000 ms after it started.
                    if (retryCount > 20) {
                        handler.removeCallbacksAndMessages(null);
                        if (callback != null) {
                            callback.onDidResult(false);
                            LG.d("AppLogDidUtils", "get did false: " + retryCount);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(60, 50);
                    }
                } else {
                    // Clears any queued retry so the callback fires once per request.
                    handler.removeCallbacksAndMessages(null);
                    if (callback != null) {
                        callback.onDidResult(true);
                        LG.d("AppLogDidUtils", "get did true: " + retryCount);
                    }
                }
                break;
            default:
                break;
        }
    }

    public interface DidCallback {
        void onDidResult(boolean getDidResult);
    }
}
