package com.bytedance.sdk.dp.core.business.flexlayout;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space between the items of a flex layout: the drawable's width after each item and its height
 * under it.
 */
public class FlexboxItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDrawable;

    public FlexboxItemDecoration(Context context) {
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDrawable == null) {
            return;
        }
        outRect.set(0, 0, Math.max(0, mDrawable.getIntrinsicWidth()), Math.max(0, mDrawable.getIntrinsicHeight()));
    }
}
