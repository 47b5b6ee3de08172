// Stand-in for the web-view monitor (outside monitoring SDK): keeps the configs it is given; page
// events are not recorded or sent.
package com.bytedance.android.monitorV2.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that appends each added Config to a list. Every page, request and
 * lifecycle hook has an empty body, so nothing is recorded.
 */
public class WebViewMonitorHelper {
    private static final WebViewMonitorHelper INSTANCE = new WebViewMonitorHelper();

    private final List<Config> configs = new ArrayList<>();

    public static WebViewMonitorHelper getInstance() {
        return INSTANCE;
    }

    public static class Config {
        private String[] webViewClasses = new String[0];
        private String bid;

        public Config setWebViewClasses(String[] classes) {
            this.webViewClasses = classes;
            return this;
        }

        public Config setBid(String bid) {
            this.bid = bid;
            return this;
        }

        public String getBid() {
            return bid;
        }

        public String[] getWebViewClasses() {
            return webViewClasses;
        }
    }

    public Config buildConfig() {
        return new Config();
    }

    public void addConfig(Config config) {
        configs.add(config);
    }

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView webView, String url) {
    }

    public void handleRequestError(WebView webView, int errorCode, String description, String failingUrl) {
    }

    public void handleRequestError(WebView webView, WebResourceRequest request, WebResourceError error) {
    }

    public void handleRequestHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
    }

    public void onProgressChanged(WebView webView, int progress) {
    }

    public void handleViewCreate(WebView webView) {
    }

    public void onLoadUrl(WebView webView, String url) {
    }

    public void goBack(WebView webView) {
    }

    public void reload(WebView webView) {
    }

    public void destroy(WebView webView) {
    }

    public void onAttachedToWindow(WebView webView) {
    }
}
