package com.bytedance.sdk.dp.core.business.web;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's web client: web pages stay in the view; other schemes are not opened.
 */
public class DPWebClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        return true;
    }
}
