package com.bytedance.sdk.dp.core.business.view.rv2.base;

import android.support.annotation.LayoutRes;
import android.view.View;

/**
 * One row of a BaseAdapter with its data: its layout, and how it binds to and leaves a holder.
 */
public abstract class ItemView<T> {
    protected T mData;

    public ItemView(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    @LayoutRes
    public abstract int getLayoutRes();

    public abstract void bind(CommonViewHolder holder);

    public void unbind(CommonViewHolder holder) {
    }

    /**
     * Lets the row size its view when the holder is created.
     */
    public void resizeView(View view) {
    }

    /**
     * Lets the row react to a tap on its view.
     */
    public void onItemClick(CommonViewHolder holder, int position) {
    }
}
