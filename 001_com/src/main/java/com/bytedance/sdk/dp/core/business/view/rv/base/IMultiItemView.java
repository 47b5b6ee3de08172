package com.bytedance.sdk.dp.core.business.view.rv.base;

/**
 * One kind of row of a MultiItemTypeAdapter: which items it shows, its layout, and how it binds.
 */
public abstract class IMultiItemView {

    /**
     * @return a layout id (Integer) or a View
     */
    public abstract Object getItemViewLayoutId();

    public abstract boolean isForViewType(Object item, int position);

    public abstract void bindViewHolder(BaseViewHolder holder, Object item, int position);

    /** A tap on the row. */
    public void onItemClick(BaseViewHolder holder, Object item, int position) {
    }
}
