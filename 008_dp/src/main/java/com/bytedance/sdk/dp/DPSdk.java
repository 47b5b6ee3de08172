/*
 * Static entry point: init forwards to the implementation read from DPSdkPluginLoader.sInstance,
 * factory returns whatever IDPWidgetFactory ServiceManager has registered, and getVersion returns
 * a fixed string.
 */
package com.bytedance.sdk.dp;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.plugin.DPSdkPluginLoader;
import com.bytedance.sdk.dp.utils.AssertHelper;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

public final class DPSdk {

    /**
     * Read once when the class initializes; if sInstance was null at that moment, every init call
     * throws NullPointerException.
     */
    private static IDPSdk impl = DPSdkPluginLoader.sInstance;

    private DPSdk() {
        AssertHelper.throwNow("DPSdk can not access");
    }

    public static void init(@NonNull Context context, @NonNull String appId, @NonNull DPSdkConfig config) {
        impl.initDp(context, appId, config);
    }

    public static IDPWidgetFactory factory() {
        return ServiceManager.getInstance().getService(IDPWidgetFactory.class);
    }

    public static String getVersion() {
        return "3.3.0.0";
    }
}
