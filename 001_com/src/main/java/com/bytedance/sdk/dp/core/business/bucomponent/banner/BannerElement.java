/*
 * Wraps one banner feed as a widget element that hands out the feed's fields, a native-data object
 * for it and a DPBannerView built on first request. A bus listener, registered when the element is
 * constructed, keeps the feed current. On dislike events it swaps in the substitute feed, and on
 * inflate events it takes the inflated feed; either way it pushes the new feed into the view if
 * the view already exists. destroy has to be called to unregister that listener and to pass the
 * params' key to AdManager.clear.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.banner;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BEDislike;
import com.bytedance.sdk.dp.model.ev.BEInflate;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;

import java.util.ArrayList;
import java.util.List;

class BannerElement extends ElementProxy {
    /**
     * Current feed; it can become null after a dislike with no substitute and is replaced by bus
     * events, so every getter checks it before reading.
     */
    private Feed mFeed;
    private DPBannerView mView;
    private DPWidgetBannerParams mParams;
    private String mCategory;

    public BannerElement(Feed feed, DPWidgetBannerParams params, String category) {
        mFeed = feed;
        mParams = params;
        mCategory = category;
        // Field initializers run before this constructor body, so mBusListener is already assigned
        // here; it stays registered until destroy removes it.
        DPBus.getInstance().addListener(mBusListener);
    }

    @Override
    public List<IDPNativeData> getApiDatas() {
        // A fresh list is built on each call, holding one BannerNativeData for the current feed,
        // or nothing when the feed is null.
        List<IDPNativeData> datas = new ArrayList<>();
        if (mFeed != null) {
            datas.add(new BannerNativeData(mFeed, mCategory, mParams));
        }
        return datas;
    }

    @Override
    public View getView() {
        // Built once and then reused; later feed changes reach this same view through setData from
        // the bus listener rather than by rebuilding it.
        if (mView == null) {
            mView = DPBannerView.createBanner(mParams, mFeed, mCategory);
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
        if (mFeed == null || mFeed.getUserInfo() == null) {
            return "";
        }
        return mFeed.getUserInfo().getName();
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
        // The stored value is multiplied by 1000 with a long literal, so the product is a long; a
        // stored 5 comes back as 5000.
        return mFeed.getPublishTime() * 1000L;
    }

    @Override
    public void destroy() {
        if (mParams != null) {
            // The params' hashCode is the key passed to AdManager.clear, matching whatever was
            // stored under these params.
            AdManager.inst().clear(mParams.hashCode());
        }
        // Unregisters the listener added in the constructor, so the bus stops delivering events to
        // this element.
        DPBus.getInstance().removeListener(mBusListener);
    }

    @Override
    public void reportShow() {
        super.reportShow();
        ComponentReporter.reportComponentShow("video_banner", mParams.mComponentPosition, mParams.mScene, mFeed, null);
    }

    private IBusListener mBusListener = new IBusListener() {

        @Override
        public void onBusEvent(BusEvent e) {
            if (e instanceof BEDislike) {
                Feed removedFeed = ((BEDislike) e).getRemoved();
                Feed substitute = ((BEDislike) e).getSubstitute();
                // There is nothing to match when either feed is null; a banner emptied by a
                // dislike is refilled only by an inflate event.
                if (removedFeed == null || mFeed == null) {
                    return;
                }
                if (removedFeed.getGroupId() == mFeed.getGroupId()) {
                    // The substitute may be null, which switches the view to its empty state
                    // below.
                    mFeed = substitute;
                    // the view is only refreshed once it has been created
                    if (mView == null) {
                        return;
                    }
                    if (mFeed == null) {
                        mView.setData(null, mParams, null);
                    } else {
                        mView.setData(mFeed, mParams, mFeed.getCategoryName());
                    }
                }
            } else if (e instanceof BEInflate) {
                // An inflate event fills an emptied banner, or replaces the feed of the same group id.
                // A null inflated feed is ignored, so the current feed stays.
                Feed feed = ((BEInflate) e).getInflated();
                if (feed != null && (mFeed == null || feed.getGroupId() == mFeed.getGroupId())) {
                    mFeed = feed;
                    if (mView != null) {
                        mView.setData(mFeed, mParams, mFeed.getCategoryName());
                    }
                }
            }
        }
    };
}
