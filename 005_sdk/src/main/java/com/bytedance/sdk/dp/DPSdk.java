package com.bytedance.sdk.dp;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.impl.DPSdkInstance;
import com.bytedance.sdk.dp.utils.AssertHelper;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

/**
 * 使用前需要进行初始化 {@link IDPSdk}
 */
public final class DPSdk {
    /**
     * Resolved once, when DPSdk is first loaded; init and isInitSuccess both go through this one
     * instance.
     */
    private final static IDPSdk impl = DPSdkInstance.getInstance();

    /**
     * Throws, so the class cannot be instantiated, even through reflection.
     */
    private DPSdk() {
        AssertHelper.throwNow("DPSdk can not access");
    }

    /**
     * 初始化 DPSdk
     *
     * @param context 上下文
     * @param appId   媒体应用 id
     * @param config  配置信息
     */
    public static void init(@NonNull Context context, @NonNull String appId, @NonNull DPSdkConfig config) {
        impl.initDp(context, appId, config);
    }

    /**
     * 获取 DPWidget 的工厂类
     *
     * @return 工厂类实例
     */
    public static IDPWidgetFactory factory() {
        // The service is looked up on every call; nothing is cached here.
        return ServiceManager.getInstance().getService(IDPWidgetFactory.class);
    }

    /**
     * 获取直播服务的实例，详细参考{@link IDPLiveService}
     *
     * @return 直播服务实例
     */
    public static IDPLiveService liveService() {
        return ServiceManager.getInstance().getService(IDPLiveService.class);
    }

    /**
     * 设置用户是否启用个性化推荐
     *
     * @param isPersonRec true 使用个性化推荐、false 不使用
     */
    public static void setPersonalRec(boolean isPersonRec) {
        ServiceManager.getInstance().getService(IDPLiveService.class).setPersonalRec(isPersonRec);
    }

    /**
     * 获取 SDK 版本
     *
     * @return SDK 版本
     */
    public static String getVersion() {
        // Hard-coded and separate from AdTNCSdk.getSdkVersionName().
        return "4.5.0.1";
    }

    /**
     * 判断当前 SDK 是否已经初始化成功
     *
     * @return 是否初始化成功
     */
    public static boolean isInitSuccess() {
        return impl.isInitSuccess();
    }
}
