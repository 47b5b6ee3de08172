/*
 * Base listener with empty hooks for page start, page finish, progress, errors and console
 * messages; subclasses override only what they need.
 */
package com.bytedance.sdk.dp.core.business.web.news;

public abstract class INewsClientListener {

    protected void onPageStarted(String url) {
    }

    protected void onPageFinished(String url) {

    }

    protected void onProgressChanged(int newProgress) {
    }

    protected void onError(String url, int code, String description) {
    }

    protected void onConsoleMessage(String consoleMessage) {
    }
}
