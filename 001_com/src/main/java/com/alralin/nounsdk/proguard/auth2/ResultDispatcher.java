/*
 * Routes a finished response either to a success handler or to a retry-by-code handler; the
 * deprecated URL-fallback hooks never fire unless overridden.
 */
package com.alralin.nounsdk.proguard.auth2;

import com.alralin.nounsdk.proguard.response.BaseCallback;
import com.alralin.nounsdk.proguard.response.BaseResponse;

public abstract class ResultDispatcher<T extends BaseResponse> extends BaseCallback<T> {

    public abstract void onLocalResult(T result);

    public abstract void retryWithCode(T result, int retryCode);

    @Deprecated
    public boolean needsRetry(T result) {
        return false;
    }

    @Deprecated
    public boolean isFallback(T result) {
        return false;
    }

    @Deprecated
    public String getRetryUrl(T result) {
        return null;
    }

    @Deprecated
    public void retryWithUrl(T result, String url) {
    }

    @Override
    public void handle(T result) {
        // Success goes to onLocalResult; otherwise, since the default needsRetry returns false,
        // every failure reaches retryWithCode with the response's errorCode.
        if (result.success) {
            onLocalResult(result);
        } else if (needsRetry(result)) {
            // Only a subclass overriding both needsRetry and isFallback reaches retryWithUrl, and
            // the default getRetryUrl passes null.
            if (isFallback(result)) {
                String url = getRetryUrl(result);
                retryWithUrl(result, url);
            } else {
                retryWithCode(result, result.errorCode);
            }
        } else {
            retryWithCode(result, result.errorCode);
        }
    }
}
