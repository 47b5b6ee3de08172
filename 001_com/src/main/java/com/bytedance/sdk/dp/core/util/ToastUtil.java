/*
 * Shows a short toast for the SDK: a null context or empty message shows nothing, and a host toast
 * controller that returns true from onToast takes the toast instead. Otherwise the toast is made
 * on the main thread, directly when already there or posted to it from any other thread.
 */
package com.bytedance.sdk.dp.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.sdk.dp.DPToastType;
import com.bytedance.sdk.dp.core.DevInfo;

/**
 * The SDK's toasts; the host's toast controller may take a toast over and show its own.
 */
public class ToastUtil {
    /**
     * Handler on the main looper, used to move toasts asked for off the main thread onto it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, String msg) {
        show(context, msg, DPToastType.NONE);
    }

    public static void show(final Context context, final String msg, final DPToastType type) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (DevInfo.sToastController != null && DevInfo.sToastController.onToast(context, msg, type)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
