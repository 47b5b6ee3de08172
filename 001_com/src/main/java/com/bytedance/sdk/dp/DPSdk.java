package com.bytedance.sdk.dp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.impl.DPSdkInstance;
import com.bytedance.sdk.dp.service.IDPLiveService;
import com.alralin.nounsdk.api.utils.AssertHelper;

/**
 * SDK 入口
 */
public final class DPSdk {

    /**
     * Static facade only; any attempt to construct it fails immediately.
     */
    private DPSdk() {
        AssertHelper.throwNow("DPSdk can not access");
    }

    @SuppressLint("StaticFieldLeak")
    private static final DPSdkInstance instance = DPSdkInstance.getInstance();

    /**
     * 初始化 SDK
     */
    public static void init(@NonNull Context context, @NonNull String appKey, @NonNull DPSdkConfig config) {
        instance.init(context, appKey, config);
    }

    public interface StartListener {
        /**
         * SDK 启动完成回调
         *
         * @param success 是否启动成功
         * @param msg     启动后结果描述
         */
        void onStartComplete(boolean success, String msg);
    }


    /**
     * 启动 SDK，结果通过 {@link StartListener#onStartComplete(boolean, String)} 回调
     */
    public static void start(StartListener listener) {
        // Start completion is delivered through the listener rather than a return value;
        // isStartSuccess reports the outcome afterwards.
        instance.start(listener);
    }

    /**
     * 获取 SDK Widget 工厂
     */
    public static IDPWidgetFactory factory() {
        return instance.factory();
    }

    /**
     * 直播服务
     */
    public static IDPLiveService liveService() {
        return instance.liveService();
    }

    /**
     * @return SDK 版本号
     */
    public static String getVersion() {
        // A fixed string, not read from build metadata.
        return "4.9.0.1";
    }

    /**
     * @return true:sdk start success false:sdk start failed
     */
    public static boolean isStartSuccess() {
        return instance.isStartSuccess();
    }

    /**
     * The name older hosts call: whether the SDK has started successfully.
     */
    public static boolean isInitSuccess() {
        return isStartSuccess();
    }
}
