package com.bytedance.ug.sdk.luckycat.api.callback;

/** Told by the task tab when its page has loaded or failed. */
public interface ITaskTabCallback {
    void onPageLoadFinish();

    void onPageLoadError(int errorCode, String errorMsg);
}
