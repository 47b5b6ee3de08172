/*
 * Frame layout that decides which view acts as the scroller for the news detail area.
 * onFinishInflate records the WebView child and the DPNewsStatusView child. Both IScroller methods
 * then return this layout while the status view is shown, and the WebView otherwise.
 */
package com.bytedance.sdk.dp.core.business.view.scroll;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.bunewsdetail.DPNewsStatusView;

import java.util.LinkedList;
import java.util.List;

/**
 * Desc: 新闻详情页整个 scroll 区域
 */
public class DPScrollFrameLayout extends FrameLayout implements IScroller {

    /**
     * Set only in onFinishInflate and stays null if no child is a WebView, so both getters can
     * then yield null.
     */
    private WebView mWebView;
    private DPNewsStatusView mStatusView;

    public DPScrollFrameLayout(@NonNull Context context) {
        super(context);
    }

    public DPScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DPScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Only direct children are checked. If several children match one type, the later one
            // wins because the loop overwrites the field.
            if (child instanceof WebView) {
                mWebView = (WebView) child;
            } else if (child instanceof DPNewsStatusView) {
                mStatusView = (DPNewsStatusView) child;
            }
        }
    }

    @Override
    public View getCurrentScrollerView() {
        // isShown also requires every ancestor to be visible, so a hidden parent makes the WebView
        // the scroller.
        if (mStatusView != null && mStatusView.isShown()) {
            return this;
        }
        return mWebView;
    }

    @Override
    public List<View> getScrolledViews() {
        // A new list is built on each call and always holds exactly one element, which may be null
        // when no WebView child was found.
        List<View> views = new LinkedList<>();
        if (mStatusView != null && mStatusView.isShown()) {
            views.add(this);
        } else {
            views.add(mWebView);
        }

        return views;
    }
}
