/*
 * Requests an access token from the register endpoint and turns the reply into a TokenRsp for an
 * IApiCallback. register signs a nonce, a timestamp and the device id, puts them in the URL with
 * the partner, and posts a form of device and app fields through NetClient asynchronously. A
 * successful reply is parsed by parse. A non-ok code, a network error or an exception while
 * handling the reply is reported through onApiFailure.
 */
package com.bytedance.sdk.dp.net.token;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.net.ApiConstants;
import com.bytedance.sdk.dp.net.NetClient;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.api.TokenRsp;
import com.bytedance.sdk.dp.net.cb.NetCallback;
import com.bytedance.sdk.dp.net.req.NetBuilder;
import com.bytedance.sdk.dp.net.req.NetResponse;
import com.bytedance.sdk.dp.net.req.k.OkPostBuilder;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.TimeDiff;

import org.json.JSONObject;

public class RegisterApi {

    /**
     * Built once at class load from ApiConstants.getHost(), so a host value that changes after
     * loading does not reach this URL.
     */
    public static final String REGISTER_URL =
            ApiConstants.getHost() + "/access_token/register/wap/v4/";

    /**
     * callback may be null, and every branch checks it before use. did is read once and captured,
     * so the same value is signed, sent as uuid and set on the success response.
     */
    public static void register(final IApiCallback<TokenRsp> callback) {
        final String did = DeviceUtils.getDid();
        String partner = DevInfo.sPartner;
        String nonce = Encrypt.nonce();
        // Integer division by 1000 drops the last three digits, e.g. 1700000000123 gives
        // "1700000000". The signature and the query both use this one string.
        String timestamp = String.valueOf(TimeDiff.getInstance().getServerTime() / 1000);
        // The nonce and timestamp signed here are the ones placed in the query below, and did is
        // the one sent as the uuid form field, so the signed and sent values stay in step.
        String sign = Encrypt.sign(nonce, Encrypt.sSecureKey, timestamp, did);
        String url = REGISTER_URL + "?nonce=" + nonce
                + "&timestamp=" + timestamp
                + "&signature=" + sign
                + "&partner=" + partner;
        // The chained builder is cast to OkPostBuilder and kept, so optional fields can be added
        // to it before go() is called.
        OkPostBuilder builder = (OkPostBuilder) NetClient.post()
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt())
                .addParam("sdk_version", "4.9.0.1")
                .addParam("uuid", did)
                .addParam("oaid", DeviceUtils.getOaid())
                .addParam("dev_log_aid", DevInfo.sAppId);
        // Each optional original_ or content_ field is added only when its DevInfo value is
        // non-empty; null and "" both leave the field out.
        if (!TextUtils.isEmpty(DevInfo.sOldPartner)) {
            builder.addParam("original_partner", DevInfo.sOldPartner);
        }
        if (!TextUtils.isEmpty(DevInfo.sOldUUID)) {
            builder.addParam("original_uuid", DevInfo.sOldUUID);
        }
        if (!TextUtils.isEmpty(DevInfo.sContentUUID)) {
            builder.addParam("content_uuid", DevInfo.sContentUUID);
        }
        // go() sends the request; the outcome arrives in one of the two overrides below.
        builder.go(new NetCallback<String>() {
            @Override
            public void onNetError(NetBuilder builder, int code, String msg, Throwable err) {
                if (callback != null) {
                    // The network error code and message pass through unchanged, with no response
                    // object.
                    callback.onApiFailure(code, msg, null);
                }
            }

            @Override
            public void onNetSuccess(NetBuilder builder, NetResponse<String> response) {
                try {
                    String rspStr = response.data;
                    JSONObject jsonObject = JSON.build(rspStr);
                    // If parse returns null because the root is null, rsp.isOk() throws and the
                    // catch below reports PARSE_ERROR.
                    TokenRsp rsp = parse(jsonObject);
                    if (rsp.isOk()) {
                        // TokenHelper.saveToken later stores this did on disk.
                        rsp.setDid(did);
                        if (callback != null) {
                            callback.onApiSuccess(rsp);
                        }
                    } else {
                        int code = rsp.getCode();
                        String msg = rsp.getMsg();
                        // An empty or missing server message is replaced by ErrCode's text for the
                        // same code.
                        if (TextUtils.isEmpty(msg)) {
                            msg = ErrCode.msg(code);
                        }
                        if (callback != null) {
                            callback.onApiFailure(code, msg, rsp);
                        }
                    }
                } catch (Throwable e) {
                    if (callback != null) {
                        // Any Throwable from parsing or from the success path ends here as
                        // PARSE_ERROR, with no response object.
                        callback.onApiFailure(ErrCode.PARSE_ERROR, ErrCode.msg(ErrCode.PARSE_ERROR), null);
                    }
                }
            }
        });
    }

    /**
     * Reads ret, msg and req_id from the root. It reads access_token, expires_in, user_id and
     * user_type from the data object into a Token. A null root is the only case that yields null.
     * Missing fields take whatever the JSON getters return.
     */
    private static TokenRsp parse(JSONObject jsonRoot) {
        if (jsonRoot == null) {
            return null;
        }
        TokenRsp rsp = new TokenRsp();
        rsp.setCode(JSON.getInt(jsonRoot, "ret"));
        rsp.setMsg(JSON.getString(jsonRoot, "msg"));
        rsp.setRequestId(JSON.getString(jsonRoot, "req_id"));
        JSONObject jsonData = JSON.getJsonObject(jsonRoot, "data");
        String token = JSON.getString(jsonData, "access_token");
        long expire = JSON.getLong(jsonData, "expires_in");
        String userId = JSON.getString(jsonData, "user_id");
        int userType = JSON.getInt(jsonData, "user_type");
        rsp.setData(new Token(token, expire, userId, userType));
        return rsp;
    }
}
