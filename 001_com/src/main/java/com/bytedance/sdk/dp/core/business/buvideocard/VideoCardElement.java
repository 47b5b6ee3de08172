/*
 * Wraps a video card strip as a feed element for the host list. The card view is built lazily on
 * the first getView from the stored params, lists, card type, ad key, category and client-show
 * listener, and later client-show calls are forwarded to that view. The element reports its own
 * component show using the first original feed, and on destroy it frees the ads registered under
 * the params' hash code.
 */
package com.bytedance.sdk.dp.core.business.buvideocard;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.List;

public class VideoCardElement extends ElementProxy {

    /**
     * Stays null until getView runs, so sendClientShow and resetClientShow do nothing before the
     * view exists.
     */
    private DPVideoCardView mView;
    /**
     * Items actually displayed, possibly including ad, footer or empty models; mOriginalList holds
     * the source feeds.
     */
    private List<Object> mList;
    private List<Object> mOriginalList;
    private DPWidgetVideoCardParams mParams;
    private int mCardType;
    private AdKey mAdKey;
    private String mCategory;
    private RVExposeReporter.IClientShowListener mClientShowListener;

    public VideoCardElement(List<Object> originalList, List<Object> feedList, DPWidgetVideoCardParams params, int cardType, AdKey adKey, String category, RVExposeReporter.IClientShowListener listener) {
        this.mOriginalList = originalList;
        this.mList = feedList;
        this.mAdKey = adKey;
        this.mCardType = cardType;
        this.mParams = params;
        this.mCategory = category;
        this.mClientShowListener = listener;
    }

    @Override
    public View getView() {
        // The view is created once and the same instance is returned on every later call, so the
        // constructor arguments are read only here.
        if (mView == null) {
            mView = DPVideoCardView.createVideoCard(
                    InnerManager.getContext(),
                    mParams,
                    mOriginalList,
                    mList,
                    mCardType,
                    mAdKey,
                    mCategory,
                    mClientShowListener);
        }
        return mView;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public int getCommentCount() {
        return 0;
    }

    @Override
    public long getPublishTime() {
        return 0;
    }

    @Override
    public void reportShow() {
        super.reportShow();
        Feed feed = null;
        // The first original entry is cast to Feed for the report; an empty or null list sends a
        // null feed instead.
        if (mOriginalList != null && !mOriginalList.isEmpty()) {
            feed = (Feed) mOriginalList.get(0);
        }
        ComponentReporter.reportComponentShow("video_short_card", mParams.mComponentPosition, mParams.mScene, feed, null);
    }

    @Override
    public void destroy() {
        // Ads are cleared by the params' hash code, the same key the card's ad handling is
        // expected to register under.
        if (mParams != null) {
            AdManager.inst().clear(mParams.hashCode());
        }
    }

    public void sendClientShow() {
        if (mView != null) {
            mView.sendClientShow();
        }
    }

    public void resetClientShow() {
        if (mView != null) {
            mView.resetClientShow();
        }
    }
}
