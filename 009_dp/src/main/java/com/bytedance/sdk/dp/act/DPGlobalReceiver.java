/*
 * Watches connectivity broadcasts, keeps the last seen network type in a static field and notifies
 * registered listeners when that type changes. After the first broadcast, each broadcast that
 * reports a positive network type either fetches a token, when none is held, or retries sync and
 * draw preloading. register() must run first to seed the type and register the single shared
 * instance.
 */
package com.bytedance.sdk.dp.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.utils.NetworkUtils;
import com.bytedance.sdk.dp.proguard.core.ContextHolder;
import com.bytedance.sdk.dp.proguard.core.TokenManager;
import com.bytedance.sdk.dp.proguard.sync.SyncManager;
import com.bytedance.sdk.dp.proguard.draw.DrawPreloader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class DPGlobalReceiver extends BroadcastReceiver {

    /**
     * A copy-on-write list lets listeners be added or removed while onReceive is iterating over
     * it.
     */
    private static List<NetworkChangeListener> sListeners = new CopyOnWriteArrayList<>();
    private static DPGlobalReceiver sInstance = new DPGlobalReceiver();
    private static int sNetworkType = 0;
    /**
     * Skips the reconnect work for the first broadcast. For this sticky action, that broadcast
     * usually arrives right at registration.
     */
    private static AtomicBoolean sFirstReceive = new AtomicBoolean(true);

    public static void register() {
        sNetworkType = NetworkUtils.getNetworkType(ContextHolder.getContext());
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            ContextHolder.getContext().registerReceiver(sInstance, filter);
        } catch (Throwable e) {
        }
    }

    public static void addListener(NetworkChangeListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(NetworkChangeListener listener) {
        if (listener != null) {
            sListeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int oldNetworkType = sNetworkType;
            int newNetworkType = NetworkUtils.getNetworkType(ContextHolder.getContext());
            // network came back after the initial broadcast
            if (newNetworkType > 0 && !sFirstReceive.get()) {
                if (TextUtils.isEmpty(TokenManager.getInstance().getToken())) {
                    TokenManager.getInstance().fetchToken();
                } else {
                    SyncManager.getInstance().retry();
                    DrawPreloader.getInstance().retry();
                }
            }
            // Listeners hear only real changes. For example, old 0 and new 4 sends (0, 4) and
            // stores 4. A thrown exception is swallowed so the remaining listeners are still
            // called.
            if (newNetworkType != oldNetworkType) {
                sNetworkType = newNetworkType;
                if (sListeners != null) {
                    for (NetworkChangeListener listener : sListeners) {
                        try {
                            if (listener != null) {
                                listener.onNetworkChanged(oldNetworkType, newNetworkType);
                            }
                        } catch (Throwable e) {
                        }
                    }
                }
            }
        }
        // Cleared after any broadcast, whatever its action.
        sFirstReceive.set(false);
    }
}
