/*
 * Wraps one feed as a widget element handed to the caller. getView builds the card view lazily,
 * the getters expose feed fields with empty or zero fallbacks, and reportShow logs a component
 * show. A bus listener registered in the constructor swaps the feed when a matching dislike or
 * inflate event arrives and pushes the new feed into an already-built view. destroy unregisters
 * that listener.
 */
package com.bytedance.sdk.dp.core.business.buvideosinglecard;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BEDislike;
import com.bytedance.sdk.dp.model.ev.BEInflate;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;

class VideoSingleCardElement extends ElementProxy {

    private DPVideoSingleCardView mView;
    private Feed mFeed;
    private int mCardType = DPVideoSingleCardManager.CARD_TYPE_DEFAULT;
    private DPWidgetVideoSingleCardParams mParams;
    private String mCategory;

    public VideoSingleCardElement(int cardType,Feed feed,
            DPWidgetVideoSingleCardParams params, String category) {
        mCardType = cardType;
        mFeed = feed;
        mParams = params;
        mCategory = category;
        // Registering here means every element stays on the bus until destroy is called.
        DPBus.getInstance().addListener(mBusListener);
    }

    @Override
    public View getView() {
        // Created once; later feed changes reach the existing view through setData instead of a
        // new view.
        if (mView == null) {
            mView = DPVideoSingleCardView.createVideoCard(mParams, mFeed,mCardType, mCategory);
        }
        return mView;
    }

    @Override
    public String getTitle() {
        if (mFeed == null) {
            return "";
        }
        return mFeed.getTitle();
    }

    @Override
    public String getUserName() {
        if (mFeed != null && mFeed.getUserInfo() != null) {
            return mFeed.getUserInfo().getName();
        }
        return "";
    }

    @Override
    public int getCommentCount() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getCommentCount();
    }

    @Override
    public long getPublishTime() {
        if (mFeed == null) {
            return 0;
        }
        // The product is a long: 1600000000 becomes 1600000000000.
        return mFeed.getPublishTime() * 1000L;
    }

    @Override
    public void reportShow() {
        super.reportShow();
        String componentName = "video_single_card";
        // Same mapping as the view's click report: CARD_TYPE_DEFAULT is video_pop, and other types
        // are video_single_card.
        if (mCardType == DPVideoSingleCardManager.CARD_TYPE_DEFAULT) {
            componentName = "video_pop";
        }
        ComponentReporter.reportComponentShow(componentName,
                mParams.mComponentPosition,
                mParams.mScene, mFeed, null);
    }

    @Override
    public void destroy() {
        if (mParams != null){
            // Ad state is keyed by the params object's hash code, so only entries stored under
            // this params instance are cleared.
            AdManager.inst().clear(mParams.hashCode());
        }
        DPBus.getInstance().removeListener(mBusListener);
    }

    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            // A dislike matching the current group id swaps in the substitute; a null substitute
            // puts the view into its empty placeholder state with no category. Non-matching
            // dislikes and a null removed feed are ignored.
            if (event instanceof BEDislike) {
                BEDislike be = ((BEDislike) event);
                Feed removed = be.getRemoved();
                Feed replaced = be.getSubstitute();
                if (removed == null) {
                    return;
                }
                if (mFeed != null && removed.getGroupId() == mFeed.getGroupId()) {
                    mFeed = replaced;
                    // Without a built view only the stored feed changes, and getView later builds
                    // the view with it.
                    if (mView == null) {
                        return;
                    }
                    if (mFeed == null) {
                        mView.setData(mCardType, null, mParams, null);
                    } else {
                        mView.setData(mCardType,mFeed, mParams, mFeed.getCategoryName());
                    }
                }
            }else if (event instanceof BEInflate) {
                BEInflate be = ((BEInflate) event);
                Feed inflated = be.getInflated();
                // An inflate event fills an emptied card, or replaces the feed of the same group
                // id. The category then comes from the new feed.
                if (inflated != null && (mFeed == null || inflated.getGroupId() == mFeed.getGroupId())) {
                    mFeed = inflated;
                    if (mView != null) {
                        mView.setData(mCardType,mFeed, mParams,mFeed.getCategoryName());
                    }
                }
            }
        }
    };
}
