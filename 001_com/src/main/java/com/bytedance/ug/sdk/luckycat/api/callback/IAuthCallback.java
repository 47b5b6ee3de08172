/*
 * Receives one of two outcomes: success with a JSON result, or failure with an error code and
 * message.
 */
package com.bytedance.ug.sdk.luckycat.api.callback;

import org.json.JSONObject;

public interface IAuthCallback {
    void onSuccess(JSONObject result);

    void onFailed(int errCode, String errMsg);
}
