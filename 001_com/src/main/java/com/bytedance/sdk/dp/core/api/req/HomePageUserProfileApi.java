/*
 * Loads the current user's profile summary for the home page. getUserProfile sends only the signed
 * common form, and parse maps the root and its data object into a UserProfileRsp.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.UserProfileRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * The signed-in user's profile for the user home page (ApiUrl.getHomePageUserInfoUrl): avatar,
 * cover, name and the counts.
 */
public class HomePageUserProfileApi {

    public static void getUserProfile(final IApiCallback<UserProfileRsp> callback) {
        // Passing null params to getRequestParams sends no category, scene or paging fields, only
        // nonce, timestamp, signature, partner, token, app id and personal_rec.
        DramaApi.go(ApiUrl.getHomePageUserInfoUrl(), FeedApi.getRequestParams(null),
                new DramaApi.Parser<UserProfileRsp>() {
                    @Override
                    public UserProfileRsp parse(JSONObject json) {
                        return HomePageUserProfileApi.parse(json);
                    }
                }, callback);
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
        // ret defaults to -1 when absent. With no data object, only the code, message and request
        // id are filled.
        rsp.setCode(JSON.getInt(json, "ret", -1));
        rsp.setMsg(JSON.getString(json, "msg"));
        rsp.setRequestId(JSON.getString(json, "req_id"));
        JSONObject data = JSON.getJsonObject(json, "data");
        if (data != null) {
            // The keys "avator" and "bg_pic" are read exactly as spelled and stored through
            // setters of the same spelling.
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
