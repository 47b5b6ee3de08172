/*
 * Relays WebView page lifecycle and error callbacks to an optional news listener, each next to the
 * base client's own handling. Network, HTTP and SSL failures are all reduced to the listener's
 * single onError(url, code, description) shape. As a result, WebView error codes, HTTP status
 * codes and SSL primary-error codes share one code parameter.
 */
package com.bytedance.sdk.dp.core.business.web.news;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.annotation.RequiresApi;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.sdk.dp.core.business.web.DPWebClient;

public class NewsWebClient extends DPWebClient {

    private INewsClientListener mClientListener;

    public NewsWebClient(INewsClientListener listener) {
        mClientListener = listener;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        if (mClientListener != null) {
            mClientListener.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (mClientListener != null) {
            mClientListener.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int code, String description, String url) {
        super.onReceivedError(webView, code, description, url);
        if (mClientListener != null) {
            mClientListener.onError(url, code, description);
        }
    }

    @RequiresApi(api = 23)
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        // Unpacks the newer error object into the legacy overload, so the base handling and the
        // listener run through one path. If reading the request or error throws, only the base
        // newer-style handler runs, and the listener may not be told.
        try {
            onReceivedError(webView, error.getErrorCode(), String.valueOf(error.getDescription()),
                    request.getUrl().toString());
        } catch (Throwable throwable) {
            super.onReceivedError(webView, request, error);
        }
    }

    @RequiresApi(api = 21)
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
        super.onReceivedHttpError(webView, request, response);
        if (mClientListener != null) {
            mClientListener.onError(request.getUrl().toString(), response.getStatusCode(), response.getReasonPhrase());
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // The listener is notified before the base handling runs, and it receives the SslError's
        // string form as its description.
        if (mClientListener != null) {
            mClientListener.onError(error.getUrl(), error.getPrimaryError(), error.toString());
        }
        super.onReceivedSslError(webView, handler, error);
    }
}
