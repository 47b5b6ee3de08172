/*
 * Base class for the strategies that decide when to fire the listener: subclasses call
 * notifyListener, which does nothing until setListener has supplied one.
 */
package com.bytedance.sdk.dp.proguard.f;

import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;
import com.bytedance.sdk.dp.proguard.c.TncListener;

public abstract class BaseStrategy {
    protected ITNCDepend depend;
    protected TncListener listener;

    public BaseStrategy(ITNCDepend depend) {
        this.depend = depend;
    }

    /**
     * Returns this so the listener can be set in the same expression that constructs the strategy.
     */
    public BaseStrategy setListener(TncListener listener) {
        this.listener = listener;
        return this;
    }

    protected void notifyListener(boolean focus) {
        if (listener != null) {
            listener.onTrigger(focus);
        }
    }

}
