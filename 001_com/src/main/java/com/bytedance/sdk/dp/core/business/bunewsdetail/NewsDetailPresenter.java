/*
 * Loads the related-articles list under a news detail page and mixes ad placeholders into it.
 * loadRelated requests the related feed. If the first ad slot has no ad yet, it parks the response
 * in mFirstFeed and shows it either after 500 ms or as soon as a bus event reports an ad for
 * mCodeId, whichever comes first. Both paths go through handleMsg on the main looper. inflateAd
 * inserts FeedAdModel markers at positions read from SettingData. It keeps its counters in fields,
 * so spacing carries over between calls. attach registers the bus listener; detach removes it and
 * drops pending messages.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdLog;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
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

class NewsDetailPresenter extends PresenterAbstract<Contract.View> implements Contract.Presenter, WeakHandler.IHandler {

    private static final String TAG = "NewsDetailPresenter";

    private static final int WHAT_MSG_FIRST_AD = 11;

    private NewsDetailParams mNewsDetailParams;
    private String mCodeId;
    /**
     * The first-slot rule applies while this is true; inflateAd clears it once the first placement
     * has been tried.
     */
    private boolean mIsFirstAd = true;
    /**
     * The follow-slot rule applies while this is true and mIsFirstAd is false; after that, the
     * repeating separator rule takes over.
     */
    private boolean mIsSecondAd = true;
    private boolean mIsLoading = false;
    /**
     * Feeds seen since the last inserted ad; insertAd resets it to 0.
     */
    private int mCountAd = 0;
    /**
     * Running position across feeds and inserted ads; it is reported with each fill failure.
     */
    private int mAdIndex = -1;
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    private FirstFeed mFirstFeed;
    private AdKey mAdKey;

    public void setNewsDetailParams(NewsDetailParams params) {
        mNewsDetailParams = params;
        // mCodeId is later compared with the code id of incoming ad-arrival events; when the
        // params lack widget params, the previous value stays.
        if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null) {
            mCodeId = mNewsDetailParams.mWidgetParams.mRelatedAdCodeId;
        }
    }

    public void setAdKey(AdKey key) {
        mAdKey = key;
    }


    @Override
    public void attach(Contract.View view) {
        super.attach(view);
        DPBus.getInstance().addListener(mBusListener);
    }

    @Override
    public void detach() {
        super.detach();
        DPBus.getInstance().removeListener(mBusListener);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void loadRelated() {
        if (mNewsDetailParams == null || mNewsDetailParams.mWidgetParams == null || mNewsDetailParams.mFeed == null) {
            return;
        }
        // Keeps overlapping requests out; the flag is cleared on failure, on direct delivery, or
        // in handleMsg.
        if (mIsLoading) {
            return;
        }

        mIsLoading = true;
        long rootGroupId = mNewsDetailParams.mRootGroupId;
        // When no root id was given and the feed is an API stream item, the feed's own group id
        // serves as the root.
        if (rootGroupId == 0 && mNewsDetailParams.mFeed.isApiStream()) {
            rootGroupId = mNewsDetailParams.mFeed.getGroupId();
        }
        ApiManager.getInstance().newsRelated(mNewsDetailParams.mCategory, mNewsDetailParams.mFeed.getGroupId(), mNewsDetailParams.mFeed.getItemId(),
                rootGroupId, new IApiCallback<FeedRsp>() {
                    @Override
                    public void onApiSuccess(FeedRsp rsp) {
                        LG.d(TAG, "NewsRelated.onApiSuccess: " + (rsp.getData() == null ? 0 : rsp.getData().size()));
                        if (mIsFirstAd && !AdManager.inst().hasAd(mAdKey, 0)) {
                            // first ad not ready yet: wait for it briefly before showing the list
                            mFirstFeed = new FirstFeed(rsp);
                            mHandler.sendEmptyMessageDelayed(WHAT_MSG_FIRST_AD, 500);
                        } else {
                            // The list is delivered right away here, so the listener for a late
                            // first ad is no longer needed.
                            DPBus.getInstance().removeListener(mBusListener);
                            mIsLoading = false;
                            if (mView != null) {
                                mView.onLoadRelated(inflateAd(rsp.getData()));
                            }
                        }
                    }

                    @Override
                    public void onApiFailure(int code, String error, @Nullable FeedRsp rsp) {
                        LG.d(TAG, "NewsRelated.onApiFailure: " + code + ", " + error);
                        mIsLoading = false;
                        if (mView != null) {
                            // A null list tells the view the load failed.
                            mView.onLoadRelated(null);
                        }
                    }
                });
    }

    private List<Object> inflateAd(List<Feed> originFeeds) {
        if (originFeeds == null) {
            return null;
        }

        // A stick-protected article gets its feeds copied without any ads, unless the settings
        // allow ads on such articles.
        boolean stickProtect = mNewsDetailParams.isStickProtect() && !SettingData.getInstance().isStickProtectShowAd();
        if (stickProtect) {
            List<Object> list = new ArrayList<>();
            for (Feed feed : originFeeds) {
                list.add(feed);
            }
            return list;
        }

        int firstAdPos = SettingData.getInstance().getArticleDetailRelatedFirstAdPos();
        int adSep = SettingData.getInstance().getArticleDetailRelatedFollowSep();
        int adFollowPos = SettingData.getInstance().getArticleDetailRelatedFollowAdPos();
        // Video articles use their own three position settings in place of the article ones.
        if (mNewsDetailParams != null && mNewsDetailParams.mFeed != null && mNewsDetailParams.mFeed.isHasVideo()) {
            firstAdPos = SettingData.getInstance().getVideoDetailRelatedFirstAdPos();
            adSep = SettingData.getInstance().getVideoDetailRelatedFollowSep();
            adFollowPos = SettingData.getInstance().getVideoDetailRelatedFollowAdPos();
        }
        List<Object> result = new ArrayList<>();
        int slotIndex = 0;
        for (Feed feed : originFeeds) {
            mCountAd++;
            mAdIndex++;
            // Example with firstAdPos 3, adFollowPos 5 and adSep 4, starting from fresh counters
            // and with ads available: the list becomes f1 f2 AD f3 f4 f5 f6 AD f7 f8 f9 AD f10.
            // Each ad goes before the feed that reaches the threshold. Missing the first or follow
            // slot still ends that rule without resetting mCountAd. Missing a separator slot
            // leaves the count high, so the next feed tries again.
            if (mIsFirstAd && mCountAd >= firstAdPos) {
                mIsFirstAd = false;
                // slotIndex counts ads inserted in this call, so each placement asks AdManager
                // about the next ad. The extra mAdIndex step counts the ad's own position.
                if (AdManager.inst().hasAd(mAdKey, slotIndex)) {
                    insertAd(result);
                    slotIndex++;
                    mAdIndex++;
                } else {
                    sendAdFillFail(firstAdPos, adSep, adFollowPos);
                }
            } else if (!mIsFirstAd && mIsSecondAd && mCountAd >= adFollowPos - 1) {
                mIsSecondAd = false;
                if (AdManager.inst().hasAd(mAdKey, slotIndex)) {
                    insertAd(result);
                    slotIndex++;
                    mAdIndex++;
                } else {
                    sendAdFillFail(firstAdPos, adSep, adFollowPos);
                }
            } else if (!mIsFirstAd && !mIsSecondAd && mCountAd >= adSep - 1) {
                if (AdManager.inst().hasAd(mAdKey, slotIndex)) {
                    insertAd(result);
                    slotIndex++;
                    mAdIndex++;
                } else {
                    sendAdFillFail(firstAdPos, adSep, adFollowPos);
                }
            }

            result.add(feed);
        }
        return result;
    }

    /**
     * Resetting the count measures spacing from the latest ad. FeedAdModel is only a marker;
     * RelatedItemAd fetches the real ad when the row is bound.
     */
    private void insertAd(List<Object> result) {
        mCountAd = 0;
        result.add(new FeedAdModel());
    }

    @Override
    public void handleMsg(Message msg) {
        // The same message can come from the 500 ms timeout or from the bus listener. Removing the
        // pending copy and clearing mFirstFeed after use means the parked list is delivered once.
        if (msg.what != WHAT_MSG_FIRST_AD) {
            return;
        }
        mHandler.removeMessages(WHAT_MSG_FIRST_AD);
        if (mFirstFeed != null) {
            // Loading ends even when the view is gone, but the parked response then stays in
            // mFirstFeed.
            mIsLoading = false;
        }
        if (mView != null && mFirstFeed != null) {
            LG.d(TAG, "NewsRelated.onApiSuccess: first ad come");
            mView.onLoadRelated(inflateAd(mFirstFeed.mFeedRsp.getData()));
            mFirstFeed = null;
        }
    }

    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BEAdCome) {
                BEAdCome adCome = (BEAdCome) event;
                // Only an arrival for this screen's related-ad code id counts. The listener
                // cancels the timeout, posts an immediate message and unregisters itself, so it
                // triggers at most once per registration.
                if (mCodeId != null && mCodeId.equals(adCome.getCodeId())) {
                    mHandler.removeMessages(WHAT_MSG_FIRST_AD);
                    DPBus.getInstance().removeListener(this);
                    mHandler.sendEmptyMessage(WHAT_MSG_FIRST_AD);
                }
            }
        }
    };

    /**
     * Wrapper for the related response held back while the first ad is awaited.
     */
    private static class FirstFeed {
        FeedRsp mFeedRsp;

        FirstFeed(FeedRsp rsp) {
            mFeedRsp = rsp;
        }
    }

    /**
     * The miss is always logged through AdLog with the three position settings and mAdIndex. The
     * host's ad listener also gets a map with the code id and those settings, but only when it was
     * supplied and mAdKey is set.
     */
    private void sendAdFillFail(int firstAdPos, int adSep, int adFollowPos) {
        AdLog.getInstance().sendAdFillFail(mAdKey, firstAdPos, adSep, adFollowPos, mAdIndex);
        if (mNewsDetailParams != null && mNewsDetailParams.mWidgetParams != null && mNewsDetailParams.mWidgetParams.mAdListener != null && mAdKey != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("ad_id", mAdKey.getCodeId());
            map.put("ad_first_pos", firstAdPos);
            map.put("ad_follow_sep", adSep);
            map.put("ad_follow_pos", adFollowPos);
            mNewsDetailParams.mWidgetParams.mAdListener.onDPAdFillFail(map);
        }
    }
}
