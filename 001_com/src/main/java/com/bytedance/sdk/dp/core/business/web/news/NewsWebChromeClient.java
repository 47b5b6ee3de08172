/*
 * Forwards WebView progress and console events to an optional news listener, after the base
 * client's own handling. Console messages that arrive as ConsoleMessage objects are flattened into
 * the three-argument overload, so the listener receives only the message text and always through a
 * single path.
 */
package com.bytedance.sdk.dp.core.business.web.news;

import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.bytedance.sdk.dp.core.business.web.DPWebChromeClient;

public class NewsWebChromeClient extends DPWebChromeClient {

    private INewsClientListener mClientListener;

    public NewsWebChromeClient(INewsClientListener listener) {
        mClientListener = listener;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        if (mClientListener != null) {
            mClientListener.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
        if (mClientListener != null) {
            mClientListener.onConsoleMessage(message);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // A null message skips the listener and leaves the result entirely to the base class.
        if (consoleMessage != null) {
            onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
            return false;
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
