/*
 * Loads the video feed for one element and sends the result to both the factory callback and the
 * params' request listener. A load starts only with a non-null callback and when no other load is
 * in flight. The in-flight flag is set before the request and cleared in both the success and
 * failure branches. On success, non-video items are dropped; if none remain the callback gets a
 * data error, otherwise the element stores them and receives them through the callback, and the
 * listener gets one map per raw feed. setElement and setWidgetParams must run first.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.universal;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetUniversalParams;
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

public class UniversalPresenter {

    private static final String TAG = "UniversalPresenter";
    /**
     * Fixed category sent with every request.
     */
    private final String mCategory = "open_sv_daoliu_card";
    /**
     * A load asked for while one is pending is dropped without telling its callback.
     */
    private boolean mIsLoading = false;

    private UniversalElement mElement;
    private DPWidgetUniversalParams mWidgetParams;


    public void setElement(UniversalElement element) {
        mElement = element;
    }

    public void setWidgetParams(DPWidgetUniversalParams params) {
        mWidgetParams = params;
    }

    public void loadRefresh(IDPWidgetFactory.Callback callback) {
        load(true, callback);
    }

    private void load(boolean refresh, @Nullable final IDPWidgetFactory.Callback callback) {
        // With no callback no request is sent, so the element would never be delivered.
        if (callback == null) {
            LG.d(TAG, "UniversalPresenter IDPWidgetFactory.Callback is null");
            return;
        }

        if (mIsLoading) return;
        mIsLoading = true;

        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            // The listener hears of the start before the request goes out, with no extra data.
            mWidgetParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }

        // The request carries the fixed category and scene plus the caller's own scene and article
        // level.
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp response) {
                // Filtering comes before the empty check, so a response holding only non-video
                // items ends as a data error, and the listener hears nothing in that case.
                List<Feed> data = filter(response.getData());
                LG.d(TAG, "universal interface response: " + data.size());
                mIsLoading = false;
                if (data.size() == 0) {
                    if (callback != null) {
                        callback.onError(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR));
                    }
                } else {
                    // Data is stored before onSuccess, so the callback can read it through
                    // getApiDatas at once.
                    mElement.setData(data);
                    if (callback != null) {
                        callback.onSuccess(mElement);
                    }
                    // The listener is given the unfiltered response, so its maps can include items
                    // that the element dropped.
                    onResponseSuccess(response);
                }
            }

            @Override
            public void onApiFailure(int error, String message, @Nullable FeedRsp response) {
                LG.d(TAG, "universal interface error: " + error + ", " + message);
                mIsLoading = false;
                if (callback != null) {
                    callback.onError(error, message);
                }
                onResponseFail(error, message, response);
            }
        }, FeedReqParams.build()
                .category(mCategory)
                .scene("video_universal_interface")
                .thirdScene(mWidgetParams.mScene)
                .articleLevel(mWidgetParams.mArticleLevel.getLevel()), null);
    }

    private List<Feed> filter(List<Feed> data) {
        // Keeps video items in their original order; for example video, article, video gives a
        // list of two.
        List<Feed> ret = new ArrayList<>();
        for (Feed feed : data) {
            if (feed.isType4Video()) {
                ret.add(feed);
            }
        }
        return ret;
    }

    private void onResponseFail(int error, String msg, FeedRsp response) {
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            // When the failure comes with a response, its request id is sent in a map; otherwise
            // the map argument is null.
            if (response == null) {
                mWidgetParams.mListener.onDPRequestFail(error, msg, null);
                LG.d(TAG, "onDPRequestFail: code = " + error + ", msg = " + msg);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("req_id", response.getRequestId());
                mWidgetParams.mListener.onDPRequestFail(error, msg, map);
                LG.d(TAG, "onDPRequestFail: code = " + error + ", msg = " + msg + ", map = " + map.toString());
            }
        }
    }

    private void onResponseSuccess(FeedRsp response) {
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            if (response == null) {
                mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR), null);
                LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(ErrCode.DATA_ERROR));
                return;
            }
            List<Feed> data = response.getData();
            if (data == null || data.isEmpty()) {
                mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR), null);
                LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(ErrCode.DATA_ERROR));
            } else {
                // One map per feed, each holding the shared request id and that feed's fields;
                // author_name is present only when user info exists.
                List<Map<String, Object>> list = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                for (Feed feed : data) {
                    map.put("req_id", response.getRequestId());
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
                    // Starting a new map after each add keeps the entries separate; for example,
                    // three feeds give three distinct maps rather than one map overwritten three
                    // times.
                    map = new HashMap<>();
                }
                mWidgetParams.mListener.onDPRequestSuccess(list);
                // Logs each map with its index after the listener has been called.
                for (int i = 0; i < list.size(); i++) {
                    LG.d(TAG, "onDPRequestSuccess i = " + i + ", map = " + list.get(i).toString());
                }
            }

        }
    }
}
