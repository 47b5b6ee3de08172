package com.bytedance.sdk.empay.proguard.http;

import com.bytedance.sdk.empay.proguard.log.PayLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The callback of a request whose caller wants no answer: a failure is logged, a response is
 * closed.
 */
class DefaultCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        PayLogger.error("HttpManager", "request failed: " + call.request().url() + " " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        response.close();
    }
}
