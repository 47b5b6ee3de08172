package com.bytedance.sdk.dp.core.business.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.ev.BEAdSdkInit;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Whether the host's ad SDK has finished its start. Widgets that need ads first wait for it:
 * BEAdSdkInit is posted once it is up (checked every half second while someone waits).
 */
public final class AdSdkInitManager {
    private static final long CHECK_INTERVAL = 500L;
    private static final long MAX_WAIT = 10_000L;
    /** Extra wait for the first ad of a feed page when the ad SDK has just started. */
    private static final long DELAY_NO_MIX = 500L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStartTime;
    private boolean mWatching;

    private AdSdkInitManager() {
    }

    public static AdSdkInitManager inst() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final AdSdkInitManager INSTANCE = new AdSdkInitManager();
    }

    public boolean isInitSuccess() {
        return TTAdSdk.isInitSuccess();
    }

    /** True while the ad SDK is not up; starts watching for it. */
    public boolean needWaitSdkInit() {
        if (isInitSuccess()) {
            return false;
        }
        watch(SystemClock.elapsedRealtime());
        return true;
    }

    private synchronized void watch(final long since) {
        if (mWatching) {
            return;
        }
        mWatching = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isInitSuccess()) {
                    synchronized (AdSdkInitManager.this) {
                        mWatching = false;
                    }
                    new BEAdSdkInit().send();
                } else if (SystemClock.elapsedRealtime() - since < MAX_WAIT) {
                    mHandler.postDelayed(this, CHECK_INTERVAL);
                } else {
                    synchronized (AdSdkInitManager.this) {
                        mWatching = false;
                    }
                }
            }
        }, CHECK_INTERVAL);
    }

    public long getDelay4NoMix() {
        return isInitSuccess() ? 0L : DELAY_NO_MIX;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    /** Logs how long a widget waited for the ad SDK since setStartTime. */
    public void reportInitDelayDuration() {
        if (mStartTime <= 0) {
            return;
        }
        BLogAgent.build("nounsdk_ad", "ad_sdk_init_delay", null, null)
                .putLong("duration", SystemClock.elapsedRealtime() - mStartTime)
                .send();
        mStartTime = 0;
    }
}
