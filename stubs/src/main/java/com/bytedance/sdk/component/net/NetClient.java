// Stand-in for the ad SDK's HTTP layer (outside service): the client requests are made from.
package com.bytedance.sdk.component.net;

import com.bytedance.sdk.component.net.request.PostRequest;

import okhttp3.OkHttpClient;

public class NetClient {
    private final OkHttpClient client = new OkHttpClient();

    public PostRequest newPostRequest() {
        return new PostRequest(client);
    }
}
