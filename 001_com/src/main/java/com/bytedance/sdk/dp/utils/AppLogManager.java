/*
 * Hands out the AppLog instance to report through: the shared global one when the developer's
 * configured app id matches AppLog's own, otherwise a separate instance created once and cached.
 */
package com.bytedance.sdk.dp.utils;

import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.sdk.dp.core.DevInfo;

public class AppLogManager {
    private static final String TAG = "AppLogManager";

    private static IAppLogInstance mInstance = null;

    /**
     * Synchronized so two concurrent first calls on the non-matching path cannot each create their
     * own instance.
     */
    public static synchronized IAppLogInstance getAppLogInstance() {
        IAppLogInstance instance = null;
        if (DevInfo.sAppId != null && AppLog.getAppId().equals(DevInfo.sAppId)) {
            instance = AppLog.getInstance();
            Log.e(TAG, "getAppLogInstance: " + instance);
        } else {
            if(mInstance == null){
                mInstance = AppLog.newInstance();
            }
            instance = mInstance;
            Log.e(TAG, "getAppLogInstance: " + instance);
        }
        return instance;
    }
}
