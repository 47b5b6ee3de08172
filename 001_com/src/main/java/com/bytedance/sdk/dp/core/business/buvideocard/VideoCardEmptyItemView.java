package com.bytedance.sdk.dp.core.business.buvideocard;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.FeedEmptyModel;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

/**
 * Placeholder cell for FeedEmptyModel rows, sized exactly like a video item so the strip keeps its
 * shape while there is no content.
 */
class VideoCardEmptyItemView extends IMultiItemView {
    public static final float RATIO = 1.3562753f;
    private DPWidgetVideoCardParams mParams;
    private RecyclerView mRecyclerView;
    private int mCardType;

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof FeedEmptyModel;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, Object emptyModel, int position) {
    }

    @Override
    public Object getItemViewLayoutId() {
        // The view is inflated against the RecyclerView without attaching, so it receives that
        // parent's layout params, which are then resized.
        View view = LayoutInflater.from(InnerManager.getContext()).inflate(R.layout.ttdp_video_card_empty_item, mRecyclerView, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // mParams must be set before this runs, since mCardHeight is read without a check.
            lp.width = getWidth(mCardType, mParams.mCardHeight);
            lp.height = getHeight(mCardType, mParams.mCardHeight);
            view.setLayoutParams(lp);
        }
        return view;
    }

    public void setParams(DPWidgetVideoCardParams params) {
        this.mParams = params;
    }

    public void setContainer(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public void setCardType(int cardType) {
        this.mCardType = cardType;
    }

    /**
     * Width and height call each other, but only one of them recurses per case. With a 1080 px
     * portrait screen, type 1 gives 1080 / 1.5182186 = 711 px wide and 711 × 1.3562753 = 964 px
     * high; type 2 gives 417 by 565.
     */
    public static int getWidth(int cardType, int cardHeight) {
        float ratio = 1.5182186f;
        if (cardType == 2) {
            ratio = 2.586207f;
        }
        // Type 3 with a positive card height is driven by height; type 3 with height 0 or less
        // falls back to the screen-width path with the default ratio.
        if (cardType == 3&& cardHeight > 0) {
            return (int) (getHeight(cardType, cardHeight) / RATIO);
        }
        return (int) (UIUtil.getPortraitScreenWidth(InnerManager.getContext()) / ratio);
    }

    public static int getHeight(int cardType, int cardHeight) {
        if (cardType == 3&& cardHeight > 0) {
            return UIUtil.dp2px(cardHeight);
        }
        return (int) (getWidth(cardType, cardHeight) * RATIO);
    }
}
