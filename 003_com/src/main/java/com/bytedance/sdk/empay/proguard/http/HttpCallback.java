/*
 * Adapts OkHttp's Callback so subclasses receive the request's HttpRequestSpec along with the
 * outcome. Successful responses are read fully into a string before the subclass runs, failures
 * print the stack trace first, and both paths recover the spec from the request tag.
 */
package com.bytedance.sdk.empay.proguard.http;

import android.support.annotation.Nullable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class HttpCallback implements Callback {

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads and closes the whole body, so subclasses get the text and cannot read the
        // body stream again.
        String respJson = response.body().string();
        HttpRequestSpec spec = getRequestSpec(response.request());
        onResponseBody(respJson, spec, response);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        HttpRequestSpec spec = getRequestSpec(call.request());
        onRequestFailure(spec);
    }

    /**
     * Returns null when the request is null or its tag is not an HttpRequestSpec, which includes
     * GET requests built without a tag.
     */
    protected HttpRequestSpec getRequestSpec(Request req) {
        HttpRequestSpec spec = null;
        Object object = req == null ? null : req.tag();
        if (object instanceof HttpRequestSpec) {
            spec = (HttpRequestSpec) object;
        }
        return spec;
    }

    protected abstract void onResponseBody(@Nullable String body, HttpRequestSpec spec, Response response);

    protected abstract void onRequestFailure(HttpRequestSpec spec);
}
