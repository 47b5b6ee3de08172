/*
 * Builds and binds the standard grid tile for a Feed item. The tile is sized from the RecyclerView
 * width at inflation time. bindViewHolder fills cover, title, author, like count and avatar, and
 * applies the title and author text sizes from SettingData. A tap on the close button, whose touch
 * area is widened, reports the item to the GridItemListener. setContainer and setGridItemListener
 * must be called before inflation and binding, since those paths read the fields they set.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

/**
 * 视频 item
 */
class GridVideoItemView extends IMultiItemView {
    /**
     * Height-to-width factor for the whole tile, applied by getHeight.
     */
    public static final float RATIO = 1.6149733f;
    private RecyclerView mRecyclerView;
    private GridAdapter.GridItemListener mGridItemListener;
    private DPWidgetGridParams mWidgetParams;
    private String mCategory;

    public void setGridItemListener(GridAdapter.GridItemListener listener) {
        mGridItemListener = listener;
    }

    public void setContainer(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void setWidgetParams(DPWidgetGridParams params, String category) {
        mWidgetParams = params;
        mCategory = category;
    }

    /**
     * Returns an inflated view. Width and height are overridden only once the list has a measured
     * width; otherwise the layout file's own sizes stay.
     */
    @Override
    public Object getItemViewLayoutId() {
        int layoutId = R.layout.ttdp_item_grid_video;
        View itemView = LayoutInflater.from(InnerManager.getContext())
                .inflate(layoutId, mRecyclerView, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams != null) {
            int recyclerViewWidth = mRecyclerView.getWidth();
            if (recyclerViewWidth > 0) {
                layoutParams.width = getWidth(recyclerViewWidth);
                layoutParams.height = getHeight(recyclerViewWidth);
            }
            itemView.setLayoutParams(layoutParams);
        }
        return itemView;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof Feed;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
        if (holder == null || !(item instanceof Feed)) {
            return;
        }
        final Feed feedItem = (Feed) item;

        String coverImage = null;
        String userName = null;
        String userAvatar = null;

        if (feedItem.getVideo() != null) {
            coverImage = feedItem.getVideo().getPosterUrl();
        }
        // Falls back to the first cover image when no video poster URL exists; coverImage stays
        // null if both sources are missing.
        if (coverImage == null && feedItem.getCoverImages() != null && !feedItem.getCoverImages().isEmpty()) {
            coverImage = feedItem.getCoverImages().get(0).getUrl();
        }
        if (feedItem.getUserInfo() != null) {
            userName = feedItem.getUserInfo().getName();
            userAvatar = feedItem.getUserInfo().getAvatarUrl();
        }

        {
            // 设置基础内容
            holder.setTag(R.id.ttdp_grid_item_layout, feedItem);
            // Set visible on every bind, whatever visibility state a recycled holder carried.
            holder.setVisible(R.id.ttdp_grid_item_cover, true);
            holder.setImageUrl(R.id.ttdp_grid_item_cover, coverImage,
                    UIUtil.getScreenWidth(InnerManager.getContext()) / 2,
                    UIUtil.getScreenHeight(InnerManager.getContext()) / 2);
            holder.setText(R.id.ttdp_grid_item_desc, feedItem.getTitle());
            holder.setTextSize(R.id.ttdp_grid_item_desc, SettingData.getInstance().getGridTitleSize());
            // The author name is shortened by ToolUtils.omittedString with a limit of 12, and its
            // text size comes from SettingData.
            holder.setText(R.id.ttdp_grid_item_author, ToolUtils.omittedString(userName, 12));
            holder.setTextSize(R.id.ttdp_grid_item_author, SettingData.getInstance().getGridAuthorNameSize());
            // The count is formatted by likeCountConvert with 2 as its second argument, then
            // suffixed with 赞.
            holder.setText(R.id.ttdp_grid_item_like, ToolUtils.likeCountConvert(feedItem.getDiggCount(), 2) + "赞");
            holder.setImageUrl(R.id.ttdp_grid_item_avatar, userAvatar,
                    UIUtil.dp2px(10), UIUtil.dp2px(10));
        }

        // Enlarges the close button's touch area by dp2px(20) on every side handled by
        // expandViewTouchDelegate; it is redone on each bind, before the click listener is set.
        UIUtil.expandViewTouchDelegate(holder.getView(R.id.ttdp_grid_item_close), UIUtil.dp2px(20));
        holder.setOnClickListener(R.id.ttdp_grid_item_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the close view itself as the anchor, together with the bind-time
                // position and the Feed.
                mGridItemListener.onItemClose(
                        holder.getView(R.id.ttdp_grid_item_close),
                        position, feedItem);
            }
        });
    }

    /**
     * Half the list width less one dp in pixels; if dp2px(1) is 3, a 1080 px list gives 540 - 3 =
     * 537.
     */
    public static int getWidth(int recyclerViewWidth) {
        return (recyclerViewWidth / 2) - UIUtil.dp2px(1);
    }

    /**
     * Derived from getWidth, so the same 1080 px list gives (int)(537 * 1.6149733f) = 867.
     */
    public static int getHeight(int recyclerViewWidth) {
        return (int) (getWidth(recyclerViewWidth) * RATIO);
    }
}
