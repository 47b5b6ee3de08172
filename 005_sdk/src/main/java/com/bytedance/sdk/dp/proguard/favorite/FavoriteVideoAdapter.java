/*
 * Shows a user's favorite videos as a three-column grid of covers with like counts. The
 * constructor fixes one pixel cell size, from the widget's configured size or from the screen
 * width. `createItemHolder` applies that size to each inflated cell, and `bindCover` decodes the
 * cover image at the same size. A tap on a cover opens `DPDrawPlayActivity` with the whole `items`
 * list, the tapped position and the page offset from the inherited `model`.
 */
package com.bytedance.sdk.dp.proguard.favorite;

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
import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.host.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.host.core.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.proguard.model.Article;
import com.bytedance.sdk.dp.proguard.model.ImageItem;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.utils.ClipboardUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.List;
import java.util.Map;

public class FavoriteVideoAdapter extends BaseFeedAdapter<Article> {

    /**
     * Supplies the width and height used for sizing, and is passed unchanged to the play activity
     * on each cover tap.
     */
    private final DPWidgetUserProfileParam widgetParam;
    /**
     * Forwarded as-is to `DPDrawPlayActivity.launchFromProfile` on every cover click.
     */
    private Map<String, Object> extraParams;
    /**
     * Cell size in pixels. It is zero until `calculateItemSize` runs and is then read by
     * `createItemHolder` and `bindCover`.
     */
    private int itemWidth = 0, itemHeight = 0;

    public FavoriteVideoAdapter(DPHomePageViewModel viewModel, DPWidgetUserProfileParam widgetParam, Map<String, Object> extraParams) {
        super(viewModel, DPWidgetUserProfileParam.PageType.USER_FAVORITE_VIDEO_PAGE);
        this.widgetParam = widgetParam;
        this.extraParams = extraParams;
        // Must run in the constructor, before any holder is created, because `createItemHolder`
        // only resizes cells once these sizes are positive.
        calculateItemSize();
    }

    // Three columns, each cell keeps a 124:165 width-to-height ratio
    private void calculateItemSize() {
        // `mWidth` is treated as dp, since it goes through `dp2px`. `mHeight` only decides the
        // branch and never affects the computed size.
        int width = widgetParam.mWidth;
        int height = widgetParam.mHeight;
        // Both values must be non-zero to use the widget width. For example, if `dp2px` gives 1080
        // for the width and 6 for the padding, each cell is (1080-6)/3 = 358 wide and 358*165/124
        // ≈ 476.3, truncated to 476, high.
        if (width != 0 && height != 0) {
            float columns = 3.0F;
            float danPaddingDp = 2.0F;
            float itemDefaultWidth = (ScreenUtils.dp2px(width) - ScreenUtils.dp2px(danPaddingDp)) * 1.0F / columns;
            float itemDefaultHeight = itemDefaultWidth * 165.0F / 124.0F;
            itemWidth = (int) itemDefaultWidth;
            itemHeight = (int) itemDefaultHeight;
        } else {
            float columns = 3.0F;
            float danPaddingDp = 2.0F;
            // The screen width is already in pixels, so only the padding is converted here.
            float itemDefaultWidth = (ScreenUtils.getScreenWidth(InnerManager.getContext()) - ScreenUtils.dp2px(danPaddingDp)) * 1.0F / columns;
            float itemDefaultHeight = itemDefaultWidth * 165.0F / 124.0F;
            itemWidth = (int) itemDefaultWidth;
            itemHeight = (int) itemDefaultHeight;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.ttdp_item_favaorite_video, parent, false);
        // With a non-positive size the layout's own dimensions are kept unchanged.
        if (itemWidth > 0 && itemHeight > 0) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
            } else {
                // Fallback when the inflated view carries no layout params, so the size is still
                // applied.
                layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            }
            itemView.setLayoutParams(layoutParams);
        }
        return new FavoriteViewHolder(itemView);
    }

    @Override
    protected void bindItemHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FavoriteViewHolder vh = (FavoriteViewHolder) holder;
        Article data = items.get(position);
        bindCover(vh, data);
        // The listener is set again on each bind. `getAdapterPosition` is read at click time, so
        // the index reflects the holder's current place in the list rather than the bound
        // position.
        vh.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DPDrawPlayActivity.launchFromProfile(items, widgetParam, vh.getAdapterPosition(),  model.getPageOffset(), extraParams);
            }
        });
        // The like count text is always rewritten, so a recycled cell never keeps a previous
        // count.
        vh.likeCountView.setText(ClipboardUtils.formatCount(data.getLikeCount(), 2));
    }
    private void bindCover(FavoriteViewHolder vh, Article data) {
        Context context = vh.itemView.getContext();
        List<ImageItem> itemList = data.getImageList();
        // With no image list, an empty list or an empty first URL, no load is started for this
        // cover.
        if (itemList != null && !itemList.isEmpty()) {
            ImageItem imageItem = itemList.get(0);
            String url = imageItem.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // The first image is decoded as RGB_565 at exactly the cell size and
                // centre-cropped, so the decoded bitmap matches the cell.
                ImageLoader.with(context).load(url)
                        .tag("home_page")
                        .config(Bitmap.Config.RGB_565)
                        .resize(itemWidth, itemHeight)
                        .centerCrop()
                        .into(vh.coverView);
            }
        }
    }

    /**
     * Caches the cover and like-count views found once per inflated cell.
     */
    private static class FavoriteViewHolder extends RecyclerView.ViewHolder {

        private final ImageView coverView;
        private final TextView likeCountView;

        public FavoriteViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.ttdp_grid_item_cover);
            likeCountView = itemView.findViewById(R.id.ttdp_like_count);
        }
    }
}
