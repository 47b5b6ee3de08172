/*
 * Sends a like or unlike for one item through DramaApi.go, with the scene's common form.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.LikeRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Liking and unliking an item (ApiUrl.like): the action "digg" or "undigg" for its group id.
 */
public class LikeApi {

    public static void like(String scene, long groupId, boolean like, IApiCallback<LikeRsp> callback) {
        Map<String, String> form = DramaApi.common(scene);
        form.put("group_id", String.valueOf(groupId));
        form.put("action", like ? "digg" : "undigg");
        DramaApi.go(ApiUrl.like(), form, new DramaApi.Parser<LikeRsp>() {
            @Override
            public LikeRsp parse(JSONObject json) {
                // The body is not read: the parser returns a fresh LikeRsp, so nothing from the
                // server's answer reaches the caller through it.
                return new LikeRsp();
            }
        }, callback);
    }
}
