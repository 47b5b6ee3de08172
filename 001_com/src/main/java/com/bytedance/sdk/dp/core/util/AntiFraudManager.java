/*
 * Holds one process-wide block flag that init fills asynchronously from the anti-fraud API.
 * isBlock reads false until a successful response arrives, and it keeps its last value when the
 * call fails.
 */
package com.bytedance.sdk.dp.core.util;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.api.req.AntiFraudApi;
import com.bytedance.sdk.dp.net.api.IApiCallback;

/**
 * 反作弊管理器
 */
public class AntiFraudManager {

    private boolean isBlock = false;

    public static AntiFraudManager getInstance() {
        return AntiFraudManager.InnerHolder.instance;
    }

    /**
     * This holder class is loaded only on the first getInstance call, so the instance is created
     * lazily without explicit locking.
     */
    private static class InnerHolder {
        private static final AntiFraudManager instance = new AntiFraudManager();
    }

    public void init() {
        AntiFraudApi.loadAntiFraud(new IApiCallback<Boolean>() {
            @Override
            public void onApiSuccess(Boolean isBlock) {
                AntiFraudManager.this.isBlock = isBlock;
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable Boolean data) {

            }
        });
    }

    public boolean isBlock() {
        return isBlock;
    }

}
