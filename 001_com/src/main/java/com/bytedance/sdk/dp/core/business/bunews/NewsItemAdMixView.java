/*
 * A feed item that fills its frame with a mix ad loaded from the feed's ad metadata. bind records
 * the holder, applies round-corner styling when enabled, and either loads an ad through AdManager
 * or reuses the one already held. unbind destroys the held ad. The load callback keeps the first
 * ad only if the same holder is still bound and no ad is held; otherwise it destroys the ad, so
 * late results for a recycled row are discarded. fillAd inserts the ad view only when its feed
 * group id matches the bound data. bindAd routes dislike choices to the item listener's close
 * callback.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.app.Activity;
import android.graphics.Outline;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.ad.LoaderAbs;
import com.bytedance.sdk.dp.core.business.ad.LoaderModel;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;

class NewsItemAdMixView extends NewsItemBase<Feed> {

    private IDPAd mExpressAd;
    private CommonViewHolder mHolder;
    /**
     * Stays false unless the two-argument constructor is used.
     */
    private boolean mRoundCornerStyle;

    public NewsItemAdMixView(Feed item) {
        super(item);
    }

    public NewsItemAdMixView(Feed item,boolean mRoundCornerStyle) {
        super(item);
        this.mRoundCornerStyle = mRoundCornerStyle;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_news_ad_mix;
    }

    @Override
    public void resizeView(View view) {
        // Only the side margins change, to 12 dp each. The cast assumes the parent is a
        // RecyclerView.
        if(mRoundCornerStyle){
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if(lp != null){
                ((RecyclerView.LayoutParams) lp).leftMargin = UIUtil.dp2px(12);
                ((RecyclerView.LayoutParams) lp).rightMargin = UIUtil.dp2px(12);
                view.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void bind(final CommonViewHolder holder) {
        mHolder = holder;
        // The holder is recorded before the null check, so unbind and in-flight loads still see
        // the current binding.
        if (mData == null) {
            return;
        }

        if(mRoundCornerStyle){
            holder.itemView.setBackgroundColor(InnerManager.getContext().getResources().getColor(R.color.ttdp_white_color));
            holder.itemView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline covers the whole view with a 15 dp corner radius. Clipping to it
                    // is what makes the corners round.
                    outline.setRoundRect(new Rect(0,0,view.getWidth(),view.getHeight()), UIUtil.dp2px(15));
                }
            });
            holder.itemView.setClipToOutline(true);
        }

        loadAd(mData);
    }

    @Override
    public void unbind(CommonViewHolder holder) {
        super.unbind(holder);
        // Clearing the holder makes any in-flight load destroy its result instead of showing it.
        mHolder = null;
        if (mExpressAd != null) {
            mExpressAd.destroy();
            mExpressAd = null;
        }
    }

    private void loadAd(Feed feed) {
        if (mExpressAd == null) {
            // The holder is captured so the callback can tell whether this row was rebound while
            // the load was running.
            final CommonViewHolder loadHolder = mHolder;
            LoaderModel loaderModel = LoaderModel.build()
                    .adm(feed.getAdMeta())
                    .feed(feed);
            AdManager.inst().getMixAd(mAdKey, loaderModel, new LoaderAbs.Callback() {
                @Override
                public void onAdLoadSuccess(List<IDPAd> ads) {
                    if (ads != null && !ads.isEmpty()) {
                        // For example, if the row was unbound (mHolder null), rebound (different
                        // holder) or already filled, the new ad is destroyed.
                        if (mHolder == null || mHolder != loadHolder || mExpressAd != null) {
                            ads.get(0).destroy();
                            return;
                        }
                        mExpressAd = ads.get(0);
                        fillAd();
                    }
                }

                // Errors are ignored. The frame stays empty until a later bind tries again.
                @Override
                public void onAdLoadError(int code, String msg) {

                }
            });
        } else {
            fillAd();
        }
    }

    private void fillAd() {
        // The group id check stops an ad loaded for another feed from showing in this row.
        if (mData != null && mExpressAd != null && mExpressAd.getFeed().getGroupId() == mData.getGroupId()) {
            FrameLayout adFrame = (FrameLayout) mHolder.getView(R.id.ttdp_news_item_ad_frame_mix);
            bindAd(mHolder, mExpressAd);
            View adView = mExpressAd.getAdView();
            // The view is moved into the frame only when it has no parent. If it is already
            // attached, including to this frame, it is left where it is.
            if (adView != null && adView.getParent() == null) {
                adFrame.removeAllViews();
                adFrame.addView(adView);
            }
        }
    }

    private void bindAd(CommonViewHolder holder, IDPAd ad) {
        if (ad == null || holder == null) {
            return;
        }
        Activity activity = null;
        // The dislike callback needs an Activity. With any other context, no dislike handling is
        // set.
        if (holder.itemView.getContext() instanceof Activity) {
            activity = (Activity) holder.itemView.getContext();
        }
        if (activity != null) {
            ad.setDislikeCallback(activity, new IDPAd.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value) {
                    // Choosing a reason asks the host to close this item, passing no anchor view.
                    if (mNewsItemListener != null) {
                        mNewsItemListener.onItemClose(null, mData);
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
