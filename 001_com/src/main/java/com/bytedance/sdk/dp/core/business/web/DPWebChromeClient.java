/*
 * Writes each console message a page logs to the SDK's debug log, then returns what the default
 * handling returns.
 */
package com.bytedance.sdk.dp.core.business.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.bytedance.sdk.dp.utils.LG;

/**
 * The SDK's chrome client: page console messages go to the SDK's log.
 */
public class DPWebChromeClient extends WebChromeClient {
    private static final String TAG = "DPWebChromeClient";

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            // Null messages are skipped; others take the form "message (source:line)".
            LG.d(TAG, consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
