/*
 * Starts the live SDK once the plugin is loaded and guards against repeated failing starts with a
 * per-source counter kept in the "dp_live" SharedPreferences. init opens the preferences and asks
 * canInit whether the counter is below five and the source is not block-listed. It then increments
 * and commits the counter before starting the SDK. The finish callback initializes commerce,
 * resets the counter to zero and notifies the listener on the main thread. A counter that keeps
 * rising therefore counts starts that never reached the finish callback, and after five of them
 * that source is refused.
 */
package com.bytedance.sdk.dp.proguard.live;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.android.live.base.api.ILiveHostContextParam;
import com.bytedance.android.live.base.api.ILiveInitCallback;
import com.bytedance.android.live.base.api.IOuterLiveRoomService;
import com.bytedance.android.openliveplugin.LivePluginHelper;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.live.vod.TTLiveCardHelper;
import com.bytedance.sdk.dp.proguard.blocklist.BlockListManager;
import com.bytedance.sdk.dp.proguard.liveevent.LiveLogReporter;
import com.bytedance.sdk.dp.proguard.util.AppIdProvider;
import com.bytedance.sdk.dp.utils.LG;

public final class LiveHolder {
    private static final String TAG = "LiveHolder";
    private static final String LIVE_INIT = "LIVE_INIT";
    private static final int MAX_TRY_COUNT = 5;

    /**
     * The only instance; the constructor is private.
     */
    @NonNull
    public static final LiveHolder instance = new LiveHolder();
    /**
     * Static and reassigned on every init; canInit and both record methods skip persistence while
     * it is null.
     */
    private static SharedPreferences prefs;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setPersonalRecommend(boolean need) {
        IOuterLiveRoomService liveService = LivePluginHelper.getLiveRoomService();
        if (liveService != null) {
            liveService.setNeedPersonalRecommend(need);
        } else {
            LG.d(TAG, "Live service not ready!");
        }
    }

    private LiveHolder() {
    }

    public final void init(@NonNull final Context context, @Nullable final ILiveListener liveListener,
                    @NonNull final ClassLoader classLoader, @NonNull final String source) {
        LG.d(TAG, "init douyin login sdk and live sdk");
        // Must come before canInit, because the counter is read from these preferences.
        prefs = context.getSharedPreferences("dp_live", Context.MODE_PRIVATE);
        if (!canInit(source)) {
            LG.w(TAG, "live init not allowed! protected your app from crash!");
            if (liveListener != null) {
                liveListener.onLiveInitResult(false);
            }
            return;
        }
        // The increment is committed synchronously before the SDK starts, so it is already stored
        // if the process dies during startup.
        recordInitStart(source);
        DPSdkConfig.LiveConfig config = DevInfo.sLiveConfig;
        ILiveHostContextParam.Builder hostContext = new ILiveHostContextParam.Builder()
                .setIsDebug(DevInfo.sIsDebug)
                .setPartner(DevInfo.sPartner)
                .setPartnerSecret(DevInfo.sSecureKey)
                .setChannel("update")
                .setECHostAppId("1371")
                .setAppName(AppIdProvider.getAppName(context));

        // Injection auth and client key are set, and the commerce helper is initialized, only when
        // both the token auth object and a non-empty client key are configured.
        if (config.IDPLiveTokenInjectionAuth != null
                && !TextUtils.isEmpty(config.clientKey)) {
            LiveCommerceHelper.getInstance().init();
            hostContext.setInjectionAuth(new LiveInjectionAuth(config.IDPLiveTokenInjectionAuth));
            hostContext.setClientKey(config.clientKey);
        }

        ILiveInitCallback callback = new ILiveInitCallback() {
            @Override
            public void onLiveInitFinish() {
                LG.d(TAG, "live sdk init succeed");
                instance.initCommerce();
                instance.recordInitEnd(source);
                if (liveListener != null) {
                    // Posting to the main looper means the listener always runs on the main
                    // thread, whichever thread the SDK calls back on.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            liveListener.onLiveInitResult(true);
                        }
                    });
                }
            }
        };

        // Only a finish callback is registered, so through this path the listener hears true;
        // false comes only from the canInit refusal above.
        TTLiveCardHelper.initLive(config.generalAppId, hostContext, callback);
    }

    private void initCommerce() {
        LG.d(TAG, "try init commerce");
        try {
            // Exceptions are caught and logged so that a commerce failure still lets the counter
            // reset and the listener notification run afterwards.
            LivePluginHelper.initLiveCommerce();
        } catch (Exception e) {
            LG.e(TAG, "commerce init failed, msg = " + e.getMessage(), e);
        }
    }

    private final boolean canInit(String source) {
        // The key joins the prefix and the source, for example "LIVE_INIT" + "7" = "LIVE_INIT7". A
        // stored 4 still allows init, while 5 refuses it.
        int count = prefs != null ? prefs.getInt(LIVE_INIT + source, 0) : 0;
        boolean canInit = count < MAX_TRY_COUNT;
        if (!canInit) {
            LG.w(TAG, "plugin " + source + " crash count exceed " + MAX_TRY_COUNT + ", can not init live!");
        }
        boolean inBlock = BlockListManager.getInstance().getBlockList().contains(source);
        if (inBlock) {
            LG.w(TAG, "plugin " + source + " in block list, can not init live!");
        }
        boolean can = canInit && !inBlock;
        if (!can) {
            // Reason: under the limit but blocked gives "block_list", over the limit and not
            // blocked gives "crash", and over the limit and blocked gives "both".
            LiveLogReporter.instance.reportInitBlocked(source, canInit ? "block_list" : !inBlock ? "crash" : "both");
        }
        return can;
    }

    private final void recordInitStart(String source) {
        if (prefs != null) {
            int count = prefs.getInt(LIVE_INIT + source, 0);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(LIVE_INIT + source, count + 1);
            LG.i(TAG, "beforeLiveInit count = " + (count + 1));
            edit.commit();
        }
        LiveLogReporter.instance.reportInitStart(source);
    }

    private final void recordInitEnd(String source) {
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            // Resetting to zero on success means only consecutive unfinished starts count toward
            // the limit.
            edit.putInt(LIVE_INIT + source, 0);
            LG.i(TAG, "afterLiveInit count = 0");
            edit.commit();
        }
        LiveLogReporter.instance.reportInitEnd(source);
    }
}
