/*
 * A FrameLayout that consumes every touch event by returning true from dispatchTouchEvent without
 * calling super, so its children never receive touches and the touches go no further.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

class NewsLikeEmptyView extends FrameLayout {
    public NewsLikeEmptyView(Context context) {
        super(context);
    }

    public NewsLikeEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsLikeEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }
}
