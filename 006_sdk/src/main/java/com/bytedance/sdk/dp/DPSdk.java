/*
 * Static entry point that forwards init and the init-state query to one IDPSdk instance and looks
 * up the widget factory and live service through ServiceManager. The private constructor means
 * callers use only the static methods.
 */
package com.bytedance.sdk.dp;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.plugin.a;
import com.bytedance.sdk.dp.utils.AssertHelper;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

public final class DPSdk {

    /**
     * Read once from a.b when the class initializes. Both init and isInitSuccess delegate to this
     * same instance.
     */
    private static IDPSdk impl = a.b;

    private DPSdk() {
        AssertHelper.throwNow("DPSdk can not access");
    }

    /**
     * @param context  上下文
     * @param appId    应用 id
     * @param config sdk 配置信息
     */
    public static void init(@NonNull Context context, @NonNull String appId,
                            @NonNull DPSdkConfig config) {
        impl.initDp(context, appId, config);
    }

    /**
     * @return sdk 工厂
     */
    public static IDPWidgetFactory factory() {
        return ServiceManager.getInstance().getService(IDPWidgetFactory.class);
    }

    public static IDPLiveService liveService() {
        return ServiceManager.getInstance().getService(IDPLiveService.class);
    }

    /**
     * @return 版本号
     */
    public static String getVersion() {
        // The version is a fixed literal here and is not read from BuildConfig.
        return "3.4.0.0";
    }

    /**
     * 可以用来判断什么时候可以进行初始化完成后的操作
     * @return true：初始化成功
     */
    public static boolean isInitSuccess(){
       return impl.isInitSuccess();
    }
}
