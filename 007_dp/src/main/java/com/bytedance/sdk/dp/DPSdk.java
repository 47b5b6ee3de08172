/*
 * Static entry point of the SDK. init and isInitSuccess forward to the plugin manager singleton
 * held in impl. factory and liveService look services up by interface in the service registry.
 */
package com.bytedance.sdk.dp;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.plugin.DPSdkPluginManager;
import com.bytedance.sdk.dp.utils.AssertHelper;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

/**
 * Description: 全局入口，提供DP sdk的初始化进度，调用init前需要先调用TTAdSdk的初始化
 */
public final class DPSdk {

    /**
     * Points at DPSdkPluginManager.instance, not at the plugin's own implementation, so init
     * always passes through the manager's state machine.
     */
    private static IDPSdk impl = DPSdkPluginManager.instance;

    // prevent construction
    private DPSdk() {
        // Throws even when reached through reflection, so only the static members are usable.
        AssertHelper.throwNow("DPSdk can not access");
    }

    /**
     * 初始化DP sdk
     *
     * @param context    上下文
     * @param configName config.json文件名称
     */
    public static void init(@NonNull Context context, @NonNull String configName,
                            @NonNull DPSdkConfig config) {
        impl.initDp(context, configName, config);
    }


    /**
     * 控件获取工厂
     *
     * @return 控件工厂实例
     */
    public static IDPWidgetFactory factory() {
        return ServiceManager.getInstance().getService(IDPWidgetFactory.class);
    }

    /**
     * 直播业务接口
     *
     * @return 直播业务接口实例
     */
    public static IDPLiveService liveService() {
        return ServiceManager.getInstance().getService(IDPLiveService.class);
    }

    /**
     * 版本号
     *
     * @return 版本号
     */
    public static String getVersion() {
        // The same literal the plugin manager reports as the plugin version in its logs and config
        // bundle.
        return "3.3.0.5";
    }


    /**
     * 初始化成功标记
     *
     * @return init state
     */
    public static boolean isInitSuccess() {
        return impl.isInitSuccess();
    }


}
