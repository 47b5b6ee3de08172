/*
 * Wraps the text-chain widget for the host. init starts a feed load through TextChainPresenter,
 * which hands the filtered feeds back through setData. getView lazily builds a DPTextChainView
 * from whatever feeds are held, and getApiDatas exposes the same feeds as native data objects.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.textlink;

import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;

import java.util.ArrayList;
import java.util.List;

public class TextChainElement extends ElementProxy {
    private String mCategory;
    private DPWidgetTextChainParams mParams;
    private IDPWidgetFactory.Callback mCallback;

    private TextChainPresenter mPresenter;
    private List<Feed> mFeedList;

    private DPTextChainView mView;

    public TextChainElement(String category, DPWidgetTextChainParams params,
                            IDPWidgetFactory.Callback callback) {
        mCategory = category;
        mParams = params;
        mCallback = callback;
    }

    /**
     * Must run before refresh, because refresh uses the presenter created here; only this first
     * load receives the host callback.
     */
    public void init() {
        mPresenter = new TextChainPresenter();
        mPresenter.setElement(this);
        mPresenter.setWidgetParams(mParams);
        mPresenter.loadRefresh(mCallback);
    }

    /**
     * The presenter calls this after a non-empty successful load. The list is kept even with no
     * view yet, and an existing view is rebuilt in place.
     */
    public void setData(@NonNull List<Feed> feedList) {
        mFeedList = feedList;
        if (mView != null) {
            mView.setData(feedList, mParams, mCategory);
        }
    }

    @Override
    public View getView() {
        // Built only once; if no load has finished yet, it starts with an empty list and is filled
        // later by setData.
        if (mView == null) {
            mView = DPTextChainView.createVideoCard(mParams,
                    mFeedList != null ? mFeedList : new ArrayList<Feed>(), mCategory);
        }
        return mView;
    }

    @Override
    public List<IDPNativeData> getApiDatas() {
        List<IDPNativeData> list = new ArrayList<>();
        if (mFeedList != null) {
            for (Feed feed : mFeedList) {
                TextChainNativeData data = new TextChainNativeData(feed, mCategory, mParams);
                list.add(data);
            }
        }
        return list;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Passes no callback, so a refresh only updates the held feeds and the view.
        mPresenter.loadRefresh(null);
    }

    @Override
    public void reportShow() {
        super.reportShow();
        // Reports the first feed as the shown item, or null when nothing is loaded.
        ComponentReporter.reportComponentShow("video_text_chain", mParams.mComponentPosition,
                mParams.mScene, mFeedList != null && !mFeedList.isEmpty() ?
                        mFeedList.get(0) : null, null);
    }

    @Override
    public void destroy() {
        // Ad state is keyed by the hashCode of the params object.
        if (mParams != null) {
            AdManager.inst().clear(mParams.hashCode());
        }
    }
}
