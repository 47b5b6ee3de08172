/*
 * Holds one OkHttp client shared by every request and sends HttpRequestSpec objects through it.
 * The constructor sets a 10-second connect timeout and adds any registered interceptors before
 * building the client. send chooses a JSON or form POST and runs the call inline or queued, while
 * sendAsync always queues a GET. A spec with no callback falls back to a shared default callback.
 */
package com.bytedance.sdk.empay.proguard.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpManager {

    /**
     * The nested holder delays creating the instance until getInstance first loads it, and class
     * initialization guarantees that happens once.
     */
    private static class Holder {

        private static HttpManager instance = new HttpManager();
    }


    private Callback defaultCallback = new DefaultCallback();

    private OkHttpClient client;

    public static HttpManager getInstance() {
        return Holder.instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    private HttpManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);

        // Interceptors are read only here, so any registered after the first getInstance never
        // reach the client.
        if (InterceptorRegistry.getInterceptors() != null) {
            for (Interceptor interceptor : InterceptorRegistry.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
        }
        client = builder.build();
    }

    public void send(HttpRequestSpec spec, boolean sync, boolean dispatchType) {
        Callback callback = spec.getCallback() == null ? defaultCallback : spec.getCallback();
        Request r = dispatchType ? spec.buildJsonRequest() : spec.buildFormRequest();
        Call call = client.newCall(r);
        // In the sync path the call and its callback both run on the caller's thread; an
        // IOException from execute or from onResponse is routed to onFailure.
        if (sync) {
            Response response;
            try {
                response = call.execute();
                callback.onResponse(call, response);
            } catch (IOException e) {
                e.printStackTrace();
                callback.onFailure(call, e);
            }
        } else {
            call.enqueue(callback);
        }
    }

    public void sendAsync(final HttpRequestSpec spec) {

        Callback callback = spec.getCallback() == null ? defaultCallback : spec.getCallback();
        Request r = spec.buildGetRequest();
        Call call = client.newCall(r);
        call.enqueue(callback);
    }
}
