package com.bytedance.sdk.dp.core.business.buvideocard;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.AdUtils;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

/**
 * Ad cell for FeedAdModel rows. The ad is fetched from AdManager by the stored AdKey and its view
 * placed into a clipped frame, with a dislike callback that asks the adapter's listener to close
 * the row. Cell size is derived from the video item height so ads line up with neighboring cards,
 * and the card type is held in a static field shared by every instance.
 */
class VideoCardItemAdView extends IMultiItemView {
    public static final double RATIO = 0.56;
    private RecyclerView mRecyclerView;
    private DPWidgetVideoCardParams mParams;
    private AdKey mAdKey;
    private VideoCardAdapter.VideoCardItemListener mListener;
    /**
     * Static, so setCardType or a size query with a different nonzero type on any instance changes
     * it for all of them.
     */
    private static int mCardType;


    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof FeedAdModel;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, Object model, int position) {
        FrameLayout mAdFrame = viewHolder.getView(R.id.ttdp_video_card_item_ad_frame);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Outline clipping only exists from Lollipop on; older devices show the frame
            // unclipped.
            mAdFrame.setClipToOutline(true);
        }
        IDPAd ad = AdManager.inst().getAd(mAdKey);
        // With no ad available the frame is left as is, so it may still show a view from an
        // earlier bind.
        if (ad == null) {
            return;
        }
        bindAd(viewHolder, ad, position);
        View adView = ad.getAdView();
        if (adView != null) {
            // Clearing first matters because a frame can be reused by several rows and must hold
            // just the current ad view.
            mAdFrame.removeAllViews();
            mAdFrame.addView(adView);
            AdUtils.centerAd(mAdFrame);
        }
    }

    @Override
    public Object getItemViewLayoutId() {
        View view = LayoutInflater.from(InnerManager.getContext()).inflate(R.layout.ttdp_item_video_card_ad, mRecyclerView, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // Sizes come back in dp and are converted to px here, so the inflated cell matches the
            // item height.
            lp.height = UIUtil.dp2px(getAdHeight(mCardType, mParams.mCardHeight));
            lp.width = UIUtil.dp2px(getAdWidth(mCardType, mParams.mCardHeight));
            view.setLayoutParams(lp);
        }
        return view;
    }

    public void setParams(DPWidgetVideoCardParams params) {
        this.mParams = params;
    }

    public void setAdKey(AdKey adKey) {
        this.mAdKey = adKey;
    }

    public void setContainer(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public void setListener(VideoCardAdapter.VideoCardItemListener listener) {
        this.mListener = listener;
    }

    public void setCardType(int cardType) {
        VideoCardItemAdView.mCardType = cardType;
    }

    private void bindAd(BaseViewHolder viewHolder, IDPAd mAd, final int position) {
        if (mAd == null || viewHolder == null) {
            return;
        }
        // The dislike callback is set only when an activity is available; without one, dislike
        // does not close the row.
        if (mParams.mActivity != null) {
            mAd.setDislikeCallback(mParams.mActivity, new IDPAd.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int index, String option) {
                    if (mListener != null) {
                        // position is the one captured at bind time, so it can be stale if rows
                        // moved since.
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

    /**
     * Width is 0.56 of the ad height in dp; for example, 321 dp high gives (int) 179.76 = 179 dp
     * wide.
     */
    public static int getAdWidth(int cardType, int cardHeight) {
        if (mCardType != cardType && cardType != 0) {
            mCardType = cardType;
        }
        return (int) (VideoCardItemAdView.getAdHeight(mCardType, cardHeight) * RATIO);
    }

    public static int getAdHeight(int cardType, int cardHeight) {
        // A cardType of 0 keeps the last static type instead of overriding it.
        if (mCardType != cardType && cardType != 0) {
            mCardType = cardType;
        }
        // The video item height in px is turned into dp, so a 964 px item at density 3 becomes
        // about 321 dp.
        return UIUtil.px2dp(VideoCardItemView.getHeight(mCardType, cardHeight));
    }
}
