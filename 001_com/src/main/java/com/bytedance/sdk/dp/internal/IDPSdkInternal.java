package com.bytedance.sdk.dp.internal;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPCave;
import com.bytedance.sdk.dp.IDPUpdate;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.service.IDPLiveService;

/**
 * What the SDK instance starts and then hands out: the factory and the services.
 */
public interface IDPSdkInternal {

    void initialize(@NonNull Context context, @NonNull String appId, @NonNull DPSdkConfig config, DPSdk.StartListener listener);

    IDPWidgetFactory factory();

    IDPLiveService liveService();

    IDPCave cave();

    IDPUpdate update();
}
