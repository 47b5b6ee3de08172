/*
 * Feeds the channel name strings to the shared multi-type list adapter. It uses one
 * DPShareItemView, created lazily in buildMultiItemViews and reused on later calls. The click
 * listener is attached to that view in the constructor.
 */
package com.bytedance.sdk.dp.core.business.share;

import android.content.Context;

import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;

import java.util.ArrayList;
import java.util.List;

public class DPShareAdapter extends MultiItemTypeAdapter {
    private DPShareItemView mDPShareItemView;

    public DPShareAdapter(Context context, OnShareClickListener onShareClickListener) {
        super(context);
        // The listener is attached only if buildMultiItemViews has already run during
        // super(context). The field has no initializer, so a value set during that call is not
        // overwritten afterwards.
        if (mDPShareItemView != null) {
            mDPShareItemView.setOnShareClickListener(onShareClickListener);
        }
    }

    @Override
    protected List<IMultiItemView> buildMultiItemViews() {
        List<IMultiItemView> itemViews = new ArrayList<>();
        if (mDPShareItemView == null) {
            mDPShareItemView = new DPShareItemView();
        }
        itemViews.add(mDPShareItemView);
        return itemViews;
    }

    public interface OnShareClickListener {
        void onShareClick(String type);
    }
}
