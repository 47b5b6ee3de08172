/*
 * Abstract RelativeLayout base for refresh views that adds three floor-state methods on top of
 * IRefresh, all of which each concrete subclass must implement.
 */
package com.bytedance.sdk.dp.core.business.view.refresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 刷新状态 view
 */
public abstract class DPBaseRefreshView extends RelativeLayout implements IRefresh {
    public DPBaseRefreshView(Context context) {
        // Chains with null attributes.
        this(context, null);
    }

    public DPBaseRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setToFirstFloor();

    public abstract void setToSecondFloor();

    public abstract void setReleaseToSecondFloor();
}
