package com.android.ttcjpaysdk.base.service;

import org.json.JSONObject;

import java.util.Map;

/**
 * The end of a verification: the trade paid (with the query answer), failed (with the confirm
 * answer), the sign-in failed, or the user goes back to the confirm page.
 */
public interface ICJPayVerifyResultCallBack {
    void onSuccess(Map<String, String> sharedParams, JSONObject queryBean);

    void onFailed(JSONObject responseBean, JSONObject verifyParams);

    void onLoginFailed();

    void toConfirm();
}
