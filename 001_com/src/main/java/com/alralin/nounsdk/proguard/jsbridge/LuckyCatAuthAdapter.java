/*
 * Implements ILuckyCatAuthConfig by handing authWechat requests to WxAuthApi.INSTANCE and relaying
 * its answer to the given callback.
 */
package com.alralin.nounsdk.proguard.jsbridge;

import com.bytedance.ug.sdk.luckycat.api.callback.IAuthCallback;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAuthConfig;
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WxAuthApi;
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WxAuthResponse;

import org.json.JSONObject;

import java.util.Collections;

/**
 * authAlipay does nothing; authWechat runs the chat-app auth and answers with the open id it gives.
 */
public class LuckyCatAuthAdapter implements ILuckyCatAuthConfig {

    @Override
    public void authAlipay(String type, IAuthCallback callback) {
    }

    @Override
    public void authWechat(IAuthCallback callback) {
        WxAuthApi.INSTANCE.requestAuth(new WxAuthApi.WxAuthCallback() {
            @Override
            public void onSuccess(WxAuthResponse response) {
                // Success yields a one-key JSON object, e.g. {"open_id":"abc"} for an open id of
                // "abc".
                callback.onSuccess(new JSONObject(Collections.singletonMap("open_id", response.getOpenId())));
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // The error code and message are passed through unchanged.
                callback.onFailed(errCode, errMsg);
            }
        });
    }
}
