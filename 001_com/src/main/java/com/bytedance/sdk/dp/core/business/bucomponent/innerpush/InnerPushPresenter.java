/*
 * Loads content for the in-app push. setWidgetParams stores the params and category, then
 * loadRefresh requests a feed for the "video_inner_push" scene and keeps only video items. It
 * hands an element built from the first of them to the factory callback. If the params carry a
 * listener, it is told of the request start and of success or failure along the way. A loading
 * flag allows only one request at a time per presenter.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.innerpush;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class InnerPushPresenter {

    private static final String TAG = "PushPresenter";

    private DPWidgetInnerPushParams mWidgetParams;
    private String mCategory;
    /**
     * The flag is true from the start of a request until its success or failure callback. While it
     * is set, further loads return at once without calling their callback.
     */
    private boolean mIsLoading = false;

    public void setWidgetParams(DPWidgetInnerPushParams params, String category) {
        mWidgetParams = params;
        mCategory = category;
    }

    /**
     * setWidgetParams must be called first, because building the request reads the scene and
     * article level from the stored params.
     */
    public void loadRefresh(IDPWidgetFactory.Callback callback) {
        load(true, callback);
    }

    private void load(boolean refresh, IDPWidgetFactory.Callback callback) {
        // A null callback returns before the loading flag is set, so no request is made and later
        // loads are not blocked.
        if (callback == null) {
            LG.d(TAG, "InnerPushPresenter IDPWidgetFactory.Callback is null");
            return;
        }
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;

        // The listener hears the request start before the network call begins, and the start
        // notice carries no data.
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }

        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp rsp) {
                // The flag is cleared before the callback runs, so the callback can start another
                // load. For example, three items with one video give an element built from that
                // video. Items with no videos give DATA_ERROR.
                List<Feed> feeds = filter(rsp.getData());
                LG.d(TAG, "banner response: " + feeds.size());
                if (feeds.size() == 0) {
                    mIsLoading = false;
                    callback.onError(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR));
                } else {
                    mIsLoading = false;
                    callback.onSuccess(new InnerPushElement(feeds.get(0), mWidgetParams, mCategory));
                    // Listener notices come after the element is delivered. They cover every item
                    // in the raw response, not just the filtered videos.
                    onResponseSuccess(rsp);
                }
            }

            @Override
            public void onApiFailure(int code, String message, @Nullable FeedRsp rsp) {
                // The failure code and message go to the callback unchanged. The listener then
                // gets them too, with the request id when a response object is present.
                LG.d(TAG, "video single card error: " + code + ", " + message);
                mIsLoading = false;
                callback.onError(code, message);
                onResponseFail(code, message, rsp);
            }
        }, FeedReqParams.build()
                .category(mCategory)
                .scene("video_inner_push")
                .thirdScene(mWidgetParams.mScene)
                .articleLevel(mWidgetParams.mArticleLevel.getLevel()), null);
    }

    /**
     * Returns a new list in the original order. A null input gives an empty list, which the caller
     * reports as DATA_ERROR.
     */
    private List<Feed> filter(List<Feed> data) {
        List<Feed> feeds = new ArrayList<>();
        if (data == null) {
            return feeds;
        }
        for (Feed feed : data) {
            if (feed.isType4Video()) {
                feeds.add(feed);
            }
        }
        return feeds;
    }

    /**
     * Without a response, the listener gets no map. Otherwise the map carries only the request id.
     */
    private void onResponseFail(int error, String message, FeedRsp rsp) {
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            if (rsp == null) {
                mWidgetParams.mListener.onDPRequestFail(error, message, null);
                LG.d(TAG, "onDPRequestFail: code = " + error + ", msg = " + message);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("req_id", rsp.getRequestId());
                mWidgetParams.mListener.onDPRequestFail(error, message, map);
                LG.d(TAG, "onDPRequestFail: code = " + error + ", msg = " + message + ", map = " + map.toString());
            }
        }
    }

    /**
     * A null response or an empty data list becomes a DATA_ERROR failure notice, so the listener
     * never gets an empty success list.
     */
    private void onResponseSuccess(FeedRsp rsp) {
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            if (rsp == null) {
                mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR), null);
                LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(ErrCode.DATA_ERROR));
                return;
            }
            List<Feed> data = rsp.getData();
            if (data == null || data.isEmpty()) {
                mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR), null);
                LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(ErrCode.DATA_ERROR));
            } else {
                List<Map<String, Object>> list = new ArrayList<>();
                // A new map is started after each add, so each item has its own entry. author_name
                // is left out when the item has no user info, and every entry repeats the same
                // req_id.
                Map<String, Object> map = new HashMap<>();
                for (Feed feed : data) {
                    map.put("req_id", rsp.getRequestId());
                    map.put("group_id", feed.getGroupId());
                    map.put("title", feed.getTitle());
                    map.put("video_duration", feed.getVideoDuration());
                    map.put("video_size", feed.getVideoSize());
                    map.put("category", feed.getCategory());
                    if (feed.getUserInfo() != null) {
                        map.put("author_name", feed.getUserInfo().getName());
                    }
                    map.put("content_type", feed.getContentType());
                    map.put("is_stick", feed.isStick());
                    map.put("cover_list", feed.getCoverImages());
                    list.add(map);
                    map = new HashMap<>();
                }
                mWidgetParams.mListener.onDPRequestSuccess(list);
                for (int i = 0; i < list.size(); i++) {
                    LG.d(TAG, "onDPRequestSuccess i = " + i + ", map = " + list.get(i).toString());
                }
            }
        }
    }
}
