package com.bytedance.sdk.dp.core.business.buvideocard;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.RVHeader;

/**
 * The blank item before the first video of a card (RVHeader), keeping the list's left margin.
 */
class VideoCardHeaderView extends IMultiItemView {

    @Override
    public Object getItemViewLayoutId() {
        return R.layout.ttdp_video_card_empty_item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof RVHeader;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
    }
}
