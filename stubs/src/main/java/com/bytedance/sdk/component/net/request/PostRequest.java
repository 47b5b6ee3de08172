// Stand-in for the ad SDK's HTTP layer (outside service): a POST whose body is a JSON text.
package com.bytedance.sdk.component.net.request;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class PostRequest extends NetRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private String json = "";

    public PostRequest(OkHttpClient client) {
        super(client);
    }

    public void setJson(String json) {
        this.json = json == null ? "" : json;
    }

    @Override
    protected void prepare() {
        builder.post(RequestBody.create(json, JSON));
    }
}
