/*
 * Shows an interstitial ad in the news feed on a timer. The constructor registers a bus listener
 * and, unless the awake setting is -1, posts a first show after that many seconds. Each show
 * attempt checks the visibility gates. If an ad is cached, it sends a BENewsInsertShow event that
 * carries a loop task. If not, it requests a load and waits for a matching BEAdCome event to
 * retry. After the ad closes or the loop task runs, doLoop reposts the next show after the loop
 * interval, if looping is on. release() stops both timers and detaches the listener.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.os.Handler;

import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
import com.bytedance.sdk.dp.model.ev.BENewsInsertShow;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;

class InsertTimerTask {
    private static final String TAG = "InsertTimerTask";

    private final Handler mHandler;
    private final AdKey mAdKey;

    /**
     * Cleared by release() or by an awake value of -1. Once false, show() and doLoop() return at
     * once, so no new timer is ever posted.
     */
    private boolean mIsEnable = true;

    /**
     * Set only when a show found no ad and requested one. The bus listener acts on a matching
     * BEAdCome only while this is true, and clears it first so a repeated event does not trigger a
     * second show.
     */
    private boolean mMaybeShow = false;
    private boolean mCanShow4Tab = true;
    /**
     * A counter rather than a flag, so several detail screens can each opt in. Shows stay allowed
     * while the count is above zero.
     */
    private int mCanShow4ActivityDetail;

    InsertTimerTask(Handler handler, AdKey adKey) {
        mHandler = handler;
        mAdKey = adKey;

        // The listener is removed only in release(), so every instance must be released to detach
        // from the shared bus.
        DPBus.getInstance().addListener(mBusListener);

        init();
    }

    public void setCanShow4Tab(boolean canShow4Tab) {
        this.mCanShow4Tab = canShow4Tab;
    }

    /**
     * Each true call adds one and each false call removes one, clamped at zero. For example, true,
     * true, false leaves 1, so shows remain allowed; false on 0 stays 0.
     */
    public void setCanShow4ActivityDetail(boolean canShow4ActivityDetail) {
        if (canShow4ActivityDetail) {
            mCanShow4ActivityDetail += 1;
        } else {
            mCanShow4ActivityDetail -= 1;
        }
        if (mCanShow4ActivityDetail < 0) {
            mCanShow4ActivityDetail = 0;
        }
    }

    public void release() {
        mIsEnable = false;
        DPBus.getInstance().removeListener(mBusListener);

        // Both runnables are cancelled so neither a pending first show nor a pending loop fires
        // after release.
        mHandler.removeCallbacks(mLoopRunnable);
        mHandler.removeCallbacks(mFirstShowRunnable);
    }

    private void init() {
        int awake = SettingData.getInstance().getAdNewsInsertAwake();
        LG.d(TAG, "news interaction awake: " + awake);

        // -1 disables the task entirely. Any other value is seconds until the first show; for
        // example, 5 posts mFirstShowRunnable after 5000 ms.
        if (awake == -1) {
            mIsEnable = false;
        } else {
            mHandler.removeCallbacks(mFirstShowRunnable);
            mHandler.postDelayed(mFirstShowRunnable, awake * 1000L);
        }
    }

    private void show() {
        if (!mIsEnable) {
            return;
        }

        // Shows are blocked only when the tab is not showable and no detail screen has opted in.
        // The attempt is then rescheduled through doLoop instead of being dropped.
        if (!mCanShow4Tab && mCanShow4ActivityDetail <= 0) {
            LG.d(TAG, "not can show result: " + mCanShow4Tab + ", " + mCanShow4ActivityDetail);
            // skip cur, wait next loop
            doLoop();
            return;
        }

        IDPAd ad = AdManager.inst().getAd(mAdKey);
        // With no cached ad, the timers are cancelled and a load is requested. The next show then
        // comes from the bus listener when the ad arrives, not from a timer.
        if (ad == null) {
            mMaybeShow = true;
            mHandler.removeCallbacks(mLoopRunnable);
            mHandler.removeCallbacks(mFirstShowRunnable);

            AdManager.inst().hasAd(mAdKey, 0);
        } else {
            mMaybeShow = false;

            ad.setFullVideoListener(new IDPAd.FullVideoListener() {
                @Override
                public void onAdShow(IDPAd ad) {
                    LG.d(TAG, "onAdShow");
                }

                @Override
                public void onAdVideoBarClick(IDPAd ad) {
                    LG.d(TAG, "onAdVideoBarClick");
                }

                @Override
                public void onAdClose(IDPAd ad) {
                    LG.d(TAG, "onAdClose");

                    // Closing the ad restarts the loop timer.
                    doLoop();
                }

                @Override
                public void onVideoComplete(IDPAd ad) {
                    LG.d(TAG, "onVideoComplete");
                }

                @Override
                public void onSkippedVideo(IDPAd ad) {
                    LG.d(TAG, "onSkippedVideo");
                }
            });

            BENewsInsertShow e = new BENewsInsertShow();
            e.setCode(mAdKey.getParamsCode());
            e.setCodeId(mAdKey.getCodeId());
            e.setAd(ad);
            // The task passed with the event also restarts the loop, so whoever handles the event
            // can resume the cycle.
            e.setTask(new Runnable() {
                @Override
                public void run() {
                    doLoop();
                }
            });
            e.send();
        }
    }

    private void doLoop() {
        if (!mIsEnable) {
            return;
        }

        LG.d(TAG, "news interaction loop: " + SettingData.getInstance().isAdNewsInsertLoopEnable());
        LG.d(TAG, "news interaction loop: " + SettingData.getInstance().getAdNewsInsertLoopSec());

        boolean loopEnable = SettingData.getInstance().isAdNewsInsertLoopEnable();
        if (loopEnable) {
            int loopSec = SettingData.getInstance().getAdNewsInsertLoopSec();
            // Negative seconds are clamped to 0, so the next show is posted with no delay. For
            // example, 30 gives a 30000 ms delay.
            loopSec = Math.max(loopSec, 0);

            // Removing before posting keeps at most one loop pending, even when onAdClose and the
            // event task both call doLoop.
            mHandler.removeCallbacks(mLoopRunnable);
            mHandler.postDelayed(mLoopRunnable, loopSec * 1000L);
        } else {
            mHandler.removeCallbacks(mLoopRunnable);
        }
    }

    private final IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent e) {
            if (e instanceof BEAdCome) {
                String codeId = ((BEAdCome) e).getCodeId();
                // Only arrivals for this task's code id count.
                if (codeId != null && mAdKey != null && codeId.equals(mAdKey.getCodeId())) {
                    if (mMaybeShow) {
                        mMaybeShow = false;
                        mHandler.removeCallbacks(mLoopRunnable);
                        mHandler.removeCallbacks(mFirstShowRunnable);

                        show();
                    }
                }
            }
        }
    };

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    private final Runnable mFirstShowRunnable = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };
}
