/*
 * Binds one drama to the search result layout. The row shows the title, and an info line formatted
 * from the episode total and the type. A null type is shown as empty text, and a null item binds
 * nothing.
 */
package com.bytedance.sdk.dp.core.business.budrama;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.model.Drama;

/**
 * One drama of the search results: its title, and its episode count and kind.
 */
public class DramaSearchItemView extends ItemView<Drama> {

    public DramaSearchItemView(Drama data) {
        super(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_drama_search;
    }

    @Override
    public void bind(CommonViewHolder holder) {
        if (mData == null) {
            return;
        }
        holder.setText(R.id.ttdp_drama_search_item_title, mData.title);
        holder.setText(R.id.ttdp_drama_search_item_info, holder.itemView.getContext().getString(
                R.string.ttdp_drama_search_item_info, mData.total, mData.type == null ? "" : mData.type));
    }
}
