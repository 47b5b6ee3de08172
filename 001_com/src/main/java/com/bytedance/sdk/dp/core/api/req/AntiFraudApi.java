/*
 * Asks the server whether this device is blocked, and hands the caller a plain Boolean instead of
 * the wrapped answer. The request goes through DramaApi.go, so the common params, salt header, ret
 * check and parse-error handling are the shared ones; this class only supplies the parser and
 * unwraps the result.
 */
package com.bytedance.sdk.dp.core.api.req;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.net.api.BaseRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * Whether the server blocks this device as a cheat (ApiUrl.antiFraud): the answer's data.is_block.
 */
public class AntiFraudApi {

    public static void loadAntiFraud(final IApiCallback<Boolean> callback) {
        DramaApi.go(ApiUrl.antiFraud(), DramaApi.common(null), new DramaApi.Parser<BaseRsp<Boolean>>() {
            @Override
            public BaseRsp<Boolean> parse(JSONObject json) {
                BaseRsp<Boolean> rsp = new BaseRsp<>();
                JSONObject data = JSON.getJsonObject(json, "data");
                // A missing data object counts as not blocked, so a readable answer always carries
                // a non-null Boolean.
                rsp.setData(data != null && JSON.getBoolean(data, "is_block"));
                return rsp;
            }
        }, new IApiCallback<BaseRsp<Boolean>>() {
            @Override
            public void onApiSuccess(BaseRsp<Boolean> rsp) {
                if (callback != null) {
                    callback.onApiSuccess(rsp.getData());
                }
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable BaseRsp<Boolean> rsp) {
                if (callback != null) {
                    // The parsed flag goes along only when the answer was read but rejected; net
                    // and parse failures reach here with a null response and pass null.
                    callback.onApiFailure(code, msg, rsp == null ? null : rsp.getData());
                }
            }
        });
    }
}
