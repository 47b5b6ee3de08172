/*
 * Frame layout that chooses its scrolling view from inflated children. onFinishInflate captures a
 * WebView and a DPNewsStatusView. Both IScroller methods then return this layout whenever the
 * status view is shown, otherwise the WebView.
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

public class DPScrollFrameLayout2 extends FrameLayout implements IScroller {

    /**
     * Remains null when inflation found no WebView child, in which case the getters return or
     * contain null.
     */
    private WebView mWebView;
    private DPNewsStatusView mStatusView;

    public DPScrollFrameLayout2(@NonNull Context context) {
        super(context);
    }

    public DPScrollFrameLayout2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DPScrollFrameLayout2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Only direct children are scanned. A later child of the same type replaces an earlier
            // one.
            if (child instanceof WebView) {
                mWebView = (WebView) child;
            } else if (child instanceof DPNewsStatusView) {
                mStatusView = (DPNewsStatusView) child;
            }
        }
    }

    @Override
    public View getCurrentScrollerView() {
        // isShown is false if any ancestor is hidden, which hands scrolling to the WebView.
        if (mStatusView != null && mStatusView.isShown()) {
            return this;
        }
        return mWebView;
    }

    @Override
    public List<View> getScrolledViews() {
        // Always returns exactly one entry, newly built per call, which mirrors
        // getCurrentScrollerView.
        List<View> views = new LinkedList<>();
        if (mStatusView != null && mStatusView.isShown()) {
            views.add(this);
        } else {
            views.add(mWebView);
        }

        return views;
    }
}
