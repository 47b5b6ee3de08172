/*
 * Registers an observer with the app log instance. Once an OAID is loaded, it is handed to a
 * background task that stores it in DeviceUtils. Every step ignores empty ids, and any Throwable
 * from registration or from the callback is swallowed, so setup never fails outward.
 */
package com.bytedance.sdk.dp.core.init.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.applog.IOaidObserver;
import com.bytedance.sdk.dp.utils.AppLogManager;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.thread.TTExecutor;
import com.bytedance.sdk.dp.utils.thread.TTRunnable;

public class OAIDHelper {

    private static final String TAG = "OAIDHelper";

    public static void init() {
        try {
            AppLogManager.getAppLogInstance().setOaidObserver(
                    new IOaidObserver() {
                        @Override
                        public void onOaidLoaded(@NonNull IOaidObserver.Oaid ids) {
                            try {
                                if (!TextUtils.isEmpty(ids.id)) {
                                    update(ids.id);
                                }
                            } catch (Throwable th) {
                            }
                        }
                    });
        } catch (Throwable th) {
        }
    }

    private static void update(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        // Storing happens in a task on the default executor rather than on the observer's callback
        // thread.
        TTExecutor.get().executeDefaultTask(new Task(oaid));
    }

    private static class Task extends TTRunnable {
        String oaid;

        Task(String oaid) {
            this.oaid = oaid;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(oaid)) {
                DeviceUtils.setOaid(oaid);
            }
        }
    }


}
