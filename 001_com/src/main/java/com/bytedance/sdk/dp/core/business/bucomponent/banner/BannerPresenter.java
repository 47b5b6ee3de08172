/*
 * Loads banner content. loadRefresh sends one feed request built from the widget params and
 * category, keeps only the video feeds from the reply, and hands a BannerElement for the first of
 * them to the factory callback. The optional params listener hears when the request starts, hears
 * about failures (with the request id when one is known), and on success receives one map per
 * returned feed. setWidgetParams has to run before loading, because the request reads width,
 * height and scene from the params. mIsLoading allows only one request in flight at a time.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.banner;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetBannerParams;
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

class BannerPresenter {
    private static final String TAG = "BannerPresenter";
    private DPWidgetBannerParams mWidgetParams;
    private String mCategory;
    /**
     * Set when a request starts and cleared on the empty-data, success and failure paths before
     * the callback runs, so a finished load unlocks the next one.
     */
    private boolean mIsLoading = false;

    public void setWidgetParams(DPWidgetBannerParams params, String category) {
        mWidgetParams = params;
        mCategory = category;
    }

    public void loadRefresh(final IDPWidgetFactory.Callback callback) {
        load(true, callback);
    }

    private void load(boolean refresh, final IDPWidgetFactory.Callback callback) {
        if (callback == null) {
            LG.d(TAG, "BannerPresenter IDPWidgetFactory.Callback is null");
            return;
        }
        // A call made during an active request returns without invoking its callback, so that
        // caller gets no result.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;

        // 原生参数回调
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }

        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp response) {
                // Non-video feeds are dropped here; if none remain, the load ends as a data error
                // even though the request itself succeeded.
                List<Feed> data = filter(response.getData());
                LG.d(TAG, "banner response: " + data.size());
                if (data.size() == 0) {
                    mIsLoading = false;
                    callback.onError(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR));
                    return;
                }
                mIsLoading = false;
                // Only the first video feed is used; for example, feeds [article, video A, video
                // B] yield a banner for video A.
                callback.onSuccess(new BannerElement(data.get(0), mWidgetParams, mCategory));
                // Runs after the callback and reports the unfiltered response list, so the
                // listener also sees feeds the banner skipped.
                onResponseSuccess(response);
            }

            @Override
            public void onApiFailure(int err, String msg, @Nullable FeedRsp response) {
                LG.d(TAG, "video single card error: " + err + ", " + msg);
                mIsLoading = false;
                callback.onError(err, msg);
                onResponseFail(err, msg, response);
            }
        }, FeedReqParams.build().category(mCategory).width(mWidgetParams.mWidth).height(mWidgetParams.mHeight)
                .scene("video_banner").thirdScene(mWidgetParams.mScene), null);
    }

    private List<Feed> filter(List<Feed> feedDataList) {
        List<Feed> newFeedList = new ArrayList<>();
        for (Feed feed : feedDataList) {
            if (feed.isType4Video()) {
                newFeedList.add(feed);
            }
        }
        return newFeedList;
    }

    private void onResponseFail(int code, String msg, FeedRsp response) {
        if (mWidgetParams == null || mWidgetParams.mListener == null) return;
        // Without a response there is no request id to pass, so the listener gets a null map.
        if (response == null) {
            mWidgetParams.mListener.onDPRequestFail(code, msg, null);
            LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg);
            return;
        }
        Map<String, Object> object = new HashMap<>();
        object.put("req_id", response.getRequestId());
        mWidgetParams.mListener.onDPRequestFail(code, msg, object);
        LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + object.toString());
    }

    private void onResponseSuccess(FeedRsp response) {
        if (mWidgetParams == null || mWidgetParams.mListener == null) return;
        if (response == null) {
            mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR), null);
            LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(ErrCode.DATA_ERROR));
            return;
        }
        List<Feed> list = response.getData();
        if (list == null || list.isEmpty()) {
            mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR), null);
            LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(ErrCode.DATA_ERROR));
            return;
        }
        List<Map<String, Object>> dataList = new ArrayList<>();
        Map<String, Object> object = new HashMap<>();
        for (Feed feed : list) {
            object.put("req_id", response.getRequestId());
            object.put("group_id", feed.getGroupId());
            object.put("title", feed.getTitle());
            object.put("video_duration", feed.getVideoDuration());
            object.put("video_size", feed.getVideoSize());
            object.put("category", feed.getCategory());
            // author_name is left out of the map entirely, rather than set to null, when the feed
            // has no user info.
            if (feed.getUserInfo() != null) {
                object.put("author_name", feed.getUserInfo().getName());
            }
            object.put("content_type", feed.getContentType());
            object.put("is_stick", feed.isStick());
            object.put("cover_list", feed.getCoverImages());
            dataList.add(object);
            // A new map for each feed keeps each list entry separate; reusing one map would leave
            // every entry showing the last feed.
            object = new HashMap<>();
        }
        mWidgetParams.mListener.onDPRequestSuccess(dataList);
        for (int i = 0; i < dataList.size(); i++) {
            LG.d(TAG, "onDPRequestSuccess i = " + i + ", map = " + dataList.get(i).toString());
        }
    }

}
