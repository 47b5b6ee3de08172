package com.bytedance.sdk.dp;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Entry to init SDK
 */
public interface IDPSdk {

    /**
     * Init SDK
     *
     * @param context   application context
     * @param appKey    app key
     * @param sdkConfig sdk config
     */
    void initDp(@NonNull Context context, @NonNull String appKey, @NonNull DPSdkConfig sdkConfig);

    /**
     * check SDK init success or not
     *
     * @return true for init success, false for failed or not init yet
     */
    boolean isInitSuccess();
}
