/*
 * Fetches the remote settings config over a form-encoded POST and turns the reply into a
 * SettingRsp. buildParams assembles the signed request fields: a nonce, a server-time timestamp in
 * seconds, a signature, a token, device and network info, and the provider's extra entries. It
 * reads the provider registered on SettingsManager, so that provider must be set before a load.
 * The network callback parses the reply with parse. A response whose isOk is false goes to
 * onApiFailure with the server's code and message. Any exception thrown while parsing or in the
 * success callback is reported as ErrCode.PARSE_ERROR. The caller's callback may be null, in which
 * case results are dropped.
 */
package com.bytedance.sdk.dp.setting;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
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
import com.bytedance.sdk.dp.utils.PlatformUtils;
import com.bytedance.sdk.dp.utils.TimeDiff;
import com.bytedance.sdk.dp.utils.debug.DebugInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingApi {
    private static final String TAG = "SettingApi";

    private static final String DEFAULT_HOST = "https://config-api.example";
    /**
     * Uses the debug bridge host when it is non-empty, otherwise DEFAULT_HOST. The value is fixed
     * once, when the class is initialised.
     */
    public static final String SETTINGS_URL = (TextUtils.isEmpty(DebugInfo.Bridge.host()) ? DEFAULT_HOST : DebugInfo.Bridge.host())
            + "/config/stream/v1";

    /**
     * Fires an asynchronous request. The callback gets exactly one of onApiSuccess or onApiFailure
     * per network outcome.
     */
    public static void loadSettingCfg(final IApiCallback<SettingRsp> callback) {
        OkPostBuilder builder = (OkPostBuilder) NetClient.post()
                .url(SETTINGS_URL)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt());
        // The parameter map is rebuilt on every call, so each request carries a fresh nonce,
        // timestamp and signature.
        builder.params(buildParams())
                .go(new NetCallback<String>() {
                    @Override
                    public void onNetError(NetBuilder builder, int code, String msg, Throwable e) {
                        if (callback != null) {
                            callback.onApiFailure(code, msg, null);
                        }
                    }

                    @Override
                    public void onNetSuccess(NetBuilder builder, NetResponse<String> response) {
                        // Everything up to and including onApiSuccess runs inside this try. An
                        // exception thrown by the caller's success handler therefore also ends up
                        // reported as PARSE_ERROR.
                        try {
                            JSONObject jsonObject = JSON.build(response.data);
                            SettingRsp data = parse(jsonObject);
                            if (data.isOk()) {
                                if (callback != null) {
                                    callback.onApiSuccess(data);
                                }
                            } else {
                                int code = data.getCode();
                                String msg = data.getMsg();
                                // When the server sends no message, a generic message is taken
                                // from ErrCode for that code. The parsed response is still passed
                                // along so the caller can inspect it.
                                if (TextUtils.isEmpty(msg)) {
                                    msg = ErrCode.msg(code);
                                }
                                if (callback != null) {
                                    callback.onApiFailure(code, msg, data);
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

    public static Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        String nonce = Encrypt.nonce();
        // The server time is in milliseconds and is sent as whole seconds. For example,
        // 1700000000123 becomes "1700000000".
        String timeStampStr = String.valueOf(TimeDiff.getInstance().getServerTime() / 1000L);
        // The signature covers the nonce, the key and this exact timestamp string, so the three
        // must be sent together unchanged.
        String sign = Encrypt.sign(nonce, Encrypt.sSecureKey, timeStampStr);
        String token = TokenHelper.getInstance().getToken();

        params.put("partner", SettingsManager.getInstance().getSettingsApiParamsProvider().providePartner());
        params.put("access_token", token);
        params.put("os_version", PlatformUtils.getSystemVersion());//系统版本信息
        params.put("sdk_version", "4.9.0.1");
        params.put("type", "" + PlatformUtils.guessDeviceType(InnerManager.getContext()));
        params.put("os", "Android");
        params.put("ac", NetworkUtils.getNetworkTypeString(InnerManager.getContext()));//网络类型
        params.put("dt", PlatformUtils.getModel());//手机型号
        params.put("os_api", Build.VERSION.SDK_INT + "");
        params.put("signature", sign);
        params.put("timestamp", timeStampStr);
        params.put("nonce", nonce);
        params.put("ouid", "");
        params.put("app_name", "");
        params.put("user_id", "");
        params.put("channel", "");
        // The provider's entries are applied after the defaults. Keys such as "ouid" or "channel"
        // are therefore overwritten by whatever the provider returns.
        for (String key : SettingsManager.getInstance().getSettingsApiParamsProvider().provide().keySet()) {
            params.put(key, SettingsManager.getInstance().getSettingsApiParamsProvider().provide().get(key));
        }
        if (SettingsManager.getInstance().getSettingsApiParamsProvider() != null) {
            params.putAll(SettingsManager.getInstance().getSettingsApiParamsProvider().provide());
        }
        // Marks the request with the red-packet feature when the provider enables it.
        if (SettingsManager.getInstance().getSettingsApiParamsProvider().isRedEnable()) {
            params.put("client_feature_values", "redpacket");
        }
        if (DevInfo.sDisableABTest) {
            params.put("disable_abtest", "1");
        }
        return params;
    }

    /**
     * setting 更新封装
     */
    private static SettingRsp parse(JSONObject jsonObject) {
        // Copies ret, msg and req_id into the response. The "data" object becomes the SettingCfg,
        // and its update_time is pulled out separately so that freshness can be compared later.
        SettingRsp data = new SettingRsp();
        data.setCode(JSON.getInt(jsonObject, "ret"));
        data.setMsg(JSON.getString(jsonObject, "msg"));
        data.setRequestId(JSON.getString(jsonObject, "req_id"));
        JSONObject dataObj = JSON.getJsonObject(jsonObject, "data");
        SettingCfg cfg = new SettingCfg();
        cfg.setUpdateTime(JSON.getLong(dataObj, "update_time"));
        cfg.setData(dataObj);
        data.setData(cfg);
        return data;
    }

}
