/*
 * Builds and binds a half-width grid card for a Feed item in a RecyclerView. Once setContainer has
 * supplied the list, getItemViewLayoutId inflates the card and sizes it from the list's current
 * width, storing that width in mWidth. bindViewHolder then sizes the cover from mWidth, fills
 * cover, title, author, like count and avatar from the Feed, and sends a long press to the shared
 * GridItemListener. The setters must run before inflation and binding, because both read the
 * fields they set.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

/**
 * @Description: DPW-GridAdapter 视频卡片item
 */
class GridVideoCardItemView extends IMultiItemView {

    private String mCategory;
    private RecyclerView mRecyclerView;
    private GridAdapter.GridItemListener mGridItemListener;
    private DPWidgetGridParams mWidgetParams;
    /**
     * Card width in pixels, recorded at inflation. It stays 0 if the list had no width yet, and
     * then bindViewHolder keeps the layout's own cover size. This instance records one value for
     * every card it builds.
     */
    private int mWidth;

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
     * Returns an inflated view rather than an id. Inflating against mRecyclerView with
     * attachToRoot false gives the view layout params from the list without adding it. The width
     * is forced to half the list width only when the list has already been measured (width > 0).
     */
    @Override
    public Object getItemViewLayoutId() {
        int layoutId = R.layout.ttdp_item_grid_video_card;
        View itemView = LayoutInflater.from(InnerManager.getContext())
                .inflate(layoutId, mRecyclerView, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams != null) {
            int recyclerViewWidth = mRecyclerView.getWidth();
            if (recyclerViewWidth > 0) {
                layoutParams.width = getWidth(recyclerViewWidth);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mWidth = layoutParams.width;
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
        // Falls back to the first cover image when there is no video or the video has no poster
        // URL; if both are missing, coverImage stays null.
        if (coverImage == null && feedItem.getCoverImages() != null && !feedItem.getCoverImages().isEmpty()) {
            coverImage = feedItem.getCoverImages().get(0).getUrl();
        }
        if (feedItem.getUserInfo() != null) {
            userName = feedItem.getUserInfo().getName();
            userAvatar = feedItem.getUserInfo().getAvatarUrl();
        }
        // 实际的封面区域
        ImageView coverImageView = holder.getView(R.id.ttdp_grid_item_cover);
        // The cover takes the card width and a fixed aspect: for a 1080 px list, mWidth is 540 and
        // the height is (int)(540 * 1.2108433f) = 653.
        if (mWidth > 0) {
            // The cast assumes the cover's parent in the layout is a RelativeLayout; any other
            // parent makes it throw ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImageView.getLayoutParams();
            params.width = mWidth;
            params.height = getCoverHeight(mWidth);
            coverImageView.setLayoutParams(params);
        }

        // 设置基础内容
        holder.setTag(R.id.ttdp_grid_item_layout, feedItem);
        // The image is requested at half the screen size in each dimension, whatever the card's
        // actual size.
        holder.setImageUrl(R.id.ttdp_grid_item_cover, coverImage,
                UIUtil.getScreenWidth(InnerManager.getContext()) / 2,
                UIUtil.getScreenHeight(InnerManager.getContext()) / 2);
        holder.setText(R.id.ttdp_grid_item_desc, feedItem.getTitle());
        holder.setText(R.id.ttdp_grid_item_author, userName);

        holder.setText(R.id.ttdp_grid_item_like, ToolUtils.likeCountConvert(feedItem.getDiggCount(), 2));
        holder.setImageUrl(R.id.ttdp_grid_item_avatar, userAvatar,
                UIUtil.dp2px(16), UIUtil.dp2px(16));

        // 长按触发关闭回调
        holder.setOnLongClickListener(R.id.ttdp_grid_item_layout, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passes the anchor view, the position captured at bind time and the Feed.
                // Returning true consumes the long press, so it does not also fire a click.
                mGridItemListener.onItemClose(
                        holder.getView(R.id.ttdp_grid_item_anchor_view),
                        position, feedItem);
                return true;
            }
        });
    }

    /**
     * Integer division drops an odd pixel: a 1081 px list gives 540.
     */
    public static int getWidth(int recyclerViewWidth) {
        return recyclerViewWidth / 2;
    }

    public static int getCoverHeight(int widgetWidth) {
        return (int) (widgetWidth * 1.2108433f);
    }

}
