/*
 * Shows one collection as a list item: bind fills the shared dialog item layout with the
 * collection's name, a line formatted from its video total, and its cover image.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.support.annotation.NonNull;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.model.AuthorMixInfo;
import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * One collection in the author page's strip: its cover, name and video count.
 */
public class AuthorMixItemView extends ItemView<AuthorMixInfo> {

    public AuthorMixItemView(@NonNull AuthorMixInfo data) {
        super(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_draw_mix_dialog_item_view;
    }

    /**
     * Fills the holder from mData each time it is called; the count view gets the formatted total
     * rather than a raw number, and the cover is requested at 60 by 80 dp converted to pixels.
     */
    @Override
    public void bind(CommonViewHolder holder) {
        holder.setText(R.id.ttdp_video_title, mData.getMixName());
        holder.setText(R.id.ttdp_video_like_count, holder.itemView.getContext()
                .getString(R.string.ttdp_author_mix_total, mData.getMixTotal()));
        holder.setImageUrl(R.id.ttdp_video_cover, mData.getCoverUrl(), UIUtil.dp2px(60), UIUtil.dp2px(80));
    }
}
