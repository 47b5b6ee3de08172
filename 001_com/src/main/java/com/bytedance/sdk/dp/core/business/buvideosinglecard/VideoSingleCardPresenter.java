/*
 * Fetches feeds for a single-card widget and reports the outcome to two parties. setWidgetParams
 * must come first, since load reads the params to build the request. loadRefresh then sends one
 * feed request, and mIsLoading guards it against overlap. On success, the first feed becomes a
 * VideoSingleCardElement passed to the factory callback, and every feed is summarised for the
 * params' listener if one is set. On failure, the callback and any listener receive the code and
 * message.
 */
package com.bytedance.sdk.dp.core.business.buvideosinglecard;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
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

class VideoSingleCardPresenter {

    private static final String TAG = "VideoSingleCardPresenter";

    /**
     * Set when a request starts and cleared in both API callbacks before anything else is
     * notified.
     */
    private boolean mIsLoading = false;
    private DPWidgetVideoSingleCardParams mWidgetParams;
    private int mCardType = DPVideoSingleCardManager.CARD_TYPE_DEFAULT;

    private String mCategory;

    public void loadRefresh(final IDPWidgetFactory.Callback callback) {
        load(true, callback);
    }

    private void load(boolean isFresh,
            final IDPWidgetFactory.Callback callback) {
        // Returns before touching the loading flag, so nothing is sent and later calls are
        // unaffected.
        if (callback == null) {
            LG.d(TAG, "VideoSingleCardPresenter IDPWidgetFactory.Callback is null");
            return;
        }
        // A call made while a request is outstanding is dropped, and its callback is never
        // invoked.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;

        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }
        // Scene follows the card type the same way as the component name: the default type is
        // video_pop and other types are video_single_card.
        String scene = "video_single_card";
        if (mCardType == DPVideoSingleCardManager.CARD_TYPE_DEFAULT) {
            scene = "video_pop";
        }
        // The request carries the manager's category, the caller's raw scene as thirdScene, and
        // the cover width and height from the params.
        ApiManager.getInstance().feed(
                new IApiCallback<FeedRsp>() {
                    @Override
                    public void onApiSuccess(FeedRsp response) {
                        List<Feed> data = response.getData();
                        LG.d(TAG, "video single card response: " + data.size());
                        mIsLoading = false;
                        // An empty list is an error for the callback, and onResponseSuccess is
                        // skipped, so the listener gets onDPRequestStart but no success or fail.
                        if (data.size() == 0) {
                            callback.onError(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR));
                            return;
                        }
                        // Only the first feed becomes the card; the rest appear only in the
                        // listener report.
                        VideoSingleCardElement element = new VideoSingleCardElement(mCardType,
                                data.get(0), mWidgetParams, mCategory);
                        callback.onSuccess(element);
                        // The callback receives the element before the listener is told about the
                        // request.
                        onResponseSuccess(response);
                    }

                    @Override
                    public void onApiFailure(int code, String message,
                            @Nullable FeedRsp response) {
                        LG.d(TAG, "video single card error: " + code + ", " + message);
                        mIsLoading = false;
                        callback.onError(code, message);
                        onResponseFail(code, message, response);
                    }
                },
                FeedReqParams.build()
                        .scene(scene)
                        .category(mCategory)
                        .thirdScene(mWidgetParams.mScene)
                        .width(mWidgetParams.mCoverWidth)
                        .height(mWidgetParams.mCoverHeight), null);
    }


    public void setWidgetParams(int cardType, DPWidgetVideoSingleCardParams params, String category) {
        mCardType = cardType;
        mWidgetParams = params;
        mCategory = category;
    }

    private void onResponseFail(int code, String msg, FeedRsp response) {
        if (mWidgetParams == null || mWidgetParams.mListener == null) {
            return;
        }
        // Without a response there is no request id, so the listener gets a null map; otherwise
        // the map holds only req_id.
        if (response == null) {
            mWidgetParams.mListener.onDPRequestFail(code, msg, null);
            LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg);
            return;
        }
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("req_id", response.getRequestId());
        mWidgetParams.mListener.onDPRequestFail(code, msg, reqParams);
        LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + reqParams
                .toString());
    }

    private void onResponseSuccess(FeedRsp response) {
        if (mWidgetParams == null || mWidgetParams.mListener == null) {
            return;
        }

        if (response == null) {
            mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR,
                    ErrCode.msg(ErrCode.DATA_ERROR), null);
            LG.d(TAG, "onDPRequestFail: code = " + ErrCode.DATA_ERROR + ", msg = " + ErrCode
                    .msg(ErrCode.DATA_ERROR));
            return;
        }

        // Builds one map per feed in response order, all sharing the response's req_id; for two
        // feeds the listener gets a list of two maps.
        List<Feed> feeds = response.getData();
        if (feeds != null && !feeds.isEmpty()) {
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            for (Feed feed : feeds) {
                map.put("req_id", response.getRequestId());
                map.put("group_id", feed.getGroupId());
                map.put("title", feed.getTitle());
                map.put("video_duration", feed.getVideoDuration());
                map.put("video_size", feed.getVideoSize());
                map.put("category", feed.getCategory());
                // author_name is left out, not set to null, when the feed has no user info.
                if (feed.getUserInfo() != null) {
                    map.put("author_name", feed.getUserInfo().getName());
                }
                map.put("content_type", feed.getContentType());
                map.put("is_stick", feed.isStick());
                map.put("cover_list", feed.getCoverImages());

                list.add(map);
                // A fresh map after each add keeps the next feed from overwriting entries already
                // in the list.
                map = new HashMap<>();
            }
            mWidgetParams.mListener.onDPRequestSuccess(list);
            for (int i = 0; i < list.size(); i++) {
                LG.d(TAG, "onDPRequestSuccess" +
                        " i = " + i + ", map = " + list.get(i).toString());
            }
        } else {
            mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR,
                    ErrCode.msg(ErrCode.DATA_ERROR), null);
            LG.d(TAG, "onDPRequestFail: code = " + ErrCode.DATA_ERROR + ", msg = "
                    + ErrCode.msg(ErrCode.DATA_ERROR));
        }
    }


}
