package com.bytedance.sdk.dp.core.business.web;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Web view chores of the pages' lifecycles: pause it when its page is finishing, free it when
 * the page is destroyed.
 */
public final class WebViewTweaker {

    private WebViewTweaker() {
    }

    /** A finishing activity stops the page's media and timers at once. */
    public static void tweakPauseIfFinishing(Context context, WebView webView) {
        if (webView == null || !(context instanceof Activity) || !((Activity) context).isFinishing()) {
            return;
        }
        webView.onPause();
    }

    public static void clearWebviewOnDestroy(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        webView.setWebChromeClient(null);
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
