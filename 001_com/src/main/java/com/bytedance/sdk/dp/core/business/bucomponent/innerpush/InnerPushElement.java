/*
 * Adapts one feed item and the push params to the element interface. The push view is built on the
 * first getView call and cached. The getters return feed fields, with empty or zero defaults when
 * the feed is missing, and getApiDatas wraps the feed as native data. showInnerPush forwards to
 * the view only if getView already created it. destroy clears ad state keyed by the params' hash
 * code.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.innerpush;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;

import java.util.ArrayList;
import java.util.List;

class InnerPushElement extends ElementProxy {

    private Feed mFeed;
    private String mCategory;
    private DPWidgetInnerPushParams mParams;
    private DPInnerPushView mView;

    public InnerPushElement(Feed feed, DPWidgetInnerPushParams params, String category) {
        mFeed = feed;
        mParams = params;
        mCategory = category;
    }

    /**
     * The cached view is the one showInnerPush later reveals, so getView must be called before
     * showing.
     */
    @Override
    public View getView() {
        if (mView == null) {
            mView = DPInnerPushView.createPush(mParams, mFeed, mCategory);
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

    /**
     * The feed time is multiplied by 1000 as a long, so a value of 1,600,000,000 becomes
     * 1,600,000,000,000 without int overflow.
     */
    @Override
    public long getPublishTime() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getPublishTime() * 1000L;
    }


    /**
     * The list holds at most one entry. It is empty when there is no feed, and a new list is built
     * on every call.
     */
    @Override
    public List<IDPNativeData> getApiDatas() {
        List<IDPNativeData> results = new ArrayList<IDPNativeData>();
        if (mFeed != null) {
            results.add(new InnerPushNativeData(mFeed, mCategory, mParams));
        }
        return results;
    }

    @Override
    public void destroy() {
        if (mParams != null) {
            AdManager.inst().clear(mParams.hashCode());
        }
    }

    @Override
    public void reportShow() {
        super.reportShow();
        ComponentReporter.reportComponentShow("video_inner_push", mParams.mComponentPosition, mParams.mScene, mFeed, null);
    }

    /**
     * If getView was never called, no view exists and the push is not shown.
     */
    @Override
    public void showInnerPush() {
        super.showInnerPush();
        if (mView != null) {
            mView.show();
        }
    }
}
