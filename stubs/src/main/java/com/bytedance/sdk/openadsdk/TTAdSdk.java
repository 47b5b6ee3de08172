// Stand-in for the ad SDK (outside service): com.bytedance.sdk.openadsdk.TTAdSdk, the entry point.
// init answers through the caller's InitCallback on the main thread; a config without an app id fails.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;

public final class TTAdSdk {
    public static final String SDK_VERSION = "5.3.0.6";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile TTAdConfig sConfig;
    private static volatile boolean sInitSuccess;
    private static volatile Context sContext;
    private static final StandInAds.Manager MANAGER = new StandInAds.Manager();
    private static final StandInAds.MediationManager MEDIATION = new StandInAds.MediationManager();

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        sContext = context == null ? null : context.getApplicationContext();
        com.bytedance.sdk.openadsdk.core.ContextHolder.setContext(context);
        com.bytedance.sdk.openadsdk.utils.NetworkTools.registerNetworkReceiver(context);
        sConfig = config;
        // Success here rests only on a non-null config with a non-empty app id, and nothing else
        // is set up or checked; the real SDK does its own start-up work before it answers the
        // callback.
        final boolean ok = config != null && !TextUtils.isEmpty(config.getAppId());
        sInitSuccess = ok;
        if (callback == null) {
            return;
        }
        post(() -> {
            if (ok) {
                callback.success();
            } else {
                callback.fail(4000, "appId is empty");
            }
        });
    }

    public static boolean isInitSuccess() {
        return sInitSuccess;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static IMediationManager getMediationManager() {
        return MEDIATION;
    }

    /** Merges the fields the given config sets (the user data) into the current one. */
    public static void updateAdConfig(TTAdConfig config) {
        if (config == null) {
            return;
        }
        if (sConfig == null) {
            sConfig = config;
        } else if (config.getData() != null) {
            sConfig.setData(config.getData());
        }
    }

    public static TTAdConfig getConfig() {
        return sConfig;
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }
}
