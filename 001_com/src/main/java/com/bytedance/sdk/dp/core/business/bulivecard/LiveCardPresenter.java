/*
 * Loads the live-square feed for a live-card widget and hands it to the attached view, holding the
 * first page back briefly so the first ad can arrive. A refresh first asks the live service to
 * prepare. If that succeeds, it either loads at once or, when the ad SDK is not ready, sets
 * mWaitAdSdkInit so that a later loadAfterInit call restarts the refresh. load sends one feed
 * request at a time, guarded by mIsLoading, and times it through a Log entry keyed by the
 * callback's hash. A successful page is either shown directly or parked in mFirstFeed until a
 * matching BEAdCome bus event or a 500 ms handler message runs handleMsg, which shows it.
 * setParams and setAdKey must run before any load, since the request and the default ad key read
 * mWidgetParams.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.AdSdkInitManager;
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.service.live.IDPLiveInnerService;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.WeakHandler;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 直播卡片控制层
 */
public class LiveCardPresenter extends PresenterAbstract<LiveCardContract.View>
        implements LiveCardContract.Presenter, WeakHandler.IHandler {
    private static final String TAG = "LiveCardPresenter";

    /**
     * Receives the request duration, action type, error code and scene; both callbacks skip this
     * logging when it is null.
     */
    private LiveCardLog mLiveCardLog;
    /**
     * Set at the start of load and cleared by either callback or by handleMsg; while it is true,
     * further loadMore or refresh calls are dropped, not queued.
     */
    private boolean mIsLoading = false;

    //广告相关参数
    private AdKey mAdKey;
    /**
     * Supplies the developer's request and ad listeners, the scene, the live-card code id and the
     * padding; when null, no listener callbacks are made and setAdKey(null) builds no default key.
     */
    private DPWidgetLiveCardParams mWidgetParams;

    //请求log处理
    private boolean mIsFirstRequest = true; // true,该广场的第一次请求，包括刷新和加载
    //广告第一次加载处理
    private boolean mIsFirstAd = true;
    private boolean mIsSecondAd = true;
    private int mCountAd = 0;
    private int mAdIndex = -1;
    /**
     * Holds a successful response parked while waiting for the first ad; handleMsg shows it once
     * and then clears it.
     */
    private FirstFeed mFirstFeed;
    /**
     * Bound to the main looper, so the delayed first-ad message is handled by handleMsg on the UI
     * thread.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    private static final int WHAT_MSG_FIRST_AD = 1;
    /**
     * Copied from mAdKey in setAdKey; BEAdCome events are matched against it, and while it is null
     * no ad event ends the wait.
     */
    private String mCodeId;

    //编排广告刷新
    private boolean mWaitAdSdkInit = false;

    /**
     * Must be called before setAdKey(null) and before any load, since both read mWidgetParams.
     */
    public void setParams(DPWidgetLiveCardParams params, LiveCardLog liveCardLog) {
        mWidgetParams = params;
        mLiveCardLog = liveCardLog;
    }

    @Override
    public void loadMore() {
        // Unlike loadRefresh, this skips live-service preparation and requests with isRefresh
        // false.
        load(false);
    }

    @Override
    public void loadRefresh() {
        LG.i(TAG, "loadRefresh");
        // 刷新前需要等待直播初始化完成
        IDPLiveInnerService liveService = ServiceManager.getInstance().getService(IDPLiveInnerService.class);
        liveService.prepareLive(liveListener);
    }

    private final ILiveListener liveListener = new ILiveListener() {
        @Override
        public void onLiveInitResult(boolean success) {
            LG.i(TAG, "onLiveInitFinish, success = " + success);
            // 只有直播初始化成功才继续拉取数据
            if (success) {
                loadAfterLiveInited();
            }
        }
    };

    /**
     * 拉取数据，首先判断广告初始化是否完成
     */
    private void loadAfterLiveInited() {
        // When the ad SDK is ready, the refresh runs now and the init delay is reported. Otherwise
        // the start time is stored so the delay can be measured later, and loadAfterInit is left
        // to restart the refresh.
        if (!AdSdkInitManager.inst().needWaitSdkInit()) {
            load(true);
            mWaitAdSdkInit = false;
            AdSdkInitManager.inst().reportInitDelayDuration();
            LG.d(TAG, "loadRefresh: no need wait");
        } else {
            mWaitAdSdkInit = true;
            AdSdkInitManager.inst().setStartTime(SystemClock.elapsedRealtime());
            LG.d(TAG, "loadRefresh: need wait");
        }
    }

    /**
     * Called once the ad SDK has finished initialising; it restarts only a refresh that
     * loadAfterLiveInited deferred, and that refresh goes through live preparation again.
     */
    public void loadAfterInit() {
        if (mWaitAdSdkInit) {
            loadRefresh();
            mWaitAdSdkInit = false;
            LG.d(TAG, "loadRefreshAfterInit: restart refresh");
        } else {
            LG.d(TAG, "loadRefreshAfterInit: no need refresh");
        }
    }

    private void load(final boolean isRefresh) {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        //接入方的数据请求监听回调
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }

        final int actionType;
        final String refreshType;
        // The very first request of this widget counts as 0/open, even for loadMore; after that,
        // refresh gives 1/refresh and loadMore gives 2/loadmore. Example: open, then pull to
        // refresh, then scroll gives 0, 1, 2.
        if (mIsFirstRequest) {
            // 该广场的第一次加载
            actionType = 0;
            refreshType = "open";
        } else {
            if (isRefresh) {
                actionType = 1;
                refreshType = "refresh";
            } else {
                actionType = 2;
                refreshType = "loadmore";
            }
        }

        IApiCallback<FeedRsp> callback = new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp data) {
                mIsFirstRequest = false;
                LG.d(TAG, "news response: " + (data.getData() == null ? 0 : data.getData().size()));
                mIsLoading = false;
                // A refresh starts a new list, so the first-ad wait state and counters are reset
                // and any parked first page is discarded.
                if (isRefresh) {
                    mIsFirstAd = true; // renew
                    mIsSecondAd = true;
                    mCountAd = 0;
                    mFirstFeed = null;
                }
                if (mLiveCardLog != null) {
                    // Here this is the callback object, so its hash matches the key used when the
                    // Log entry was made before the request; the entry is removed afterwards so
                    // the map does not grow.
                    Log log = getLog(this.hashCode());
                    mLiveCardLog.feedLoad(log.times(), log.mActionType, 0, mWidgetParams.mScene);
                }
                removeLog(this.hashCode());

                // In mixed-ad mode the page is shown at once and the bus listener is dropped;
                // there is no first-ad wait.
                if (DPToolUtil.isMixAdLogic()) {
                    //最后显示feed流
                    DPBus.getInstance().removeListener(mBusListener);
                    mIsLoading = false;
                    if (mView != null) {
                        mView.onLoadRefresh(isRefresh, inflateAd(data.getData()));
                    }
                } else if (mIsFirstAd && !AdManager.inst().hasAd(mAdKey, 0)) {
                    // 首个广告还没到，延迟展示等待广告
                    mFirstFeed = new FirstFeed(isRefresh, data);
                    if (mView != null) {
                        DPBus.getInstance().addListener(mBusListener);
                    }
                    // Fallback: if no matching BEAdCome event arrives within 500 ms, handleMsg
                    // shows the parked page without waiting further.
                    mHandler.sendEmptyMessageDelayed(WHAT_MSG_FIRST_AD, 500);
                } else {
                    //最后显示feed流
                    DPBus.getInstance().removeListener(mBusListener);
                    mIsLoading = false;
                    if (mView != null) {
                        mView.onLoadRefresh(isRefresh, inflateAd(data.getData()));
                    }
                }

                // The developer listener hears about the result after the view update in every
                // branch; a missing or empty page is reported to it as a data error.
                onResponseSuccess(data);
            }

            @Override
            public void onApiFailure(int error, String message, @Nullable FeedRsp responseData) {
                LG.d(TAG, "news error: " + error + ", " + message);
                mIsLoading = false;
                if (mLiveCardLog != null) {
                    Log log = getLog(this.hashCode());
                    mLiveCardLog.feedLoad(log.times(), log.mActionType, error, mWidgetParams.mScene);
                }
                removeLog(this.hashCode());
                // A null list tells the view the load failed, together with the same isRefresh
                // flag.
                if (mView != null) {
                    mView.onLoadRefresh(isRefresh, null);
                }

                onResponseFail(error, message, responseData);
            }
        };
        // Timing starts before the request is sent, keyed by the callback's hash so the callback
        // can find its own entry.
        getLog(callback.hashCode())
                .startTime()
                .actionType(actionType);

        /** 获取广告 AdToken */
        String adToken = AdManager.inst().getToken(mAdKey);

        FeedReqParams params = FeedReqParams.build()
                .category("saas_live_square_sati")
                .requestType(refreshType)
                .adToken(adToken);
        ApiManager.getInstance().feed(callback, params, null);

    }

    @Override
    public void attach(LiveCardContract.View view) {
        super.attach(view);
        // Listening starts on attach so a BEAdCome for mCodeId is not missed; detach undoes this.
        DPBus.getInstance().addListener(mBusListener);
    }

    @Override
    public void detach() {
        super.detach();
        DPBus.getInstance().removeListener(mBusListener);
        // Removes every pending message, including the delayed first-ad one, so no parked page is
        // pushed after detach.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == WHAT_MSG_FIRST_AD) {
            // Both the 500 ms timeout and an ad event can queue this message; removing the other
            // copy means the page is shown once.
            mHandler.removeMessages(WHAT_MSG_FIRST_AD);
            mIsLoading = false;
            if (mView != null && mFirstFeed != null) {
                LG.d(TAG, "news msg: first ad come");
                mView.onLoadRefresh(mFirstFeed.mIsRefresh, inflateAd(mFirstFeed.mFeedRsp.getData()));
                mFirstFeed = null;
            }
        }
    }

    /**
     * Returns null for a null list; otherwise it returns a new list holding the same Feed items in
     * the same order, with nothing else added.
     */
    private List<Object> inflateAd(List<Feed> list) {
        if (list == null) {
            return null;
        }
        List<Object> itemList = new ArrayList<>();
        for (Feed feed : list) {
            itemList.add(feed);
        }

        return itemList;
    }


    /**
     * Resets the ad counter and appends one empty FeedAdModel to the end of the given list.
     */
    private void insertAd(List<Object> itemList) {
        mCountAd = 0;
        //广告初始数据
        FeedAdModel feedAdModel = new FeedAdModel();
        itemList.add(feedAdModel);
    }

    /**
     * Keeps the parked response together with the isRefresh flag of the load that produced it, so
     * handleMsg passes the same flag to the view.
     */
    private static class FirstFeed {
        boolean mIsRefresh;
        FeedRsp mFeedRsp;

        FirstFeed(boolean isRefresh, FeedRsp feedRsp) {
            mIsRefresh = isRefresh;
            mFeedRsp = feedRsp;
        }
    }


    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent be) {
            if (be instanceof BEAdCome) {
                BEAdCome beAdCome = (BEAdCome) be;
                // Only ads for this widget's code id end the wait. The listener removes itself so
                // later ads do nothing, and the delayed timeout is replaced by an immediate
                // message.
                if (mCodeId != null && mCodeId.equals(beAdCome.getCodeId())) {
                    mHandler.removeMessages(WHAT_MSG_FIRST_AD);
                    DPBus.getInstance().removeListener(this);
                    mHandler.sendEmptyMessage(WHAT_MSG_FIRST_AD);
                }
            }
        }
    };

    public void setAdKey(AdKey adKey) {
        // With no key given, a default key is built from the widget params. Its width is the
        // screen width minus both paddings, in dp: a 1080 px screen with mPadding 30 gives
        // px2dp(1020). Its height is 0.
        if (adKey == null && mWidgetParams != null) {
            mAdKey = AdKey.obtain(mWidgetParams.mScene)
                    .codeId(mWidgetParams.mLiveCardCodeId)
                    .commonParams(null)
                    .paramsCode(mWidgetParams.hashCode())
                    .category("saas_live_square_sati")
                    .width(UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext())
                            - mWidgetParams.mPadding * 2)) // 广告宽度：屏幕宽度减去两侧边距
                    .height(0);
        } else {
            mAdKey = adKey;
        }

        if (mAdKey != null) {
            mCodeId = mAdKey.getCodeId();
        }
    }

    /**
     * Forwards a failure to the developer listener, adding the request id under req_id only when a
     * response body came back.
     */
    private void onResponseFail(int error, String message, FeedRsp responseData) {
        if (mWidgetParams == null || mWidgetParams.mListener == null) {
            return;
        }
        if (responseData == null) {
            mWidgetParams.mListener.onDPRequestFail(error, message, null);
            LG.d(TAG, "onDPRequestFail: code = " + error + ", msg = " + message);
        } else {
            // 附加信息：请求id
            Map<String, Object> extra = new HashMap<>();
            extra.put("req_id", responseData.getRequestId());
            mWidgetParams.mListener.onDPRequestFail(error, message, extra);
            LG.d(TAG, "onDPRequestFail: code = " + error + ", msg = " + message
                    + ", map = " + extra.toString());
        }
    }

    private void onResponseSuccess(FeedRsp responseData) {
        if (mWidgetParams == null || mWidgetParams.mListener == null) {
            return;
        }
        // Even a successful call is reported as a data error when the body or its feed list is
        // missing or empty.
        if (responseData == null) {
            mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR), null);
            LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(ErrCode.DATA_ERROR));
            return;
        }
        List<Feed> feedData = responseData.getData();
        if (feedData == null || feedData.isEmpty()) {
            mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR), null);
            LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(ErrCode.DATA_ERROR));
        } else {
            // One map per feed; a fresh map is made after each add so entries are not shared.
            // author_name is left out when the feed has no user info.
            List<Map<String, Object>> dataList = new ArrayList<>();
            Map<String, Object> extra = new HashMap<>();
            for (Feed feed : feedData) {
                extra.put("req_id", responseData.getRequestId()); //返回 请求id
                extra.put("group_id", feed.getGroupId()); //返回 内容组id
                extra.put("title", feed.getTitle()); //返回 内容标题
                extra.put("video_duration", feed.getVideoDuration()); //返回 视频时长
                extra.put("video_size", feed.getVideoSize()); //返回 视频大小
                extra.put("category", feed.getCategory()); // 内容所在频道
                if (feed.getUserInfo() != null) {
                    extra.put("author_name", feed.getUserInfo().getName()); // 作者名称
                }
                extra.put("content_type", feed.getContentType()); // 内容类型
                extra.put("is_stick", feed.isStick()); // 是否是置顶内容
                extra.put("cover_list", feed.getCoverImages()); // 返回 封面图片
                dataList.add(extra);
                extra = new HashMap<>();
            }
            mWidgetParams.mListener.onDPRequestSuccess(dataList);
            for (int i = 0; i < dataList.size(); i++) {
                LG.d(TAG, "onDPRequestSuccess i = " + i + ", map = " + dataList.get(i).toString());
            }
        }
    }

    /**
     * Logs an ad fill failure through AdLog with the given positions and mAdIndex, then notifies
     * the developer's ad listener when both it and mAdKey exist.
     */
    private void sendAdFillFail(int firstPos, int followSep, int followPos) {
        AdLog.getInstance().sendAdFillFail(mAdKey,
                firstPos, followSep, followPos, mAdIndex);

        // 广告填充失败的回调
        if (mWidgetParams != null && mWidgetParams.mAdListener != null && mAdKey != null) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("ad_id", mAdKey.getCodeId());
            extra.put("ad_first_pos", firstPos);
            extra.put("ad_follow_sep", followSep);
            extra.put("ad_follow_pos", followPos);
            mWidgetParams.mAdListener.onDPAdFillFail(extra);
        }
    }

    /**
     * Per-request timing entries keyed by callback hash; load adds them and either callback
     * removes them.
     */
    private Map<Integer, Log> mMapTime = new ConcurrentHashMap<Integer, Log>();

    @NonNull
    private Log getLog(int hashCode) {
        // Creates an entry on a miss, so the result is never null.
        Log log = mMapTime.get(hashCode);
        if (log == null) {
            log = new Log();
            mMapTime.put(hashCode, log);
        }
        return log;
    }

    private void removeLog(int hashCode) {
        mMapTime.remove(hashCode);
    }

    /**
     * Holds the start time and action type of one request; times() gives elapsed milliseconds on
     * the elapsedRealtime clock, which does not jump when the wall clock changes.
     */
    private static class Log {
        long mStartTime;
        int mActionType;

        Log startTime() {
            mStartTime = SystemClock.elapsedRealtime();
            return this;
        }

        Log actionType(int actionType) {
            mActionType = actionType;
            return this;
        }

        long times() {
            return SystemClock.elapsedRealtime() - mStartTime;
        }
    }
}
