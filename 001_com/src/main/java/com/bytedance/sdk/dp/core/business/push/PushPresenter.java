/*
 * Fetches one pushed feed item for a news detail screen and passes it to a view callback. The
 * constructor takes the detail params and view; load() sends a push request built from the push
 * group id, category and common params, and mIsLoading keeps a second request from starting while
 * one is pending. Success passes the first returned item, and failure or an empty result passes
 * null. onDestroy clears the view and params, so a reply arriving afterwards reaches no view and
 * later load() calls return at once.
 */
package com.bytedance.sdk.dp.core.business.push;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.api.IApiCallback;

public class PushPresenter {
    private IPushView mView;
    private DPWidgetNewsParams mWidgetParams;
    private NewsDetailParams mDetailParams;
    private String mPushGroupId;

    /**
     * Set before each request and cleared in both callbacks, so a load is possible again once any
     * answer arrives.
     */
    private boolean mIsLoading = false;

    public PushPresenter(NewsDetailParams detailParams,IPushView view) {
        this.mDetailParams = detailParams;
        this.mView = view;
        if (mDetailParams != null) {
            this.mWidgetParams = mDetailParams.mWidgetParams;
            mPushGroupId = detailParams.mPushGroupId;
        }
    }

    public void load() {
        if (mDetailParams == null) {
            return;
        }
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        ApiManager.getInstance().push(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp response) {
                mIsLoading = false;
                if (mView != null) {
                    Feed feed = null;
                    // A null response, null data or an empty list all give feed == null, so the
                    // view sees the same value as on failure.
                    if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                        feed = response.getData().get(0);
                    }
                    mView.onLoadPush(feed);
                }
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable FeedRsp response) {
                mIsLoading = false;
                if (mView != null) {
                    mView.onLoadPush(null);
                }
            }
        }, FeedReqParams.build()
                .pushGroupId(mPushGroupId)
                .category(mDetailParams.mCategory), mDetailParams.getCommonParams());
    }

    /**
     * The callbacks check mView for null, so a request still running when this is called ends
     * without touching the view.
     */
    public void onDestroy() {
        mView = null;
        mWidgetParams = null;
        mDetailParams = null;
    }

    public interface IPushView {

        void onLoadPush(Feed feed);

    }

}
