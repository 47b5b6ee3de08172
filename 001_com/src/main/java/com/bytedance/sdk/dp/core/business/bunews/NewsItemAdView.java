package com.bytedance.sdk.dp.core.business.bunews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.model.FeedAdModel;

/**
 * An ad row the SDK placed in the news list: the next ready ad of the list's ad key, taken when
 * the row is first shown and kept for it.
 */
class NewsItemAdView extends NewsItemBase<FeedAdModel> {
    private final boolean mRoundCornerStyle;
    private IDPAd mAd;

    NewsItemAdView(FeedAdModel model, boolean roundCornerStyle) {
        super(model);
        mRoundCornerStyle = roundCornerStyle;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_news_frame;
    }

    @Override
    public void bind(CommonViewHolder holder) {
        if (mAd == null) {
            mAd = AdManager.inst().getAd(mAdKey);
        }
        FrameLayout frame = holder.getView(R.id.ttdp_news_item_frame);
        frame.removeAllViews();
        View adView = mAd == null ? null : mAd.getAdView();
        if (adView == null) {
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        frame.addView(adView);
    }
}
