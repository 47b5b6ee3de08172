/*
 * Row type for ad placeholders in the related list. It matches FeedAdModel items, looks up an ad
 * from AdManager by the listener's ad key when binding, puts the ad's view into the row's frame
 * and wires the dislike callback. The ad key comes from the listener passed to setListener. Until
 * that call, mAdKey is null and the lookup uses null.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.AdUtils;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.alralin.nounsdk.noun_lite.R;

public class RelatedItemAd extends IMultiItemView {

    private RelatedAdapter.IRelatedListener mListener;
    private AdKey mAdKey;

    public void setListener(RelatedAdapter.IRelatedListener listener) {
        mListener = listener;
        if (mListener == null) {
            return;
        }
        mAdKey = mListener.getAdKey();
    }

    @Override
    public Object getItemViewLayoutId() {
        return R.layout.ttdp_item_news_related_ad;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof FeedAdModel;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
        final FrameLayout adFrame = (FrameLayout) holder.getView(R.id.ttdp_news_related_item_ad_frame);

        // With no ad available the frame is left as it is, so a recycled row keeps whatever it
        // held before.
        IDPAd ad = AdManager.inst().getAd(mAdKey);
        if (ad == null) {
            return;
        }

        bindAd(holder, ad, position);

        View adView = ad.getAdView();
        if (adView != null) {
            // Rows are recycled, so any earlier ad view is removed before this one is added and
            // centered.
            adFrame.removeAllViews();
            adFrame.addView(adView);
            AdUtils.centerAd(adFrame);
        }
    }

    private void bindAd(final BaseViewHolder holder, IDPAd dpAd, final int position) {
        if (dpAd == null || holder == null) {
            return;
        }
        Activity activity = null;
        // The dislike callback is set only when the row's context is an Activity; otherwise the ad
        // gets no dislike handling here.
        if (holder.getConvertView() != null && holder.getConvertView().getContext() instanceof Activity) {
            activity = (Activity) holder.getConvertView().getContext();
        }
        if (activity != null) {
            dpAd.setDislikeCallback(activity, new IDPAd.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int which, String value) {
                    if (mListener != null) {
                        // Picking a dislike reason asks the listener to close the row at the
                        // position captured when this row was bound.
                        mListener.onItemClose(null, position);
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onRefuse() {
                }
            });
        }
    }
}
