// Stand-in for the ad SDK's HTTP layer (outside service): a request with its URL and headers, sent with
// okhttp on okhttp's own threads.
package com.bytedance.sdk.component.net.request;

import com.bytedance.sdk.component.net.NetResponse;
import com.bytedance.sdk.component.net.callback.NetCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class NetRequest {
    protected final OkHttpClient client;
    protected final Request.Builder builder = new Request.Builder();

    protected NetRequest(OkHttpClient client) {
        this.client = client;
    }

    public void setUrl(String url) {
        builder.url(url);
    }

    public void addHeader(String name, String value) {
        builder.addHeader(name, value);
    }

    protected abstract void prepare();

    public void enqueue(final NetCallback callback) {
        try {
            prepare();
            client.newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        callback.onFailure(NetRequest.this, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Map<String, String> headers = new HashMap<>();
                    for (String name : response.headers().names()) {
                        headers.put(name, response.header(name));
                    }
                    String body;
                    try (ResponseBody b = response.body()) {
                        body = b == null ? null : b.string();
                    }
                    if (callback != null) {
                        callback.onResponse(NetRequest.this, new NetResponse(response.code(), body, headers));
                    }
                }
            });
        } catch (RuntimeException e) {
            if (callback != null) {
                // A runtime failure in prepare() or build(), such as a URL that was never set,
                // reaches the callback at once on the calling thread, wrapped as an IOException.
                callback.onFailure(this, new IOException(e));
            }
        }
    }
}
