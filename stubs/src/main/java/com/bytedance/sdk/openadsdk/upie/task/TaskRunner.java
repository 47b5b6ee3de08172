// Stand-in for the ad SDK's task runner (outside service): runs each task on the main thread.
package com.bytedance.sdk.openadsdk.upie.task;

import android.os.Handler;
import android.os.Looper;

public class TaskRunner {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskRunner() {
    }

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            MAIN.post(runnable);
        }
    }
}
