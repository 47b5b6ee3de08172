/*
 * A load-more footer that meets the DPBaseLoadView contract without any behavior. Height updates
 * from dragging, refresh and both pull states are all ignored, so the footer never reacts to the
 * gesture.
 */
package com.bytedance.sdk.dp.core.business.view.news;

import android.content.Context;
import android.util.AttributeSet;

import com.bytedance.sdk.dp.core.business.view.refresh.DPBaseLoadView;

/**
 * 加载更多（空实现）
 */
public class DPNewsLoadMoreView extends DPBaseLoadView {
    public DPNewsLoadMoreView(Context context) {
        super(context);
    }

    public DPNewsLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The drag height and width are ignored, so this footer never tracks the pull distance.
     */
    @Override
    public void setHeight(float height, float width, float p) {

    }

    @Override
    public void setRefresh() {

    }

    @Override
    public void setPullToRefresh() {

    }

    @Override
    public void setReleaseToRefresh() {

    }
}
