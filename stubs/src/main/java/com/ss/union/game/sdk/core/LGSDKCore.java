// Stand-in for the game ad SDK (outside service): com.ss.union.game.sdk.core.LGSDKCore, the entry point.
// init answers through the caller's callback on the main thread with ids made for this install.
package com.ss.union.game.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import java.util.UUID;

public final class LGSDKCore {
    private static volatile boolean sInitSuccess;
    private static volatile String sDeviceId;

    private LGSDKCore() {
    }

    public static void init(Context context, LGSdkInitCallback callback) {
        if (sDeviceId == null) {
            sDeviceId = UUID.randomUUID().toString();
        }
        final String did = sDeviceId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null) {
                sInitSuccess = false;
                if (callback != null) {
                    callback.onInitFailed(-1, "context is null");
                }
                return;
            }
            sInitSuccess = true;
            if (callback != null) {
                callback.onInitSuccess(did, did, did, did);
            }
        });
    }

    public static boolean isInitSuccess() {
        return sInitSuccess;
    }
}
