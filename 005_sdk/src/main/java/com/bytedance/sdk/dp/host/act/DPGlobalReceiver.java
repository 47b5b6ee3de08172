/*
 * Watches connectivity-change broadcasts through one shared receiver instance and the static state
 * it reads. On each change broadcast after the first, a network type above 0 triggers either a
 * token update or a settings refresh with a draw preload. When the type differs from the last one
 * recorded, the new type is stored and each registered NetworkListener gets the old and new
 * values. register must run first so the stored type starts from the current network.
 */
package com.bytedance.sdk.dp.host.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.ad.DrawPreloader2;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.proguard.token.TokenManager;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class DPGlobalReceiver extends BroadcastReceiver {
    /**
     * CopyOnWriteArrayList lets onReceive iterate a snapshot while listeners are added or removed
     * from other threads.
     */
    private static List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private static DPGlobalReceiver instance = new DPGlobalReceiver();
    private static int networkType = 0;
    private static AtomicBoolean firstCheck = new AtomicBoolean(true);

    public static void register() {
        // The current type is recorded before registering, so the first broadcast compares against
        // it rather than against 0.
        networkType = NetworkUtils.getNetworkType(InnerManager.getContext());
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            InnerManager.getContext().registerReceiver(instance, filter);
        } catch (Throwable throwable) {
        }
    }

    public static void addListener(NetworkListener networkListener) {
        // Null and duplicate listeners are ignored, so one listener is called at most once per
        // change.
        if (networkListener != null && !listeners.contains(networkListener)) {
            listeners.add(networkListener);
        }

    }

    public static void removeListener(NetworkListener networkListener) {
        if (networkListener != null) {
            listeners.remove(networkListener);
        }
    }

    public void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            int oldNetworkType = networkType;
            int currentNetworkType = NetworkUtils.getNetworkType(InnerManager.getContext());
            // The sticky broadcast delivered on registration is skipped
            if (currentNetworkType > 0 && !firstCheck.get()) {
                // With no token yet, only a token update runs; settings refresh and preload wait
                // for a later broadcast that finds a token.
                if (TextUtils.isEmpty(TokenManager.getInstance().getToken())) {
                    TokenManager.getInstance().update();
                } else {
                    SettingsManager.getInstance().refresh();
                    DrawPreloader2.getInstance().preload();
                }
            }

            // For example, going from type 1 to 0 skips the refresh above because 0 is not above
            // 0, yet listeners still get (1, 0).
            if (currentNetworkType != oldNetworkType) {
                networkType = currentNetworkType;
                if (listeners != null) {
                    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                        // Each listener call is wrapped on its own, so one throwing listener does
                        // not stop the rest.
                        try {
                            NetworkListener listener = (NetworkListener) iterator.next();
                            if (listener != null) {
                                listener.onNetworkChanged(oldNetworkType, currentNetworkType);
                            }
                        } catch (Throwable throwable) {
                        }
                    }
                }
            }
        }

        // Cleared for every broadcast, including ones with other actions, so only the first one
        // ever skips the refresh.
        firstCheck.set(false);
    }
}
