/*
 * Sends survey feedback to the quizSurvey endpoint as a form-encoded POST with a salt header.
 * report sends a single score for one group, and reportClient sends the extra string held by
 * FeedSurveyManager. Both methods first check whether the network is active; when it is not, they
 * fail with NO_NETWORK and send nothing. Both build their request through buildCommonParams, which
 * adds a fresh nonce, the server-aligned timestamp, a signature, the partner and the token.
 * Replies are read by parse. The callback may be null, and every call to it is guarded.
 */
package com.bytedance.sdk.dp.core.api.req;

import android.text.TextUtils;

import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.FeedSurveyRsp;
import com.bytedance.sdk.dp.core.log.PartnerHelper;
import com.bytedance.sdk.dp.core.util.FeedSurveyManager;
import com.bytedance.sdk.dp.net.NetClient;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.cb.NetCallback;
import com.bytedance.sdk.dp.net.req.NetBuilder;
import com.bytedance.sdk.dp.net.req.NetResponse;
import com.bytedance.sdk.dp.net.req.k.OkPostBuilder;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.TimeDiff;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedSurveyApi {

    public static void reportClient(final IApiCallback<FeedSurveyRsp> callback) {
        // This check runs before any parameters are built, so without a network no nonce,
        // signature or token lookup happens.
        if (!NetworkUtils.isActive(InnerManager.getContext())) {
            if (callback != null) {
                callback.onApiFailure(ErrCode.NO_NETWORK, ErrCode.msg(ErrCode.NO_NETWORK), null);
            }
            // The return is needed so that no request is sent after the failure has been reported.
            return;
        }
        ((OkPostBuilder) NetClient.post()
                .url(ApiUrl.quizSurvey())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt()))
                .params(buildClientParams())
                .go(new NetCallback<String>() {
                    @Override
                    public void onNetError(NetBuilder call, int error, String message, Throwable throwable) {
                        if (callback != null) {
                            callback.onApiFailure(error, message, null);
                        }
                    }

                    @Override
                    public void onNetSuccess(NetBuilder call, NetResponse<String> response) {
                        // Unlike FavoriteVideoApi, the reply is parsed even when the callback is
                        // null; only the delivery to the callback is guarded.
                        try {
                            JSONObject jsonObject = JSON.build(response.data);
                            FeedSurveyRsp rsp = parse(jsonObject);
                            if (rsp.isOk()) {
                                if (callback != null) {
                                    callback.onApiSuccess(rsp);
                                }
                            } else {
                                int code = rsp.getCode();
                                String msg = rsp.getMsg();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = ErrCode.msg(code);
                                }
                                if (callback != null) {
                                    callback.onApiFailure(code, msg, rsp);
                                }
                            }
                        } catch (Throwable e) {
                            if (callback != null) {
                                callback.onApiFailure(ErrCode.PARSE_ERROR, ErrCode.msg(ErrCode.PARSE_ERROR), null);
                            }
                        }
                    }
                });
    }

    /**
     * tag selects the partner value. groupId and feedback become the q_extra payload built by
     * buildParams.
     */
    public static void report(String tag, long groupId, int feedback, final IApiCallback<FeedSurveyRsp> callback) {
        if (!NetworkUtils.isActive(InnerManager.getContext())) {
            if (callback != null) {
                callback.onApiFailure(ErrCode.NO_NETWORK, ErrCode.msg(ErrCode.NO_NETWORK), null);
            }
            return;
        }
        ((OkPostBuilder) NetClient.post()
                .url(ApiUrl.quizSurvey())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt()))
                .params(buildParams(tag, groupId, feedback))
                .go(new NetCallback<String>() {
                    @Override
                    public void onNetError(NetBuilder call, int error, String message, Throwable throwable) {
                        if (callback != null) {
                            callback.onApiFailure(error, message, null);
                        }
                    }

                    @Override
                    public void onNetSuccess(NetBuilder call, NetResponse<String> response) {
                        try {
                            JSONObject jsonObject = JSON.build(response.data);
                            FeedSurveyRsp rsp = parse(jsonObject);
                            if (rsp.isOk()) {
                                if (callback != null) {
                                    callback.onApiSuccess(rsp);
                                }
                            } else {
                                int code = rsp.getCode();
                                String msg = rsp.getMsg();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = ErrCode.msg(code);
                                }
                                if (callback != null) {
                                    callback.onApiFailure(code, msg, rsp);
                                }
                            }
                        } catch (Throwable e) {
                            if (callback != null) {
                                callback.onApiFailure(ErrCode.PARSE_ERROR, ErrCode.msg(ErrCode.PARSE_ERROR), null);
                            }
                        }
                    }
                });
    }

    /**
     * The result code is read from the ret key, and isOk depends on it.
     */
    private static FeedSurveyRsp parse(JSONObject json) {
        FeedSurveyRsp rsp = new FeedSurveyRsp();
        rsp.setCode(JSON.getInt(json, "ret"));
        rsp.setMsg(JSON.getString(json, "msg"));
        rsp.setRequestId(JSON.getString(json, "req_id"));
        return rsp;
    }

    private static Map<String, String> buildClientParams() {
        // This path always uses the same fixed tag for the partner lookup, whatever screen
        // triggered it.
        Map<String, String> params = buildCommonParams("hotsoon_video_detail_draw");
        // The extra string is taken from FeedSurveyManager when the request is built, not when the
        // caller schedules it.
        params.put("cli_q_extra", FeedSurveyManager.getInstance().getCliQExtraString());
        return params;
    }

    /**
     * q_extra maps the group id as a string to a one-element score array. For example, groupId 123
     * with feedback 1 gives {"123":[1]}.
     */
    private static Map<String, String> buildParams(String tag, long groupId, int feedback) {
        Map<String, String> params = buildCommonParams(tag);
        JSONObject qExtra = new JSONObject();
        JSONArray score = new JSONArray();
        score.put(feedback);
        try {
            qExtra.put(String.valueOf(groupId), score);
        } catch (JSONException e) {
            // empty
        }
        // If the put failed, this would send an empty object "{}".
        params.put("q_extra", qExtra.toString());
        return params;
    }

    private static Map<String, String> buildCommonParams(String tag) {
        // A new nonce is made for each request, so the signature changes even for identical
        // parameters.
        String nonce = Encrypt.nonce();
        // The server time in milliseconds is divided down to whole seconds. For example, 5000 ms
        // is sent as "5".
        String timestamp = String.valueOf(TimeDiff.getInstance().getServerTime() / 1000L);
        // The signature is computed from the same nonce and timestamp values sent below, so all
        // three must come from this one call.
        String signature = Encrypt.sign(nonce, DevInfo.sSecureKey, timestamp);
        Map<String, String> params = new HashMap<>();
        params.put("sdk_version", "4.9.0.1");
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        params.put("signature", signature);
        // The partner value depends on the tag the caller passes, so report and reportClient can
        // send different partners.
        params.put("partner", PartnerHelper.getPartner(tag));
        // The token is read at send time from TokenHelper.
        params.put("access_token", TokenHelper.getInstance().getToken());
        params.put("siteid", DynamicManager.getInstance().getInitSiteId());
        return params;
    }

}
