/*
 * Grid adapter for the favourite-videos page. Cell width and height are computed once in the
 * constructor and reused for both the inflated item size and the cover image decode size. Each
 * bound cell shows the feed's first cover image and its converted digg count. Tapping a cover
 * opens DPDrawPlayActivity with the inherited data list, the tapped position and the view model's
 * favourite-video offset.
 */
package com.bytedance.sdk.dp.core.business.buhomepage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.Image;
import com.bytedance.sdk.dp.net.img.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;
import java.util.Map;

/**
 * 喜爱视频 adapter
 */
public class FavoriteVideoAdapter extends BaseHomePageAdapter<Feed> {
    private final DPWidgetUserProfileParam mParam;
    private Map<String, Object> mCommonParams;
    /**
     * Both stay 0 when no size is computed; createItemViewHolder then leaves the layout's own size
     * alone.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    public FavoriteVideoAdapter(DPHomePageViewModel model, DPWidgetUserProfileParam param, Map<String, Object> commonParams) {
        super(model, DPWidgetUserProfileParam.PageType.USER_FAVORITE_VIDEO_PAGE);
        mParam = param;
        mCommonParams = commonParams;
        calcSize();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ttdp_item_favaorite_video, parent, false);
        if (itemWidth > 0 && itemHeight > 0) {
            // The inflated view already has params because it was inflated against the parent; new
            // params are only a fallback.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.width = itemWidth;
                params.height = itemHeight;
            } else {
                params = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            }
            view.setLayoutParams(params);
        }
        return new FavoriteVideoItemHolder(view);
    }

    @Override
    protected void bindItemViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        FavoriteVideoItemHolder itemHolder = (FavoriteVideoItemHolder) holder;
        Feed feed = mDataList.get(position);
        setupCoverImage(itemHolder, feed);
        itemHolder.mVideoCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the cell is bound, so it
                // reflects later list changes.
                DPDrawPlayActivity.go4FavouriteVideo(mDataList, mParam,
                        holder.getAdapterPosition(), mViewModel.getFavouriteVideoOffset(), mCommonParams);
            }
        });
        itemHolder.mCount.setText(ToolUtils.likeCountConvert(feed.getDiggCount(), 2));

    }


    private void setupCoverImage(FavoriteVideoItemHolder holder, Feed feed) {
        Context context = holder.itemView.getContext();
        List<Image> images = feed.getCoverImages();
        // 加载图片
        if (images != null && !images.isEmpty()) {
            // Only the first cover image is used; an empty list or empty URL loads nothing.
            String url = images.get(0).getUrl();
            if (!TextUtils.isEmpty(url)) {
                // RGB_565 and resizing to the cell size cut bitmap memory; the "home_page" tag
                // groups these requests in Picasso.
                Picasso.with(context)
                        .load(url)
                        .tag("home_page")
                        .config(Bitmap.Config.RGB_565)
                        .resize(itemWidth, itemHeight)
                        .noFade()
                        .into(holder.mVideoCover);
            }
        }
    }

    private static class FavoriteVideoItemHolder extends RecyclerView.ViewHolder {
        private final ImageView mVideoCover;
        private final TextView mCount;

        public FavoriteVideoItemHolder(@NonNull View itemView) {
            super(itemView);
            mVideoCover = (ImageView) itemView.findViewById(R.id.ttdp_grid_item_cover);
            mCount = (TextView) itemView.findViewById(R.id.ttdp_like_count);
        }
    }


    /**
     * Splits the available width into three columns minus 2dp of gaps, with a 124:165
     * width-to-height ratio. For example, with a 1080px screen and 2dp = 6px: (1080 - 6) / 3 =
     * 358, and 358 * 165 / 124 ≈ 476.3, giving a 358x476 cell.
     */
    private void calcSize() {
        int viewWidth;
        int viewHeight;
        // The widget size is used only when both dimensions are non-zero; mWidth is taken as dp
        // and converted, and mHeight is otherwise ignored.
        if (mParam.mWidth != 0 && mParam.mHeight != 0) {
            viewWidth = mParam.mWidth;
            // 减去间隙 1dp 3条， padding不减去
            float columnWith = (UIUtil.dp2px(viewWidth) - (UIUtil.dp2px(2f))) * 1.f / 3;
            float cellHeight = columnWith * 165 / 124;
            itemWidth = (int) columnWith;
            itemHeight = (int) cellHeight;
        } else {
            // Without a widget size, the full screen width is used, already in pixels.
            int screenWidth = UIUtil.getScreenWidth(InnerManager.getContext());
            // 减去间隙 1dp 3条， padding不减去
            float columnWith = (screenWidth - (UIUtil.dp2px(2f))) * 1.f / 3;
            float cellHeight = columnWith * 165 / 124;
            itemWidth = (int) columnWith;
            itemHeight = (int) cellHeight;
        }
    }
}
