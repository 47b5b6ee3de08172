package com.bytedance.sdk.dp.core.business.view.scroll;

import android.view.View;

import java.util.List;

/**
 * A layout with scrolling content that a parent scroller drives: the view scrolling now, and all
 * the views that scroll.
 */
public interface IScroller {
    View getCurrentScrollerView();

    List<View> getScrolledViews();
}
