/*
 * Loads feeds for the text-chain widget and sends the result to three places. The TextChainElement
 * receives the video-only feeds, the optional callback gets success or an error, and the listener
 * in params hears of the request start, gets a detail map per feed, or gets failure details.
 * setElement and setWidgetParams must both be called before loadRefresh, because the request and
 * the success path read them without checks. Only one request runs at a time.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.textlink;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetTextChainParams;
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

public class TextChainPresenter {
    private static final String TAG = "TextLinkPresenter";
    /**
     * A fixed category sent with every request made here.
     */
    private final String mCategory = "open_sv_daoliu_card";

    private TextChainElement mElement;
    /**
     * Set when a request starts and cleared in both response paths, so a new load can begin only
     * after the previous one has answered.
     */
    private boolean mIsLoading = false;
    private DPWidgetTextChainParams mWidgetParams;

    public void setElement(TextChainElement element) {
        mElement = element;
    }

    public void setWidgetParams(DPWidgetTextChainParams params) {
        mWidgetParams = params;
    }

    public void loadRefresh(IDPWidgetFactory.Callback callback) {
        load(true, callback);
    }

    private void load(boolean isRefresh, @Nullable IDPWidgetFactory.Callback callback) {
        // A call made while a request is pending returns here without invoking its callback.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }
        // The request carries the fixed category, the scene name, the host's scene from params and
        // its article level.
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp data) {
                // Only video feeds are kept. If none remain, the callback gets DATA_ERROR and
                // neither the element nor the listener is updated.
                List<Feed> list = filter(data.getData());
                LG.d(TAG, "text chain response: " + list.size());
                mIsLoading = false;
                if (list.size() == 0) {
                    if (callback != null) {
                        callback.onError(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR));
                    }
                    return;
                }
                // The element is updated before the callback, so the element handed to onSuccess
                // already holds the feeds.
                mElement.setData(list);
                if (callback != null) {
                    callback.onSuccess(mElement);
                }
                // The listener report walks the response's own list, including any feeds the
                // filter dropped.
                onResponseSuccess(data);
            }

            @Override
            public void onApiFailure(int code, String message, @Nullable FeedRsp data) {
                LG.d(TAG, "text chain error: " + code + ", " + message);
                mIsLoading = false;
                if (callback != null) {
                    callback.onError(code, message);
                }
                // The listener is told after the callback, and the request id is included only
                // when a response body came back.
                onResponseFail(code, message, data);
            }
        }, FeedReqParams.build()
                .category(mCategory)
                .scene("video_text_chain")
                .thirdScene(mWidgetParams.mScene)
                .articleLevel(mWidgetParams.mArticleLevel.getLevel()), null);
    }

    /**
     * Keeps response order: five feeds of which three are videos yield a list of those three.
     */
    private List<Feed> filter(List<Feed> feedList) {
        List<Feed> list = new ArrayList<>();
        for (Feed feed : feedList) {
            if (feed.isType4Video()) {
                list.add(feed);
            }
        }
        return list;
    }

    private void onResponseFail(int code, String message, FeedRsp data){
        if (mWidgetParams == null || mWidgetParams.mListener == null) {
            return;
        }
        if (data == null){
            mWidgetParams.mListener.onDPRequestFail(code, message, null);
            LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + message);
            return;
        }
        // map里返回req_id参数
        Map<String, Object> reqidMap = new HashMap<>();
        reqidMap.put("req_id", data.getRequestId());
        mWidgetParams.mListener.onDPRequestFail(code, message, reqidMap);
        LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + message + ", map = " + reqidMap.toString());
    }

    private void onResponseSuccess(FeedRsp data){
        if (mWidgetParams == null || mWidgetParams.mListener == null) {
            return;
        }
        // A missing body or an empty list is reported to the listener as DATA_ERROR.
        if (data == null){
            mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR), null);
            LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(ErrCode.DATA_ERROR));
            return;
        }
        List<Feed> feedList = data.getData();
        if (feedList == null || feedList.isEmpty()){
            mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR), null);
            LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(ErrCode.DATA_ERROR));
            return;
        }
        List<Map<String, Object>> resultList = new ArrayList<>();
        // A new map is made after each add, so every list entry is a separate map; author_name is
        // present only when the feed has user info.
        Map<String, Object> map = new HashMap<>();
        for (Feed feed : feedList){
            map.put("req_id", data.getRequestId());
            map.put("group_id", feed.getGroupId());
            map.put("title",feed.getTitle());
            map.put("video_duration",feed.getVideoDuration());
            map.put("video_size",feed.getVideoSize());
            map.put("category",feed.getCategory());
            if (feed.getUserInfo() != null){
                map.put("author_name", feed.getUserInfo().getName());
            }
            map.put("content_type",feed.getContentType());
            map.put("is_stick",feed.isStick());
            map.put("cover_list",feed.getCoverImages());
            resultList.add(map);
            map = new HashMap<>();
        }
        mWidgetParams.mListener.onDPRequestSuccess(resultList);
        for (int i = 0; i < resultList.size(); i++) {
            LG.d(TAG, "onDPRequestSuccess i = " + i + ", map = " + resultList.get(i).toString());
        }
    }

}
