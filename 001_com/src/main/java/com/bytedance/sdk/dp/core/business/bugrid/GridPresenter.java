/*
 * Requests grid feed pages, interleaves ad placeholder items among the returned feeds, and hands
 * the mixed list to the attached view. Only one request runs at a time, guarded by mIsLoading.
 * When no ad is ready for the first slot, the response is held in a FirstFeed. It is then
 * delivered on a matching BEAdCome bus event or a main-thread timeout, whichever comes first.
 * setParams and setAdKey must be called before loading, and each result is also reported to the
 * host's listener as maps.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.AdSdkInitManager;
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract;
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

class GridPresenter extends PresenterAbstract<GridContract.View> implements GridContract.Presenter, WeakHandler.IHandler {

    private static final String TAG = "GridPresenter";

    /**
     * Stays set while a response waits for its first ad, so loadMore and loadRefresh calls in that
     * window are dropped.
     */
    private boolean mIsLoading = false;
    /**
     * Placement state kept across pages: first slot, then second slot, then repeating slots.
     * mCountAd counts feeds since the last inserted ad, and a refresh resets all three.
     */
    private boolean mIsFirstAd = true;
    private boolean mIsSecondAd = true;
    private int mCountAd = 0;
    /**
     * Running position in the mixed list across all pages, advanced per feed and per inserted ad
     * and never reset; it is only reported with fill failures.
     */
    private int mAdIndex = -1;
    private AdKey mAdKey;
    private String mCodeId;

    /**
     * Messages are handled on the main looper, so the delayed first-ad delivery in handleMsg runs
     * on the UI thread.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    private static final int WHAT_MSG_FIRST_AD = 1;
    private FirstFeed mFirstFeed;

    private DPWidgetGridParams mWidgetParams;
    private String mCategory;
    private boolean mIsFirstRequest = true;

    @Override
    public void loadMore(boolean isPreload) {
        load(false, false, isPreload);
    }

    @Override
    public void loadRefresh(boolean isUrgeStay) {
        load(true, isUrgeStay, false);
    }

    private void load(final boolean isRefresh, boolean isUrgeStay, final boolean isPreload) {
        if (mIsLoading) return;
        mIsLoading = true;
        if (mWidgetParams != null && mWidgetParams.mListener != null) {
            mWidgetParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }

        String apiType;
        // The first request is sent as open even when it is a refresh. mIsFirstRequest flips only
        // on success, so a failed first request is retried as open.
        if (mIsFirstRequest) {
            apiType = "open";
        } else if (isRefresh) {
            apiType = "refresh";
        } else {
            apiType = "loadmore";
        }
        // mWidgetParams.mScene is read while building the request, so setParams must come before
        // any load.
        ApiManager.getInstance().feed(new IApiCallback<FeedRsp>() {
                                          @Override
                                          public void onApiSuccess(FeedRsp response) {
                                              mIsFirstRequest = false;
                                              LG.d(TAG, "grid response: " + (response.getData() == null ? 0 : response.getData().size()));
                                              if (isRefresh) {
                                                  // A refresh starts placement over and drops any
                                                  // response from an earlier request still waiting for
                                                  // its first ad.
                                                  mIsFirstAd = true;
                                                  mIsSecondAd = true;
                                                  mCountAd = 0;
                                                  mFirstFeed = null;// 停止第一次广告加载
                                              }
                                              // 当前时机有广告就展示，没有就等待，超时就算了
                                              if (mIsFirstAd && !AdManager.inst().hasAd(mAdKey, 0)) {
                                                  // The response is parked and the bus listener
                                                  // re-added. The view then gets it after 500ms plus
                                                  // the ad SDK's delay, or sooner on a BEAdCome;
                                                  // mIsLoading stays true meanwhile.
                                                  mFirstFeed = new FirstFeed(isRefresh, isPreload, response);
                                                  if (mView != null) {
                                                      DPBus.getInstance().addListener(mBusListener);
                                                  }
                                                  mHandler.sendEmptyMessageDelayed(WHAT_MSG_FIRST_AD,
                                                          500L + AdSdkInitManager.inst().getDelay4NoMix());
                                              } else {
                                                  // Otherwise the list is mixed and delivered at once,
                                                  // and the bus listener is no longer needed.
                                                  DPBus.getInstance().removeListener(mBusListener);
                                                  mIsLoading = false; // 要设置在 mView.onLoadRefresh 前面，这样 onLoadRefresh 里回调 loadMore 接口可以继续加载
                                                  if (mView != null) {
                                                      mView.onLoadRefresh(0, isRefresh, isPreload, inflateAd(response.getData()));
                                                  }
                                              }
                                              // Runs in both branches, so the host listener hears
                                              // of success before a parked response reaches the
                                              // view.
                                              onResponseSuccess(response);
                                          }

                                          @Override
                                          public void onApiFailure(int code, String message, @Nullable FeedRsp response) {
                                              LG.d(TAG, "grid error: " + code + ", " + message);
                                              mIsLoading = false;
                                              if (mView != null) {
                                                  mView.onLoadRefresh(code, isRefresh, isPreload, null);
                                              }
                                              onResponseFail(code, message, response);
                                          }
                                      },
                FeedReqParams.build().requestType(apiType).thirdScene(mWidgetParams.mScene).category(mCategory)
                        .urgeStay(isUrgeStay ? "1" : "0"), null);
    }

    public void setParams(DPWidgetGridParams params, String category) {
        mWidgetParams = params;
        mCategory = category;
    }

    public void setAdKey(AdKey adKey) {
        mAdKey = adKey;
        if (mAdKey != null) {
            mCodeId = mAdKey.getCodeId();
        }
    }

    @Override
    public void attach(GridContract.View view) {
        super.attach(view);
        // The bus listener is registered while attached. detach removes it and cancels any pending
        // first-ad message, so nothing is delivered to a detached view.
        DPBus.getInstance().addListener(mBusListener);
    }

    @Override
    public void detach() {
        super.detach();
        DPBus.getInstance().removeListener(mBusListener);
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Returns null for null input. Slot settings come from the double-feed values when mCardStyle
     * is 2. Each feed bumps mCountAd, and once the current slot's threshold is reached an ad is
     * placed before that feed. For example, with firstAdPos 3, followAdPos 6 and followSep 5 on a
     * fresh list, ads go before feeds 3, 8 and 12.
     */
    private List<Object> inflateAd(List<Feed> origin) {
        if (origin == null) return null;
        int followSep = SettingData.getInstance().getGridFollowSep();
        int firstAdPos = SettingData.getInstance().getGridFirstAdPos();
        int followAdPos = SettingData.getInstance().getGridFollowAdPos();
        if (mWidgetParams != null && mWidgetParams.mCardStyle == 2) {
            followSep = SettingData.getInstance().getDoubleFeedFollowSep();
            firstAdPos = SettingData.getInstance().getDoubleFeedFirstAdPos();
            followAdPos = SettingData.getInstance().getDoubleFeedFollowAdPos();
        }
        List<Object> feedList = new ArrayList<>();
        int index = 0;
        for (Feed feed : origin) {
            mCountAd++;
            mAdIndex++;
            // The first and second slot flags clear even when no ad is ready, so each miss is
            // logged once and placement moves on. Repeating slots instead retry, and log a miss,
            // on every later feed until an ad is ready.
            if (mIsFirstAd && mCountAd >= firstAdPos) {
                mIsFirstAd = false;
                // index counts the ads inserted in this call and is the position hasAd is asked
                // about.
                if (AdManager.inst().hasAd(mAdKey, index)) {
                    insertAd(feedList);
                    index++;
                    mAdIndex++;
                } else {
                    sendAdFillFail(firstAdPos, followSep, followAdPos);
                }
            } else if (!mIsFirstAd && mIsSecondAd && mCountAd >= followAdPos - 1) {
                mIsSecondAd = false;
                if (AdManager.inst().hasAd(mAdKey, index)) {
                    insertAd(feedList);
                    index++;
                    mAdIndex++;
                } else {
                    sendAdFillFail(firstAdPos, followSep, followAdPos);
                }
            } else if (!mIsFirstAd && !mIsSecondAd && mCountAd >= followSep - 1) {
                if (AdManager.inst().hasAd(mAdKey, index)) {
                    insertAd(feedList);
                    index++;
                    mAdIndex++;
                } else {
                    sendAdFillFail(firstAdPos, followSep, followAdPos);
                }

            }
            feedList.add(feed);
        }
        return feedList;
    }

    private void insertAd(List<Object> feedList) {
        // Resetting here means only an inserted ad restarts the count toward the next slot.
        mCountAd = 0;
        feedList.add(new FeedAdModel());
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == WHAT_MSG_FIRST_AD) {
            // Clears any other queued copy so that a timeout and a bus event cannot deliver twice.
            mHandler.removeMessages(WHAT_MSG_FIRST_AD);
            mIsLoading = false; // 要放到 mView.onLoadRefresh 前面，这样在 onLoadRefresh 里可以继续调用 loadMore
            // If nothing is parked, the message only ends the loading state.
            if (mView != null && mFirstFeed != null) {
                LG.d(TAG, "FeedApi.onApiSuccess: first ad come");
                mView.onLoadRefresh(0, mFirstFeed.mIsRefresh, mFirstFeed.mIsPreload,
                        inflateAd(mFirstFeed.mFeedRsp.getData()));
                mFirstFeed = null;
            }
        }
    }

    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BEAdCome) {
                BEAdCome adCome = (BEAdCome) event;
                // Only an ad for this presenter's code id counts. The listener removes itself and
                // posts the message rather than delivering directly, so delivery always goes
                // through handleMsg on the main looper.
                if (mCodeId != null && mCodeId.equals(adCome.getCodeId())) {
                    mHandler.removeMessages(WHAT_MSG_FIRST_AD);
                    DPBus.getInstance().removeListener(this);
                    mHandler.sendEmptyMessage(WHAT_MSG_FIRST_AD);
                }
            }
        }
    };

    /**
     * Response held back until the first ad is ready, plus the two flags needed to deliver it
     * later.
     */
    private static class FirstFeed {
        public FirstFeed(boolean isRefresh, boolean isPreload, FeedRsp feedRsp) {
            mIsRefresh = isRefresh;
            mIsPreload = isPreload;
            mFeedRsp = feedRsp;
        }

        boolean mIsRefresh;
        boolean mIsPreload;
        FeedRsp mFeedRsp;
    }

    private void onResponseFail(int code, String msg, FeedRsp feedResponse) {
        if (mWidgetParams == null || mWidgetParams.mListener == null) {
            return;
        }
        // The request id is passed only when the failed call still returned a response body.
        if (feedResponse == null) {
            mWidgetParams.mListener.onDPRequestFail(code, msg, null);
            LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("req_id", feedResponse.getRequestId());
            mWidgetParams.mListener.onDPRequestFail(code, msg, map);
            LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + map.toString());
        }
    }

    private void onResponseSuccess(FeedRsp feedResponse) {
        if (mWidgetParams == null || mWidgetParams.mListener == null) {
            return;
        }
        if (feedResponse == null) {
            mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR), null);
            LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(ErrCode.DATA_ERROR));
        } else {
            List<Feed> feedList = feedResponse.getData();
            // A successful call with no feeds is reported to the host as a data error.
            if (feedList == null || feedList.isEmpty()) {
                mWidgetParams.mListener.onDPRequestFail(ErrCode.DATA_ERROR, ErrCode.msg(ErrCode.DATA_ERROR), null);
                LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrCode.msg(ErrCode.DATA_ERROR));
                return;
            }
            List<Map<String, Object>> mapList = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // One map per feed, each a fresh HashMap so no two entries share state. author_name is
            // present only when the feed has user info.
            for (Feed feed : feedList) {
                map.put("req_id", feedResponse.getRequestId());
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
                mapList.add(map);
                map = new HashMap<>();
            }
            mWidgetParams.mListener.onDPRequestSuccess(mapList);
            for (int i = 0; i < mapList.size(); i++) {
                Map<String, Object> item = mapList.get(i);
                LG.d(TAG, "onDPRequestSuccess i = " + i + ", map = " + item.toString());
            }
        }
    }

    private void sendAdFillFail(int adFirstPos, int adFollowSep, int adFollowPos) {
        AdLog.getInstance().sendAdFillFail(mAdKey, adFirstPos, adFollowSep, adFollowPos, mAdIndex);
        // The fill failure is always logged, but the host ad listener hears of it only when
        // params, ad listener and ad key are all set.
        if (mWidgetParams != null && mWidgetParams.mAdListener != null && mAdKey != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("ad_id", mAdKey.getCodeId());
            map.put("ad_first_pos", adFirstPos);
            map.put("ad_follow_sep", adFollowSep);
            map.put("ad_follow_pos", adFollowPos);
            mWidgetParams.mAdListener.onDPAdFillFail(map);
        }
    }
}
