/*
 * Abstract RelativeLayout base for load views; it adds no behavior, leaving each IRefresh method
 * to subclasses.
 */
package com.bytedance.sdk.dp.core.business.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class DPBaseLoadView extends RelativeLayout implements IRefresh {
    public DPBaseLoadView(Context context) {
        this(context, null);
    }

    public DPBaseLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
