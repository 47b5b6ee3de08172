/*
 * Sends the builder's parameters as a form-encoded POST through okhttp. go builds the request
 * first; a failure there is reported at once on the calling thread. Otherwise the call is queued,
 * the body is read on okhttp's thread, and the error or success is posted to the callback on the
 * main thread. Non-2xx answers report the HTTP status as the error code.
 */
package com.bytedance.sdk.dp.net.req.k;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.cb.NetCallback;
import com.bytedance.sdk.dp.net.req.NetBuilder;
import com.bytedance.sdk.dp.net.req.NetResponse;
import com.bytedance.sdk.dp.utils.LG;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A form POST sent through okhttp; the body is read on okhttp's thread and the callback is told on
 * the main thread, where the screens that asked change their views.
 */
public class OkPostBuilder extends NetBuilder {
    private static final String TAG = "OkPostBuilder";
    /**
     * One main-looper handler shared by all instances for posting callbacks.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient;

    public OkPostBuilder(OkHttpClient client) {
        mClient = client;
    }

    /**
     * Covariant overrides keep chained calls typed as OkPostBuilder.
     */
    @Override
    public OkPostBuilder addParam(String key, String value) {
        super.addParam(key, value);
        return this;
    }

    @Override
    public OkPostBuilder params(Map<String, String> params) {
        super.params(params);
        return this;
    }

    @Override
    public void go(final NetCallback<String> callback) {
        final Request request;
        // A null or malformed URL makes okhttp throw while building. That lands in the catch below
        // as NET_ERROR.
        try {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                body.add(e.getKey(), e.getValue());
            }
            Request.Builder rb = new Request.Builder().url(mUrl).post(body.build());
            for (Map.Entry<String, String> e : mHeaders.entrySet()) {
                rb.header(e.getKey(), e.getValue());
            }
            if (mTag != null) {
                rb.tag(mTag);
            }
            request = rb.build();
        } catch (Throwable e) {
            LG.e(TAG, "bad request: " + mUrl, e);
            if (callback != null) {
                // This error is reported synchronously on the caller's thread, not posted to the
                // main thread.
                callback.onNetError(this, ErrCode.NET_ERROR, e.getMessage(), e);
            }
            return;
        }
        final NetBuilder self = this;
        // enqueue runs the call on okhttp's dispatcher threads, so go returns at once.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callback != null) {
                    MAIN.post(() -> callback.onNetError(self, ErrCode.NET_ERROR, e.getMessage(), e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String data;
                try {
                    // The whole body is read here, off the main thread. The response is closed on
                    // the failure path below.
                    data = response.body() != null ? response.body().string() : null;
                } catch (final IOException e) {
                    response.close();
                    if (callback != null) {
                        MAIN.post(() -> callback.onNetError(self, ErrCode.NET_ERROR, e.getMessage(), e));
                    }
                    return;
                }
                // The body has been read before this check, so the response is consumed even when
                // there is no callback.
                if (callback == null) {
                    return;
                }
                if (!response.isSuccessful()) {
                    // An HTTP status such as 404 is passed as the error code, with no Throwable.
                    MAIN.post(() -> callback.onNetError(self, response.code(), response.message(), null));
                    return;
                }
                final Map<String, String> headers = new HashMap<>();
                for (String name : response.headers().names()) {
                    // For a header sent more than once, response.header returns only the last
                    // value.
                    headers.put(name, response.header(name));
                }
                MAIN.post(() -> callback.onNetSuccess(self, new NetResponse<>(response.code(), response.message(), headers, data)));
            }
        });
    }
}
