package com.bytedance.sdk.dp.core.api.req;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.UserProfileRsp;
import com.bytedance.sdk.dp.net.NetClient;
import com.bytedance.sdk.dp.net.api.ErrCode;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.api.TokenAccessError;
import com.bytedance.sdk.dp.net.cb.NetCallback;
import com.bytedance.sdk.dp.net.req.NetBuilder;
import com.bytedance.sdk.dp.net.req.NetResponse;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * The signed-in user's profile for the user home page (ApiUrl.getHomePageUserInfoUrl): avatar,
 * cover, name and the counts.
 */
public class HomePageUserProfileApi {

    public static void getUserProfile(final IApiCallback<UserProfileRsp> callback) {
        NetClient.post()
                .url(ApiUrl.getHomePageUserInfoUrl())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", Encrypt.salt())
                .params(FeedApi.getRequestParams(null))
                .go(new NetCallback<String>() {
                    @Override
                    public void onNetError(NetBuilder builder, int code, String msg, Throwable err) {
                        if (callback != null) {
                            callback.onApiFailure(code, msg, null);
                        }
                    }

                    @Override
                    public void onNetSuccess(NetBuilder builder, NetResponse<String> response) {
                        UserProfileRsp rsp;
                        try {
                            rsp = parse(JSON.build(response.data));
                        } catch (Throwable e) {
                            rsp = null;
                        }
                        if (rsp == null) {
                            if (callback != null) {
                                callback.onApiFailure(-2, ErrCode.msg(-2), null);
                            }
                            return;
                        }
                        if (rsp.isOk()) {
                            if (callback != null) {
                                callback.onApiSuccess(rsp);
                            }
                            return;
                        }
                        // ret 1: the token is no longer good; a new one is fetched for the next request
                        TokenAccessError.valid(rsp.getCode());
                        if (callback != null) {
                            String msg = TextUtils.isEmpty(rsp.getMsg()) ? ErrCode.msg(rsp.getCode()) : rsp.getMsg();
                            callback.onApiFailure(rsp.getCode(), msg, rsp);
                        }
                    }
                });
    }

    /**
     * {"ret","msg","req_id","data":{"avator","bg_pic","name","total_digg_count",
     * "total_following_count","total_drama_count"}}; null for a null root.
     */
    static UserProfileRsp parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserProfileRsp rsp = new UserProfileRsp();
        rsp.setCode(JSON.getInt(json, "ret", -1));
        rsp.setMsg(JSON.getString(json, "msg"));
        rsp.setRequestId(JSON.getString(json, "req_id"));
        JSONObject data = JSON.getJsonObject(json, "data");
        if (data != null) {
            rsp.setAvator(JSON.getString(data, "avator"));
            rsp.setBg_pic(JSON.getString(data, "bg_pic"));
            rsp.setName(JSON.getString(data, "name"));
            rsp.setTotal_digg_count(JSON.getInt(data, "total_digg_count"));
            rsp.setTotal_following_count(JSON.getInt(data, "total_following_count"));
            rsp.setTotal_drama_count(JSON.getInt(data, "total_drama_count"));
        }
        return rsp;
    }
}
