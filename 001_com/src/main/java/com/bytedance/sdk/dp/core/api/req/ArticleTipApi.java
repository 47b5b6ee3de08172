/*
 * Fetches the new-article tip, a count with its text, through DramaApi.go, which sets the answer's
 * code, message and request id and routes failures.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.ArticleTipRsp;
import com.bytedance.sdk.dp.model.ArticleTip;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * The tip of new articles (ApiUrl.articleRedTip).
 */
public class ArticleTipApi {

    public static void articleTip(IApiCallback<ArticleTipRsp> callback) {
        DramaApi.go(ApiUrl.articleRedTip(), DramaApi.common(null), new DramaApi.Parser<ArticleTipRsp>() {
            @Override
            public ArticleTipRsp parse(JSONObject json) {
                ArticleTipRsp rsp = new ArticleTipRsp();
                JSONObject data = JSON.getJsonObject(json, "data");
                // Without a data object the response holds no tip, so a successful callback can
                // still carry null data.
                if (data != null) {
                    ArticleTip tip = new ArticleTip();
                    tip.setCount(JSON.getInt(data, "count"));
                    tip.setTip(JSON.getString(data, "tip"));
                    rsp.setData(tip);
                }
                return rsp;
            }
        }, callback);
    }
}
