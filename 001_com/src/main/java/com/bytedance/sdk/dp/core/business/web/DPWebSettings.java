/*
 * Builder for a web view's settings: with() starts one, the two setters chain, and apply writes
 * everything onto the view in one call.
 */
package com.bytedance.sdk.dp.core.business.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The settings the SDK's pages give a web view: JavaScript and DOM storage on, wide viewport,
 * zoom and hardware acceleration as asked.
 */
public class DPWebSettings {
    private final Context mContext;
    /**
     * By default the hardware layer is on and zoom is off.
     */
    private boolean mHardwareAcceleration = true;
    private boolean mSupportZoom = false;

    private DPWebSettings(Context context) {
        mContext = context;
    }

    public static DPWebSettings with(Context context) {
        return new DPWebSettings(context);
    }

    public DPWebSettings enableHardwareAcceleration(boolean enable) {
        mHardwareAcceleration = enable;
        return this;
    }

    public DPWebSettings setSupportZoom(boolean support) {
        mSupportZoom = support;
        return this;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void apply(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        // JavaScript, DOM storage and the wide viewport are set whatever the builder holds.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(mSupportZoom);
        // Built-in zoom follows the same flag so pinch zoom works, while the on-screen zoom
        // buttons stay hidden.
        settings.setBuiltInZoomControls(mSupportZoom);
        settings.setDisplayZoomControls(false);
        // Compatibility mode lets an https page load some http content, such as images.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // With acceleration off, the view is drawn on a software layer.
        webView.setLayerType(mHardwareAcceleration ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }
}
