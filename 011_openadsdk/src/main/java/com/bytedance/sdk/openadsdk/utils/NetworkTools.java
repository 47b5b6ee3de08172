/*
 * Caches a network type code read from NetworkUtils, with the time of the read. getNetworkType
 * reads synchronously on the first call or when asked to, and otherwise schedules a background
 * refresh once the cache is at least 60 seconds old. A connectivity receiver also schedules
 * refreshes, and getSimplifiedNetworkType remaps a few codes of the cached value.
 */
package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 网络工具类
 */
public class NetworkTools {
    /**
     * Integer.MIN_VALUE marks that no read has happened yet, so the first call reads
     * synchronously.
     */
    private static long lastCheckTime = Integer.MIN_VALUE;
    private static int networkType;
    /**
     * True while a background refresh is queued or running, so repeated calls schedule at most
     * one.
     */
    private static final java.util.concurrent.atomic.AtomicBoolean refreshing =
            new java.util.concurrent.atomic.AtomicBoolean(false);

    /**
     * 获取网络类型
     */
    public static int getNetworkType(android.content.Context context, boolean immediately) {
        if (immediately || lastCheckTime == Integer.MIN_VALUE) {
            updateNetworkType(context);
        } else if (System.currentTimeMillis() - lastCheckTime >= 60000) {
            // 缓存超过 60 秒时异步刷新，本次仍返回缓存值
            refreshNetworkType();
        }
        return networkType;
    }

    private static void refreshNetworkType() {
        // Only the caller that flips the flag from false to true submits the task; others return
        // at once.
        if (refreshing.compareAndSet(false, true)) {
            ThreadUtils.execute(new com.bytedance.sdk.component.executor.NamedRunnable("getNetworkType") {
                @Override
                public void run() {
                    // refreshNetworkType takes no context, so the task reads through the holder's
                    // context.
                    updateNetworkType(com.bytedance.sdk.openadsdk.core.ContextHolder.getContext());
                    // Cleared after the read so a later stale check or broadcast can refresh
                    // again.
                    refreshing.set(false);
                }
            });
        }
    }

    public static int getNetworkType(android.content.Context context) {
        return getNetworkType(context, false);
    }

    private static void updateNetworkType(android.content.Context context) {
        networkType = com.bytedance.sdk.component.utils.NetworkUtils.getNetworkType(context);
        lastCheckTime = System.currentTimeMillis();
    }

    /**
     * 获取简略网络类型；与getNetworkType的返回值有差异，map关系见代码，其他不变
     */
    public static int getSimplifiedNetworkType(android.content.Context context) {
        int type = getNetworkType(context);
        // For example a cached 4 returns 1 and a cached 6 returns 5; codes without a case, such as
        // 2, pass through.
        switch (type) {
            case 1: {
                return 0;
            }
            case 4: {
                return 1;
            }
            case 5: {
                return 4;
            }
            case 6: {
                return 5;
            }
            default: {
                return type;
            }
        }
    }

    public static class NetworkReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            // Other actions are ignored, and the refresh runs off this thread.
            if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                refreshNetworkType();
            }
        }
    }

    public static void registerNetworkReceiver(Context context) {
        try {
            // A null context falls back to the holder's; any registration failure is swallowed and
            // no receiver is added.
            if (context == null) {
                context = com.bytedance.sdk.openadsdk.core.ContextHolder.getContext();
            }
            android.content.IntentFilter connectivityFilter = new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(new NetworkReceiver(), connectivityFilter);
        } catch (Throwable ignore) {
        }
    }
}
