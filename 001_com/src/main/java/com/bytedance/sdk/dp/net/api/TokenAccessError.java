/*
 * Starts a token re-registration when given code 1 and saves the new token on success.
 */
package com.bytedance.sdk.dp.net.api;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.net.token.RegisterApi;
import com.bytedance.sdk.dp.net.token.TokenHelper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TokenAccessError {

    private static AtomicInteger sCount = new AtomicInteger(0);
    private static AtomicBoolean sLoading = new AtomicBoolean(false);

    public static void valid(int code) {
        if (code != 1) {
            return;
        }
        // Allows ten attempts in all, since counts 0 through 9 pass and the count is never reset
        // here; compareAndSet lets only one request run at a time.
        if (sCount.get() > 9 || !sLoading.compareAndSet(false, true)) {
            return;
        }
        sCount.incrementAndGet();
        RegisterApi.register(new IApiCallback<TokenRsp>() {
            @Override
            public void onApiSuccess(TokenRsp data) {
                // The flag is cleared on both outcomes so a later code-1 call can retry.
                sLoading.set(false);
                TokenHelper.getInstance().saveToken(data);
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable TokenRsp data) {
                sLoading.set(false);
            }
        });
    }
}
