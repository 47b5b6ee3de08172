package com.bytedance.sdk.dp.core.api;

import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.core.api.req.FeedReqParams;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;

import java.util.Map;

/**
 * The one place the SDK's screens ask the content server from.
 */
public class ApiManager {

    private ApiManager() {
    }

    public static ApiManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ApiManager INSTANCE = new ApiManager();
    }

    /**
     * One page of a feed; commonParams (the page's log params) go along with the request.
     */
    public void feed(IApiCallback<FeedRsp> callback, FeedReqParams params, Map<String, Object> commonParams) {
        FeedApi.feed(params, commonParams, callback);
    }
}
