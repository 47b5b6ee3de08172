package com.bytedance.ug.sdk.luckycat.api.callback;

import android.webkit.WebView;

import com.bytedance.ug.sdk.luckycat.impl.browser.webview.WebViewLoadType;

/** The page that hosts a reward web view, as the web view, its client and the bridge methods see it. */
public interface IViewListener {
    void loadUrl(WebViewLoadType loadReason);

    WebView getWebview();

    /** The page says whether it is ready, and its first-content-paint time. */
    void updatePageState(boolean show, long time);

    void updateProgress(WebView view, int progress);

    void showErrorView(WebView view, int errorCode);

    void onWebViewPageStarted(WebView view, String url);

    void onWebViewPageFinished(WebView view, String url);

    void onWebviewHtmlFinished(WebView view);

    void dismissLoading(String reason);

    boolean interceptClose();

    boolean onBackPressIntercept();

    void recoveryWebView();
}
