/*
 * Warms up the WebView once per process by creating and destroying a throwaway WebView. This
 * happens only when CJPayBaseConfig.language is "en" and the device runs API 24 or newer.
 */
package com.android.ttcjpaysdk.base.h5;

import android.os.Build;
import android.webkit.WebView;

import com.android.ttcjpaysdk.base.CJPayBaseConfig;

public class WebViewPreloader {

    private static boolean webViewInitialized = false;
    /**
     * 初始化 WebView
     * 仅在语言为 en 时进行初始化操作，且只执行一次
     */
    public static void initWebView() {
        if (!"en".equals(CJPayBaseConfig.language)) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { // 仅 7.0及7.0以上版本进行初始化
            return;
        }

        if (webViewInitialized) {
            return;
        }

        try {
            if (CJPayBaseConfig.context != null) {
                WebView webView = new WebView(CJPayBaseConfig.context);
                webView.destroy();
            }
            // The flag is also set when no context exists, so later calls skip. An exception
            // leaves it unset, so a later call retries.
            webViewInitialized = true;
        } catch (Exception e) {
            //do nothing
        }
    }

}
