/*
 * Loads a news feed for one category through the feed API, for open, refresh and load-more
 * requests, and passes each page to the attached view with ad placeholders placed between items.
 * Only one request runs at a time, and each request is timed through a log entry keyed by its
 * callback's hash code. In the non-mix ad mode, if no first ad is ready, the page is held in
 * mFirstFeed and delivered on the main looper when a matching ad-arrival bus event comes or a
 * delay runs out, whichever is first. Tab 0 writes the raw response to an encoded preferences
 * cache capped at 20 items, and other tabs drop video cards. setParams should come before any
 * load, because the request and its callbacks read mWidgetParams.mScene.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.AdSdkInitManager;
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.SP;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.WeakHandler;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NewsPresenter extends PresenterAbstract<NewsContract.View> implements NewsContract.Presenter,
        WeakHandler.IHandler {

    private static final String TAG = "NewsPresenter";
    /**
     * Message code for delivering the held first page; both the bus listener and the timeout post
     * it.
     */
    private static final int WHAT_MSG_FIRST_AD = 1;
    public static final int LOCAL_NEWS_CACHE_SIZE = 20;

    private WeakHandler mHandler;
    private String mCodeId;
    /**
     * Maps a callback's hashCode to its timing entry, so that concurrent requests each keep their
     * own start time.
     */
    private Map<Integer, Log> mMapTime = new ConcurrentHashMap<>();
    /**
     * Blocks a second request while one is running; it is cleared on success, on failure and when
     * the held first page is delivered.
     */
    private boolean mIsLoading = false;
    /**
     * Ad-placement state: mIsFirstAd and mIsSecondAd are set while those slots are still open, and
     * mCountAd counts items since the last ad. All three persist across load-more pages and are
     * reset only by a successful refresh.
     */
    private boolean mIsFirstAd = true;
    private boolean mIsSecondAd = true;
    private int mCountAd = 0;
    /**
     * Running position over items and inserted ads, reported with fill failures; starting at -1
     * makes the first item position 0.
     */
    private int mAdIndex = -1;
    /**
     * Sent with every request: 1 on open, then incremented on each refresh.
     */
    private int mRefreshCounter = 1;
    /**
     * Is 0 for open and refresh and is incremented on each load-more; saveNewsDataCache uses it to
     * choose between overwriting and appending.
     */
    private int mDataIndex = 0;
    private FirstFeed mFirstFeed;
    private AdKey mAdKey;
    private boolean mIsOneTab = false;
    private NewsLog mNewsLog;
    private DPWidgetNewsParams mWidgetParams;
    private String mCategory;
    private Map<String, Object> mCommonParams;
    private int mTabIndex;
    /**
     * Cleared only on success, so a failed first request is sent as "open" again next time.
     */
    private boolean mIsFirstRequest = true;

    NewsPresenter() {
        mHandler = new WeakHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void loadMore(String category, int entrance) {
        load(false, category, entrance);
    }

    @Override
    public void loadRefresh(String category, int entrance) {
        load(true, category, entrance);
    }

    /**
     * Chooses the request type, reports start events to the widget listener and sends the feed
     * request with a callback that either delivers the page or holds it until the first ad
     * arrives.
     */
    private void load(final boolean isRefresh, final String category, final int entrance) {
        // Calls made while a request is running are dropped, not queued.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        if (isRefresh) {
            LG.d(TAG, "onDPRefreshStart");
            if (mWidgetParams != null && mWidgetParams.mListener != null) {
                mWidgetParams.mListener.onDPRefreshStart();
            }
        }
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }
        final int actionType;
        final String requestType;

        // Example: the first call sends "open" with counter 1; a later refresh sends "refresh"
        // with counter 2 and data index 0; a load-more after that sends "loadmore" with data index
        // 1. These counters change before the response arrives.
        if (mIsFirstRequest) {
            actionType = 0;
            requestType = "open";
            mRefreshCounter = 1;
            mDataIndex = 0;
        } else if (isRefresh) {
            actionType = 1;
            requestType = "refresh";
            mRefreshCounter++;
            mDataIndex = 0;
        } else {
            actionType = 2;
            requestType = "loadmore";
            mDataIndex++;
        }

        String adToken = null;
        // An ad token is attached only when the personal-recommendation setting is 1 and the
        // category is "__all__".
        if (SettingData.getInstance().getPersonalRec() == 1 && category != null && category.equals("__all__")) {
            adToken = AdManager.inst().getToken(mAdKey);
        }
        final IApiCallback<FeedRsp> callback = new IApiCallback<FeedRsp>() {
            @Override
            public void onApiSuccess(FeedRsp data) {
                mIsFirstRequest = false;
                LG.d(TAG, "news response: " + (data.getData() == null ? 0 : data.getData().size()));
                mIsLoading = false;
                // A refresh starts ad placement again from the top of the new list and drops any
                // page that is still held.
                if (isRefresh) {
                    mIsFirstAd = true;
                    mIsSecondAd = true;
                    mCountAd = 0;
                    mFirstFeed = null;
                }
                if (mNewsLog != null) {
                    // this.hashCode() is the callback's own hash, the same key that was registered
                    // before the request was sent.
                    Log log = getLog(this.hashCode());
                    removeLog(this.hashCode());
                    mNewsLog.feedLoad(log.times(), log.mActionType,
                            mIsOneTab ? 1 : 0,
                            0, mWidgetParams.mScene);
                }
                // Tab 0 caches the raw JSON and keeps video cards in the parsed list; other tabs
                // filter them out of the data the view receives.
                if (mTabIndex == 0) {
                    saveNewsDataCache(data.getOriginal());
                } else {
                    filterVideoCard(data);
                }
                // The page is delivered at once if ads are mixed in elsewhere, if the first ad
                // slot has already been used, or if an ad is ready at index 0. Otherwise the page
                // is held until an ad arrives.
                if (DPToolUtil.isNewsMixAdLogic(category) || !mIsFirstAd || AdManager.inst().hasAd(mAdKey, 0)) {
                    DPBus.getInstance().removeListener(mBusListener);
                    mIsLoading = false;
                    if (mView != null) {
                        mView.onLoadRefresh(isRefresh, inflateAd(data.getData()));
                    }
                } else {
                    mFirstFeed = new FirstFeed(isRefresh, data);
                    if (mView != null) {
                        DPBus.getInstance().addListener(mBusListener);
                    }
                    // Fallback timeout: 500 ms plus the ad SDK's non-mix delay, after which the
                    // page is shown even with no ad.
                    mHandler.sendEmptyMessageDelayed(WHAT_MSG_FIRST_AD,
                            500 + AdSdkInitManager.inst().getDelay4NoMix());
                }
                // The listener is notified here whether the page was delivered or held.
                onResponseSuccess(data);
            }

            @Override
            public void onApiFailure(int code, String message, @Nullable FeedRsp data) {
                LG.d(TAG, "news error: " + code + ", " + String.valueOf(message));
                mIsLoading = false;
                if (mNewsLog != null) {
                    Log log = getLog(this.hashCode());
                    removeLog(this.hashCode());
                    mNewsLog.feedLoad(log.times(), log.mActionType, mIsOneTab ? 1 : 0,
                            code, mWidgetParams.mScene);
                }
                if (mView != null) {
                    // A null list tells the view that the load failed.
                    mView.onLoadRefresh(isRefresh, null);
                }
                onResponseFail(code, message, data);
            }
        };
        // Records the start time and action type under the callback's key before the request is
        // sent, so the callbacks can compute the elapsed time.
        getLog(callback.hashCode()).startTime().actionType(actionType);
        FeedReqParams params = FeedReqParams.build()
                .adToken(adToken).category(category).requestType(requestType)
                .refreshCounter(mRefreshCounter);
        // Entrance 2 adds the "single_feed" scene, and entrance 1 sends the request without it;
        // any other value sends no request.
        if (entrance == 2) {
            ApiManager.getInstance().feed(callback, params.scene("single_feed").thirdScene(mWidgetParams.mScene),
                    mCommonParams);
        } else if (entrance == 1){
            ApiManager.getInstance().feed(callback, params.thirdScene(mWidgetParams.mScene), mCommonParams);
        }
    }

    /**
     * Replaces the response list with a copy that has no video cards, keeping the order; a null
     * list is left as it is.
     */
    private void filterVideoCard(FeedRsp data) {
        //过滤掉视频卡片
        if (data.getData() == null) {
            return;
        }
        List<Feed> newsFeedList = new ArrayList<>();
        for (Feed feed : data.getData()) {
            if (!feed.isType4VideoCard()) {
                newsFeedList.add(feed);
            }
        }
        data.setData(newsFeedList);
    }

    /**
     * Parses the raw response and keeps every "data" entry whose cell_type is not 1871; entries
     * that have no cell_type read as -1 and are kept.
     */
    private void saveNewsDataCache(String strJson) {
        JSONObject jsonObject = JSON.build(strJson);
        JSONArray jsonArrayData = JSON.getJsonArray(jsonObject, "data");
        JSONArray newsData = JSON.buildArr();
        if (jsonObject != null && jsonArrayData != null) {
            int len = jsonArrayData.length();
            for (int i = 0; i < len; i++) {
                JSONObject data = jsonArrayData.optJSONObject(i);
                // 原样保留数据，过滤掉 cell_type 为 1871 的条目
                if (JSON.getInt(data, "cell_type", -1) != 1871) {
                    newsData.put(data);
                }
            }
        }

        // On open or refresh the category's cache is replaced, encoded with a fresh salt stored
        // under "key_salt". An empty filtered page leaves the old cache in place.
        if (mDataIndex == 0) {
            if (newsData.length() > 0) {
                String salt = Encrypt.salt();
                SP.newsCache().put(mCategory, Encrypt.encode(newsData.toString(), salt));
                SP.newsCache().put("key_salt", salt);
            }
        } else {
            // On load-more, new entries are appended to the decoded cache until it holds 20.
            // Example: with 15 cached and 8 new, 5 are added. If there is no cache, nothing is
            // written.
            String data = SP.newsCache().getString(mCategory);
            String salt = SP.newsCache().getString("key_salt");
            if (TextUtils.isEmpty(data)) {
                return;
            }

            data = Encrypt.decode(data, salt);
            JSONArray cacheJson = JSON.buildArr(data);
            try {
                if (cacheJson != null) {
                    for (int i = 0; i < newsData.length(); i++) {
                        // The cache length grows on each put, so items are appended until the cap.
                        if (cacheJson.length() >= LOCAL_NEWS_CACHE_SIZE) {
                            break;
                        }
                        cacheJson.put(newsData.get(i));
                    }

                    // Re-encoded with the same salt it was decoded with; a JSONException skips
                    // this write.
                    SP.newsCache().put(mCategory, Encrypt.encode(cacheJson.toString(), salt));
                }
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void attach(NewsContract.View view) {
        super.attach(view);
        // Ad-arrival events are listened for while a view is attached.
        DPBus.getInstance().addListener(mBusListener);
    }

    @Override
    public void detach() {
        super.detach();
        DPBus.getInstance().removeListener(mBusListener);
        // Also cancels a pending first-ad delivery, so a held page cannot reach a detached view.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on the main looper; removing WHAT_MSG_FIRST_AD first drops the second message when both
     * the bus event and the timeout have posted one.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == WHAT_MSG_FIRST_AD) {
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
     * Builds the view's list by putting FeedAdModel placeholders before items: the first ad at
     * firstAdPos, the second once mCountAd reaches followAdPos - 1, and later ones every time it
     * reaches followSep - 1. Returns null for null input.
     */
    private List<Object> inflateAd(List<Feed> data) {
        if (data == null) {
            return null;
        }

        // In mix mode the items are copied unchanged and no placeholders are added.
        if (DPToolUtil.isNewsMixAdLogic(mCategory)) {
            // 混插广告逻辑不在这里处理
            List<Object> list = new ArrayList<>();
            for (Object o : data) {
                list.add(o);
            }
            return list;
        }

        int firstAdPos = SettingData.getInstance().getNewsFirstAdPos();
        int followSep = SettingData.getInstance().getNewsFollowSep();
        int followAdPos = SettingData.getInstance().getNewsFollowAdPos();
        // The first ad is pushed past leading stuck items. Example: three stuck items and
        // firstAdPos 3 give stickCount 3, so firstAdPos becomes 4 and the ad lands right after
        // them.
        if (mIsFirstAd) {
            int stickCount = data.size();
            for (int i = 0; i < data.size(); i++) {
                Feed feed = data.get(i);
                if (!feed.isStick() && !feed.isStickProtect()) {
                    stickCount = i;
                    break;
                }
            }
            // front stick
            firstAdPos = Math.max(firstAdPos, stickCount + 1);
        }
        // index counts the ads inserted in this call and is used to ask AdManager whether the next
        // ad is available.
        int index = 0;
        List<Object> list = new ArrayList<>();
        for (Feed feed : data) {
            ++mCountAd;
            ++mAdIndex;
            // Example with firstAdPos 3 on a fresh list: items 1 and 2 raise mCountAd to 2, item 3
            // raises it to 3, and the ad is added before item 3, giving f1, f2, ad, f3.
            if (mIsFirstAd && mCountAd >= firstAdPos) {
                mIsFirstAd = false;
                if (AdManager.inst().hasAd(mAdKey, index)) {
                    insertAd(list);
                    ++index;
                    ++mAdIndex;
                } else {
                    // When no ad is available the slot is still used up: the flag changes and a
                    // fill failure is reported, but mCountAd is not reset.
                    sendAdFillFail(firstAdPos, followSep, followAdPos);
                }
            } else if (!mIsFirstAd && mIsSecondAd && mCountAd >= followAdPos - 1) {
                mIsSecondAd = false;
                if (AdManager.inst().hasAd(mAdKey, index)) {
                    insertAd(list);
                    ++index;
                    ++mAdIndex;
                } else {
                    sendAdFillFail(firstAdPos, followSep, followAdPos);
                }
            } else if (!mIsFirstAd && !mIsSecondAd && mCountAd >= followSep - 1) {
                if (AdManager.inst().hasAd(mAdKey, index)) {
                    insertAd(list);
                    ++index;
                    ++mAdIndex;
                } else {
                    sendAdFillFail(firstAdPos, followSep, followAdPos);
                }
            }
            list.add(feed);
        }
        return list;
    }

    /**
     * Resetting mCountAd here starts the spacing count for the next ad.
     */
    private void insertAd(List<Object> list) {
        mCountAd = 0;
        list.add(new FeedAdModel());
    }

    /**
     * When an ad arrives for this presenter's code id, the delayed delivery is replaced by an
     * immediate one and the listener removes itself. If mCodeId is null, every event is ignored.
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent busEvent) {
            if (busEvent instanceof BEAdCome) {
                BEAdCome adCome = (BEAdCome) busEvent;
                if (mCodeId != null && mCodeId.equals(adCome.getCodeId())) {
                    mHandler.removeMessages(WHAT_MSG_FIRST_AD);
                    DPBus.getInstance().removeListener(this);
                    mHandler.sendEmptyMessage(WHAT_MSG_FIRST_AD);
                }
            }
        }
    };

    public void setParams(DPWidgetNewsParams params, String category, NewsLog newsLog, boolean isOneTab,
                          Map<String, Object> commonParams, int tabIndex) {
        mIsOneTab = isOneTab;
        mNewsLog = newsLog;
        mCategory = category;
        mWidgetParams = params;
        mCommonParams = commonParams;
        mTabIndex = tabIndex;
    }

    /**
     * With a null key and params present, builds a key for the list-ad code id with a width in dp
     * of the screen width minus twice the padding and a height of 0, and registers a mix ad loader
     * of type 2. Otherwise it stores the given key as it is.
     */
    public void setAdKey(AdKey adKey) {
        if (adKey == null && mWidgetParams != null) {
            mAdKey = AdKey.obtain(mWidgetParams.mScene)
                    .codeId(mWidgetParams.mNewsListAdCodeId)
                    .commonParams(mCommonParams)
                    .paramsCode(mWidgetParams.hashCode())
                    .category(mCategory)
                    .width(UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext()) - mWidgetParams.mPadding * 2))
                    .height(0);
            AdManager.inst().buildMixAdLoader(2, mAdKey,
                    mWidgetParams == null ? null : mWidgetParams.mAdListener);
        } else {
            mAdKey = adKey;
        }
        if (mAdKey != null) {
            // This code id is what the bus listener matches ad-arrival events against.
            mCodeId = mAdKey.getCodeId();
        }
    }

    /**
     * Holds a response, and whether it came from a refresh, until the first ad arrives or the
     * timeout fires.
     */
    private static class FirstFeed {
        boolean mIsRefresh;
        FeedRsp mFeedRsp;

        FirstFeed(boolean isRefresh, FeedRsp feedRsp) {
            mIsRefresh = isRefresh;
            mFeedRsp = feedRsp;
        }
    }

    /**
     * Times a request with elapsedRealtime, which is monotonic and so not affected by changes to
     * the wall clock.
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

    /**
     * Forwards a failure to the listener, adding req_id in an extra map only when a response body
     * exists.
     */
    private void onResponseFail(int code, String message, FeedRsp feedRsp) {
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            if (feedRsp == null) {
                mWidgetParams.mListener.onDPRequestFail(code, message, null);
                LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + message);
            } else {
                Map<String, Object> extra = new HashMap<>();
                extra.put("req_id", feedRsp.getRequestId());
                mWidgetParams.mListener.onDPRequestFail(code, message, extra);
                LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + message + ", map = " + extra.toString());
            }
        }
    }

    /**
     * Reports each item's metadata to the listener. A null response or an empty list is reported
     * as a DATA_ERROR failure even though the API call succeeded. On tabs other than 0 the list
     * has already been filtered of video cards.
     */
    private void onResponseSuccess(FeedRsp feedRsp) {
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            if (feedRsp == null) {
                mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR), null);
                LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(ErrCode.DATA_ERROR));
            } else {
                List<Map<String, Object>> list = new ArrayList<>();
                List<Feed> data = feedRsp.getData();
                if (data != null && !data.isEmpty()) {
                    Map<String, Object> map = new HashMap<>();
                    for (Feed feed : data) {

                        map.put("req_id", feedRsp.getRequestId());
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
                        // A new map for each item keeps the list entries from sharing one map.
                        map = new HashMap<>();
                    }
                    mWidgetParams.mListener.onDPRequestSuccess(list);
                    for (int i = 0; i < list.size(); i++) {
                        LG.d(TAG, "onDPRequestSuccess i = " + i + ", map = " + list.get(i).toString());
                    }
                } else {
                    mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR), null);
                    LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(ErrCode.DATA_ERROR));
                }
            }
        }
    }

    /**
     * Always writes the fill-failure log; the listener is called only when both an ad listener and
     * an ad key exist.
     */
    private void sendAdFillFail(int firstAdPos, int followSep, int followAdPos) {
        AdLog.getInstance().sendAdFillFail(mAdKey, firstAdPos, followSep, followAdPos, mAdIndex);
        if (mWidgetParams != null && mWidgetParams.mAdListener != null) {
            if (mAdKey != null) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("ad_id", mAdKey.getCodeId());
                extra.put("ad_first_pos", firstAdPos);
                extra.put("ad_follow_sep", followSep);
                extra.put("ad_follow_pos", followAdPos);
                mWidgetParams.mAdListener.onDPAdFillFail(extra);
            }
        }
    }

    /**
     * Gets or creates the entry, so a callback that finds no entry still gets one and never null.
     */
    @NonNull
    private Log getLog(int key) {
        Log log = mMapTime.get(key);
        if (log == null) {
            log = new Log();
            mMapTime.put(key, log);
        }
        return log;
    }

    private void removeLog(int key) {
        mMapTime.remove(key);
    }
}
