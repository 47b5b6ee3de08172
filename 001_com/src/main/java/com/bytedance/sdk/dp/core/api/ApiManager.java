package com.bytedance.sdk.dp.core.api;

import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.core.log.PartnerHelper;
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

    /**
     * The pushed article of params' push group id, as a one-item feed page.
     */
    public void push(IApiCallback<FeedRsp> callback, FeedReqParams params, Map<String, Object> commonParams) {
        FeedApi.push(params, commonParams, callback);
    }

    /**
     * The comment page of an article without a comment url of its own: its group id, and the
     * partner of its category as the source.
     */
    public static String getCommentH5(String category, long groupId) {
        return String.format(ApiUrl.commentH5(), groupId, PartnerHelper.getPartner(category));
    }
}
