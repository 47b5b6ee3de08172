/*
 * A grid cell for one of the author's videos that shows its like count and a cover image. Its size
 * comes from the width of the host RecyclerView, so three cells fill a row at a 125 by 165 aspect.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.alralin.nounsdk.noun_lite.R;

class ItemAuthorVideo extends ItemView<Feed> {
    private RecyclerView mRecyclerView;

    public ItemAuthorVideo(Feed data, RecyclerView recyclerView) {
        super(data);
        mRecyclerView = recyclerView;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_author2_video;
    }

    @Override
    public void bind(CommonViewHolder holder) {
        holder.setText(R.id.ttdp_item_author2_like, ToolUtils.likeCountConvert(mData.getDiggCount(), 2));

        // Uses the video poster first and falls back to the first cover image; the URL stays null
        // if neither exists.
        String covertUrl = null;
        if (mData.getVideo() != null) {
            covertUrl = mData.getVideo().getPosterUrl();
        }
        if (covertUrl == null && mData.getCoverImages() != null && !mData.getCoverImages().isEmpty()) {
            covertUrl = mData.getCoverImages().get(0).getUrl();
        }
        // Example: a 900 px list gives w 300 and h 300*165/125 = 396, and the image is requested
        // at half size, 150 by 198.
        int w = mRecyclerView.getWidth() / 3;
        int h = w * 1 / 1 * 165 / 125;
        holder.setImageUrl(R.id.ttdp_item_author2_cover, covertUrl, w / 2, h / 2);
    }

    @Override
    public void resizeView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // Uses the same formula as bind, so the cell height matches the image height; a 900 px
            // list gives 396 px.
            lp.height = mRecyclerView.getWidth() / 3 * 1 * 165 / 125;
            view.setLayoutParams(lp);
        }
    }
}
