/*
 * Builds the form for one report and passes it to DramaApi.go together with a parser and the
 * caller's callback. The parser reads nothing from the answer's JSON and returns an empty BaseRsp.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.business.report.DPReportParams;
import com.bytedance.sdk.dp.net.api.BaseRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a report of an item (ApiUrl.commitReport): its group id, the reason and the entry.
 */
public class ReportApi {

    public static void commit(DPReportParams params, int reason, IApiCallback<BaseRsp<Object>> callback) {
        Map<String, String> form = DramaApi.common(null);
        // When there is no feed, group_id is still sent, as "0", instead of being left out.
        form.put("group_id", params.mFeed == null ? "0" : String.valueOf(params.mFeed.getGroupId()));
        form.put("report_type", String.valueOf(reason));
        form.put("source", String.valueOf(params.mSource));
        // A null category is left out of the form, so it is never sent as the text "null".
        if (params.mCategory != null) {
            form.put("category", params.mCategory);
        }
        DramaApi.go(ApiUrl.commitReport(), form, new DramaApi.Parser<BaseRsp<Object>>() {
            @Override
            public BaseRsp<Object> parse(JSONObject json) {
                return new BaseRsp<>();
            }
        }, callback);
    }
}
