/*
 * Exposes a loaded video feed as data items rather than a view. init builds a presenter, hands it
 * this element and the params, and starts a refresh load; on success the presenter calls setData
 * and then passes this element to the callback. init must run before refresh, because refresh uses
 * the presenter that init creates.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.universal;

import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;

import java.util.ArrayList;
import java.util.List;

public class UniversalElement extends ElementProxy {

    private DPWidgetUniversalParams mParams;
    private IDPWidgetFactory.Callback mCallback;
    private UniversalPresenter mPresenter;

    private String mCategory;
    private List<Feed> mFeedList;

    public UniversalElement(String category, DPWidgetUniversalParams params, IDPWidgetFactory.Callback callback) {
        mCategory = category;
        mParams = params;
        mCallback = callback;
    }

    public void init() {
        mPresenter = new UniversalPresenter();
        mPresenter.setElement(this);
        mPresenter.setWidgetParams(mParams);
        mPresenter.loadRefresh(mCallback);
    }

    @Override
    public View getView() {
        // Returns null because content is offered only through getApiDatas.
        return null;
    }

    @Override
    public List<IDPNativeData> getApiDatas() {
        // Builds a new list on each call, so it is empty until setData has run, and each item
        // shares this element's category and params.
        List<IDPNativeData> datas = new ArrayList<>();
        if (mFeedList != null) {
            for (Feed feed : mFeedList) {
                datas.add(new UniversalNativeData(feed, mCategory, mParams));
            }
        }
        return datas;
    }

    @Override
    public void refresh() {
        super.refresh();
        mPresenter.loadRefresh(mCallback);
    }

    public void setData(@NonNull List<Feed> feedList) {
        mFeedList = feedList;
    }

    @Override
    public void reportShow() {
        super.reportShow();
        // The first feed stands for the component; null is sent when nothing has loaded or the
        // list is empty.
        ComponentReporter.reportComponentShow("video_universal_interface",
                mParams.mComponentPosition, mParams.mScene,
                mFeedList != null && !mFeedList.isEmpty() ? mFeedList.get(0) : null, null);
    }

    @Override
    public void destroy() {
        if (mParams != null) {
            // Ads are cleared under the params' hashCode, so the key is the identity of these
            // params.
            AdManager.inst().clear(mParams.hashCode());
        }
    }

}
