package com.bytedance.sdk.dp.core.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.setting.SettingsManager;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watches the network: when it comes back, the token (or, with a token, the settings) is fetched
 * again, and the listeners are told each change of network type.
 */
public class DPGlobalReceiver extends BroadcastReceiver {
    private static final String TAG = "DPGlobalReceiver";
    private static final List<GRListener> sListeners = new CopyOnWriteArrayList<>();
    private static final DPGlobalReceiver sInstance = new DPGlobalReceiver();
    private static final AtomicBoolean sRegistered = new AtomicBoolean(false);
    private static int sNetworkType = 0;

    public static void register() {
        Context context = InnerManager.getContext();
        if (context == null || !sRegistered.compareAndSet(false, true)) {
            return;
        }
        // The current type is taken before registering, so the sticky first broadcast that
        // repeats it is not a change.
        sNetworkType = NetworkUtils.getNetworkType(context);
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(sInstance, filter);
        } catch (Throwable e) {
            sRegistered.set(false);
            LG.e(TAG, "register failed", e);
        }
    }

    public static void addListener(GRListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(GRListener listener) {
        if (listener != null) {
            sListeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        int oldType = sNetworkType;
        int newType = NetworkUtils.getNetworkType(context);
        if (newType == oldType) {
            return;
        }
        sNetworkType = newType;
        if (newType != NetworkUtils.TYPE_NONE) {
            // Back online: without a token only the token is fetched; with one, the settings.
            if (TextUtils.isEmpty(TokenHelper.getInstance().getToken())) {
                TokenHelper.getInstance().update();
            } else {
                SettingsManager.getInstance().loadSettings();
            }
        }
        for (GRListener listener : sListeners) {
            try {
                listener.onNetChanged(oldType, newType);
            } catch (Throwable e) {
                LG.e(TAG, "listener failed", e);
            }
        }
    }
}
