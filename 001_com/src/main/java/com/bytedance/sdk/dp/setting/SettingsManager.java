/*
 * Coordinates loading the remote settings and notifying listeners. The singleton's constructor
 * initialises SettingsCache, so data persisted earlier is available before any request.
 * loadSettings throttles requests and then calls SettingApi.loadSettingCfg. A reply whose
 * update_time is newer than the cached one is stored through SettingsCache, in memory and in the
 * background to preferences. Its JSON data is then passed to every registered listener.
 * registerListener immediately replays the cached data, so a late listener still receives the last
 * known config. The params provider should be set before loading, because SettingApi.buildParams
 * reads it.
 */
package com.bytedance.sdk.dp.setting;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.List;

public class SettingsManager {
    // Singleton
    private volatile static SettingsManager instance;

    /**
     * Loading the persisted cache here ensures getCache reflects stored settings as soon as the
     * manager exists.
     */
    private SettingsManager() {
        SettingsCache.getInstance().init();
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    private List<OnSettingsUpdateListener> listeners = new ArrayList<>();

    /**
     * A listener already in the list is not added twice. It still receives the cached data on each
     * call, when a cache exists.
     */
    public void registerListener(OnSettingsUpdateListener listener) {

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        SettingCfg cfg = SettingsCache.getInstance().getCache();
        if (cfg != null) {
            listener.onSettingsUpdate(SettingsCache.getInstance().getCache().getData());
        }
    }

    public void unregisterListener(OnSettingsUpdateListener listener) {
        listeners.remove(listener);
    }

    private ISettingsApiParamsProvider provider;

    public void setSettingsApiParamsProvider(ISettingsApiParamsProvider provider) {
        this.provider = provider;
    }

    public ISettingsApiParamsProvider getSettingsApiParamsProvider() {
        return provider;
    }

    private static final int GAP_1S = 1000;
    private static final int GAP_1200S = 1200 * 1000;
    private static final String TAG = "SettingPresenter";

    private boolean mIsLoading = false;
    private long mLastTime = -1L;
    private boolean mHasSuccess = false;

    /**
     * Skips the call while a request is in flight or too soon after the last attempt. The gap is 1
     * s until the first successful response and 1200 s after it. For example, a call 5 s after a
     * success is ignored, while a call 5 s after a failure proceeds.
     */
    public void loadSettings() {
        if (mIsLoading) {
            return;
        }
        int gap = GAP_1S;
        if (mHasSuccess) {
            gap = GAP_1200S;
        }
        // mLastTime starts at -1, so the very first call is never throttled.
        if (mLastTime > 0 && System.currentTimeMillis() - mLastTime < gap) {
            return;
        }

        mIsLoading = true;
        // The time is recorded before the request, so failed attempts also start the throttle
        // window.
        mLastTime = System.currentTimeMillis();
        SettingApi.loadSettingCfg(new IApiCallback<SettingRsp>() {
            @Override
            public void onApiSuccess(SettingRsp data) {
                mIsLoading = false;
                if (data == null) {
                    LG.d(TAG, "setting req error1");
                    return;
                }

                // A null config still counts as a success for the longer throttle gap.
                mHasSuccess = true;
                SettingCfg settingCfg = data.getData();

                if (settingCfg == null) {
                    LG.d(TAG, "setting req error2");
                    return;
                }

                // Only strictly newer configs are applied. With a cached time of 100, a received
                // time of 100 is skipped and 101 is applied.
                if (settingCfg.getUpdateTime() <= SettingsCache.getInstance().getUpdateTime()) {
                    LG.d(TAG, "setting unchanged no need to update");
                    return;
                }

                LG.d(TAG, "setting change then update");
                // Updates memory at once and writes preferences in the background before listeners
                // are told.
                SettingsCache.getInstance().saveCache(true, settingCfg.getData(), settingCfg);
                for (OnSettingsUpdateListener listener : listeners) {
                    listener.onSettingsUpdate(settingCfg.getData());
                }
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable SettingRsp data) {
                LG.d(TAG, "setting error: " + code + ", " + msg);
                // Failures only clear the loading flag. The cache and listeners are left
                // untouched.
                mIsLoading = false;
            }
        });
    }

}
