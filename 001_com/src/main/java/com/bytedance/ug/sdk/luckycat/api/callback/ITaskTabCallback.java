package com.bytedance.ug.sdk.luckycat.api.callback;

/** Told by the task tab when its page has loaded or failed, and each time its page is shown. */
public interface ITaskTabCallback {
    void onWebViewShow();

    void onPageLoadFinish();

    void onPageLoadError(int errorCode, String errorMsg);
}
