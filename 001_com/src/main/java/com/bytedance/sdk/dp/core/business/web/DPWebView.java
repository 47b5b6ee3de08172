/*
 * A WebView that passes each scroll change to one optional listener after its own handling.
 */
package com.bytedance.sdk.dp.core.business.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The SDK's web view (articles, comments, pages the content opens).
 */
public class DPWebView extends WebView {

    public interface onScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Holds one listener at most; setting another replaces it, and null stops the calls.
     */
    private onScrollListener mScrollListener;

    public void setOnScrollListener(onScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first, so the listener sees the view already scrolled.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public DPWebView(Context context) {
        super(context);
    }

    public DPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
