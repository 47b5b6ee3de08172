/*
 * No-op IDPSdkInternal whose initialize does nothing and whose accessors all return null, so
 * callers get no factory, live service, cave or update object from it. One lazily created shared
 * instance is exposed through getInstance.
 */
package com.bytedance.sdk.dp.empty;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPCave;
import com.bytedance.sdk.dp.IDPUpdate;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.internal.IDPSdkInternal;
import com.bytedance.sdk.dp.service.IDPLiveService;

public class EmptyDPSdk implements IDPSdkInternal {

    /**
     * Nothing is stored and the listener is never invoked, so code waiting on it for startup gets
     * no callback.
     */
    @Override
    public void initialize(@NonNull Context context, @NonNull String appId, @NonNull DPSdkConfig config, DPSdk.StartListener listener) {

    }

    @Override
    public IDPWidgetFactory factory() {
        return null;
    }

    @Override
    public IDPLiveService liveService() {
        return null;
    }

    /**
     * Returns null rather than EmptyDPCave's instance, so callers must null-check.
     */
    @Override
    public IDPCave cave() {
        return null;
    }

    @Override
    public IDPUpdate update() {
        return null;
    }

    public static EmptyDPSdk getInstance() {
        return InnerHolder.instance;
    }

    private static class InnerHolder {
        private static final EmptyDPSdk instance = new EmptyDPSdk();
    }
}
