/*
 * Loads pages of video-card feed items and merges them with ad placeholders at positions taken
 * from settings, then delivers the result to a caller's callback. Each page comes either from a
 * feed request made through load() or from a list passed to loadInternal(). When the first ad of a
 * page is due but none is cached, the page is held back until a matching ad-arrival bus event or a
 * main-thread timeout fires, whichever comes first. Placement counters persist across pages and
 * are reset only when a refresh response arrives. Request start, success and failure, and ad fill
 * failures, are also reported to the listeners in the widget params.
 */
package com.bytedance.sdk.dp.core.business.buvideocard;

import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.AdSdkInitManager;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.WeakHandler;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCardPresenter implements WeakHandler.IHandler {

    private static final String TAG = "VideoCardPresenter";
    private WeakHandler mHandler; // 主线程handler，handleMsg回调在主线程
    private static final int WHAT_MSG_FIRST_AD = 1; // 首页第一条信息流返回，但迟迟没有更多广告返回，向上层返回信息流数据和广告的data

    private DPWidgetVideoCardParams mWidgetParams; // 上层传入参数封装
    private String mCodeId; // 视频卡片广告代码位id
    private IDPWidgetFactory.Callback mCallback; // 上层加载回调，信息流以及广告都用这个回调
    private boolean mIsLoading = false; // 正在加载中，如果上层重复调用loadXxx()，忽略
    private boolean mIsFirstAd = true; // 是否首页第一条广告
    private boolean mIsSecondAd = true; // 是否首页第二条广告
    private int mCountAd = 0; // 统计是否满足广告插入条件
    private int mAdIndex = -1; // 广告从0开始计算
    /**
     * Card type from the latest load call, used when a held-back page is delivered later from
     * handleMsg.
     */
    private int mCardType;
    private FirstFeed mFirstFeed; // 首条信息流返回时，如果广告还没好，先记录这条信息流数据，当超时前有广告返回，或者超时后，则向上层返回信息流数据和广告的data
    /**
     * Selects the "open" request type; it is cleared only on a successful response, so a failed
     * first request is retried as "open".
     */
    private boolean mIsFirstRequest = true;
    /**
     * Key used for ad cache checks and placement; mDrawMixAdKey below is used only to fetch the
     * request's ad token.
     */
    private AdKey mAdKey;
    private String mCategory;
    /**
     * Set only by loadInternal and passed into every VideoCardElement built afterwards.
     */
    private RVExposeReporter.IClientShowListener mClientShowListener;
    private AdKey mDrawMixAdKey;

    public VideoCardPresenter() {
        mHandler = new WeakHandler(Looper.getMainLooper(), this);
    }

    /**
     * A page that is waiting for the first ad to arrive; handleMsg delivers it and then clears it.
     */
    private static class FirstFeed {
        boolean mIsRefresh;
        List<Feed> mFeedList;

        FirstFeed(boolean isRefresh, List<Feed> feedList) {
            mIsRefresh = isRefresh;
            mFeedList = feedList;
        }
    }

    public void loadRefresh(IDPWidgetFactory.Callback callback, int cardType) {
        load(true, callback, cardType);
    }

    private void load(final boolean isRefresh, final IDPWidgetFactory.Callback callback, int cardType) {
        if (callback == null) {
            LG.d(TAG, "IDPWidgetFactory.Callback is null");
            return;
        }
        // The listener and callback are updated before the loading guard, so a repeated call while
        // loading changes them but starts no second request; the in-flight response still answers
        // the callback it captured.
        DPBus.getInstance().addListener(mBusListener);
        mCardType = cardType;
        mCallback = callback;
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        // 请求开始
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }
        String reqType;
        if (mIsFirstRequest){ // 首次请求时type为上屏类型
            reqType = "open";
        }else if (isRefresh){
            reqType = "refresh";
        }else { // 加载下一页
            reqType = "loadmore";
        }
        // The token comes from the draw-mix key, not from mAdKey.
        String token = AdManager.inst().getToken(mDrawMixAdKey);
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp rsp) {
                mIsFirstRequest = false;
                List<Feed> data = rsp.getData();
                LG.d(TAG, "video card response: " + (data == null ? 0 : data.size()));

                if (data == null || data.size() == 0) {
                    mIsLoading = false;
                    removeListenerAndMsg();
                    callback.onError(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR));
                    return;
                }

                // A refresh restarts ad placement, so the next inflateAd call treats its list as
                // the top of a fresh feed.
                if (isRefresh) {
                    mIsFirstAd = true;
                    mIsSecondAd = true;
                    mCountAd = 0;
                    mFirstFeed = null;
                }

                if (!mIsFirstAd || AdManager.inst().hasAd(mAdKey, 0)) { // 非首条广告，或者有广告缓存，直接返回
                    removeListenerAndMsg();
                    mIsLoading = false;

                    callback.onSuccess(new VideoCardElement(new ArrayList<>(data),
                            inflateAd(getListFilterMixAd(data)), mWidgetParams, cardType, mAdKey,
                            mCategory, mClientShowListener));
                } else { // 首页第一条需要插广告，且广告还没返回，先保存这条信息流数据，待后续从onBusEvent()中返回或超时后返回
                    mFirstFeed = new FirstFeed(isRefresh, rsp.getData());
                    // mIsLoading stays true while waiting and is cleared in handleMsg. For
                    // example, a no-mix delay of 1000 ms gives a 1500 ms wait before the page is
                    // shown without the first ad.
                    mHandler.sendEmptyMessageDelayed(WHAT_MSG_FIRST_AD, 500L + AdSdkInitManager.inst().getDelay4NoMix());
                }
                // Runs in both branches, so the request-success listener fires even when delivery
                // to the callback is deferred.
                onResponseSuccess(rsp);
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable FeedRsp rsp) {
                LG.d(TAG, "video card error: " + code + ", " + msg);
                mIsLoading = false;
                removeListenerAndMsg();
                callback.onError(code, msg);
                onResponseFail(code, msg, rsp);
            }
        }, FeedReqParams.build()
                .requestType(reqType)
                .category(mCategory)
                .adToken(token)
                .thirdScene(mWidgetParams.mScene),
                null);

    }

    /**
     * Same delivery rules as a feed response, but the caller supplies the list. It does not touch
     * mIsLoading, register the bus listener or reset counters, so without a bus listener
     * registered by an earlier load() a held-back list is released only by the timeout.
     */
    public void loadInternal(List<Feed> list, IDPWidgetFactory.Callback callback, int cardType,
                             RVExposeReporter.IClientShowListener clientShowListener) {
        mCallback = callback;
        mCardType = cardType;
        mClientShowListener = clientShowListener;
        if (AdManager.inst().hasAd(mAdKey, 0)) {
            removeListenerAndMsg();
            callback.onSuccess(new VideoCardElement(new ArrayList<>(list),
                    inflateAd(getListFilterMixAd(list)), mWidgetParams, cardType, mAdKey, mCategory, mClientShowListener));
        } else {
            mFirstFeed = new FirstFeed(true, list);
            mHandler.sendEmptyMessageDelayed(WHAT_MSG_FIRST_AD, 500L + AdSdkInitManager.inst().getDelay4NoMix());
        }

    }

    /** 去除穿插类型广告 */
    private List<Feed> getListFilterMixAd(List<Feed> list) {
        if (list == null || list.isEmpty()) {
            return list;
        }
        // Returns a new list without null items and mix-ad items; the full list, mix ads included,
        // is still copied separately into VideoCardElement.
        List<Feed> retList = new ArrayList<>();
        for (Feed feed:list) {
            if (feed == null || feed.isType4Ad()){
                continue;
            }
            retList.add(feed);
        }
        return retList;
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == WHAT_MSG_FIRST_AD) {
            // Both the timeout and the bus listener post this message, so pending copies are
            // removed to make sure the page is delivered once.
            mHandler.removeMessages(WHAT_MSG_FIRST_AD);
            mIsLoading = false;

            // Nothing is held back, for example because a response already went straight to the
            // callback; the message only clears the loading flag.
            if (mFirstFeed == null) {
                return;
            }
            LG.d(TAG, "video card msg: first ad come");
            if (mCallback != null) {
                removeListenerAndMsg();
                mCallback.onSuccess(new VideoCardElement(new ArrayList<>(mFirstFeed.mFeedList),
                        inflateAd(getListFilterMixAd(mFirstFeed.mFeedList)), mWidgetParams, mCardType, mAdKey, mCategory, mClientShowListener));
            }
            mFirstFeed = null;
        }
    }

    /**
     * Returns the feeds in order with empty FeedAdModel placeholders inserted before the feeds
     * that reach a placement threshold. Returns null for a null list.
     */
    private List<Object> inflateAd(List<Feed> list) {
        if (list == null) {
            return null;
        }

        int firstAdPos = SettingData.getInstance().getVideoCardFirstAdPos();
        int followSep = SettingData.getInstance().getVideoCardFollowSep();
        int followAdPos = SettingData.getInstance().getVideoCardFollowAdPos();
        List<Object> ads = new ArrayList<>();
        Feed feed;
        // Counts ads inserted in this call and is passed to hasAd as the second argument.
        int k = 0; // 本次已插入的广告计数
        for (int i = 0; i < list.size(); i++) {
            feed = list.get(i);
            mCountAd ++;
            // mAdIndex counts every feed and every inserted ad across pages, giving the position
            // reported with a fill failure.
            mAdIndex ++;
            // Placement counters live across pages and are reset only on refresh. For example,
            // with firstAdPos = 3 and followAdPos = 4 on a fresh list, the output is F1 F2 ad F3 F4 F5 ad F6:
            // the ad goes before the feed that reaches the threshold.
            if (mIsFirstAd && mCountAd >= firstAdPos) {
                mIsFirstAd = false;
                if (AdManager.inst().hasAd(mAdKey, k)) {
                    insertAd(ads);
                    k++;
                    mAdIndex ++;
                } else { // 上报广告填充失败
                    sendAdFillFail(firstAdPos, followSep, followAdPos);
                }
            } else if (!mIsFirstAd && mIsSecondAd && mCountAd >= followAdPos - 1) {
                mIsSecondAd = false;
                if (AdManager.inst().hasAd(mAdKey, k)) {
                    insertAd(ads);
                    k++;
                    mAdIndex ++;
                } else { // 上报广告填充失败
                    sendAdFillFail(firstAdPos, followSep, followAdPos);
                }
            } else if (!mIsFirstAd && !mIsSecondAd && mCountAd >= followSep - 1) {
                if (AdManager.inst().hasAd(mAdKey, k)) {
                    insertAd(ads);
                    k++;
                    mAdIndex ++;
                } else { // 上报广告填充失败
                    sendAdFillFail(firstAdPos, followSep, followAdPos);
                }
            }
            ads.add(feed);
        }

        return ads;
    }

    /**
     * Resetting the counter here is what spaces the following ads relative to this one.
     */
    private void insertAd(List<Object> list) {
        mCountAd = 0;
        FeedAdModel model = new FeedAdModel();
        list.add(model);
    }

    /**
     * Registered by load() and removed after the first matching event or by removeListenerAndMsg.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent busEvent) {
            if (busEvent instanceof BEAdCome) {
                BEAdCome event = (BEAdCome) busEvent;
                if (mCodeId != null && mCodeId.equals(event.getCodeId())) {
                    mHandler.removeMessages(WHAT_MSG_FIRST_AD);
                    DPBus.getInstance().removeListener(this);
                    // Delivery goes through the handler so the page is built on the main looper
                    // rather than on the thread that posted the event.
                    mHandler.sendEmptyMessage(WHAT_MSG_FIRST_AD);
                }
            }
        }
    };

    public void setWidgetParams(DPWidgetVideoCardParams widgetParams) {
        mWidgetParams = widgetParams;
        // A null params object leaves an empty code id.
        mCodeId = widgetParams == null ? "" : widgetParams.mVideoCardAdCodeId;
    }

    public void setAdKey(AdKey adKey, AdKey drawMixAdKey) {
        mAdKey = adKey;
        mDrawMixAdKey = drawMixAdKey;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    private void removeListenerAndMsg() {
        LG.d(TAG, "removeListenerAndMsg");
        DPBus.getInstance().removeListener(mBusListener);
        // Passing null clears every pending message on this handler, including the first-ad
        // timeout.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void onResponseFail(int code, String msg, FeedRsp rsp) {
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            if (rsp == null) {
                mWidgetParams.mListener.onDPRequestFail(code, msg, null);
                LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg);
            } else {
                Map<String, Object> extraMap = new HashMap<>();
                // Only the request id is passed on when a failure response body exists.
                extraMap.put("req_id", rsp.getRequestId());
                mWidgetParams.mListener.onDPRequestFail(code, msg, extraMap);
                LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + extraMap.toString());
            }
        }
    }

    private void onResponseSuccess(FeedRsp rsp) {
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            if (rsp == null) {
                mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR),
                        null);
                LG.d(TAG, "onDPRequestFail: code = -3, msg = " +
                        ErrCode.msg(ErrCode.DATA_ERROR));
            } else {
                List<Feed> data = rsp.getData();
                if (data == null || data.isEmpty()) {
                    mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR),
                            null);
                    LG.d(TAG, "onDPRequestFail: code = -3, msg = " +
                            ErrCode.msg(ErrCode.DATA_ERROR));
                    return;
                }
                List<Map<String, Object>> listMap = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                // One map per feed. A new map is created after each add, so list entries are never
                // shared. author_name is present only when user info exists.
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
                    listMap.add(map);
                    map = new HashMap<>();
                }
                mWidgetParams.mListener.onDPRequestSuccess(listMap);
                for (int i = 0; i < listMap.size(); i++) {
                    LG.d(TAG, "onDPRequestSuccess i = " + i + ", map = " + listMap.get(i).toString());
                }
            }
        }
    }

    private void sendAdFillFail(int firstAdPos, int followSep, int followAdPos) {
        // The ad log is always written; the widget's ad listener is notified only when both it and
        // mAdKey are non-null.
        AdLog.getInstance().sendAdFillFail(mAdKey, firstAdPos, followSep, followAdPos, mAdIndex);

        if (mWidgetParams != null && mWidgetParams.mAdListener != null) {
            if (mAdKey != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("ad_id", mAdKey.getCodeId());
                map.put("ad_first_pos", firstAdPos);
                map.put("ad_follow_sep", followSep);
                map.put("ad_follow_pos", followAdPos);
                mWidgetParams.mAdListener.onDPAdFillFail(map);
            }
        }
    }
}
