/*
 * Sends follow and unfollow actions and reads pages of followed authors. Both calls start from
 * DramaApi.common(null), add their own fields, and pass the URL, form and an inline parser to
 * DramaApi.go, whose result reaches the caller's callback.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.FollowListRsp;
import com.bytedance.sdk.dp.core.api.rsp.FollowRsp;
import com.bytedance.sdk.dp.model.Follow;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

import java.util.Map;

/**
 * Following and unfollowing an author (ApiUrl.follow / unfollow).
 */
public class FollowApi {

    /**
     * isAdd picks the follow or unfollow URL, and the same form goes to both. params must be
     * non-null. mUserId, mGroupId and mSource are always sent via String.valueOf, while category
     * is sent only when it is non-null.
     */
    public static void follow(boolean isAdd, FollowParams params, IApiCallback<FollowRsp> callback) {
        Map<String, String> form = DramaApi.common(null);
        form.put("user_id", String.valueOf(params.mUserId));
        form.put("group_id", String.valueOf(params.mGroupId));
        form.put("source", String.valueOf(params.mSource));
        if (params.mCategory != null) {
            form.put("category", params.mCategory);
        }
        DramaApi.go(isAdd ? ApiUrl.follow() : ApiUrl.unfollow(), form, new DramaApi.Parser<FollowRsp>() {
            @Override
            public FollowRsp parse(JSONObject json) {
                FollowRsp rsp = new FollowRsp();
                // Without a data object the response carries no Follow. Otherwise the author's
                // state is read from data and its optional user_info.
                JSONObject data = JSON.getJsonObject(json, "data");
                if (data != null) {
                    Follow follow = new Follow();
                    follow.setStatus(JSON.getInt(data, "status"));
                    follow.setUserId(JSON.getString(data, "user_id"));
                    follow.setCreate(JSON.getBoolean(data, "create"));
                    follow.setDescription(JSON.getString(data, "description"));
                    JSONObject user = JSON.getJsonObject(data, "user_info");
                    if (user != null) {
                        UserInfo info = new UserInfo();
                        info.setUserId(JSON.getString(user, "user_id"));
                        info.setName(JSON.getString(user, "name"));
                        // Here the follow flag comes from "is_following", not from the "follow"
                        // key that feed items use.
                        info.setFollow(JSON.getBoolean(user, "is_following"));
                        info.setFansCount(JSON.getInt(user, "fans_count"));
                        follow.setUserInfo(info);
                    }
                    rsp.setData(follow);
                }
                return rsp;
            }
        }, callback);
    }

    /** A page of the authors the user follows (ApiUrl.getFocusListUrl). */
    public static void getFollowList(FollowListParam param, IApiCallback<FollowListRsp> callback) {
        Map<String, String> form = DramaApi.common(null);
        // count defaults to 20 in FollowListParam. The cursor is the previous page's cursor, 0 for
        // the first page by default.
        form.put("count", String.valueOf(param.mCount));
        form.put("cursor", String.valueOf(param.mLastCursor));
        DramaApi.go(ApiUrl.getFocusListUrl(), form, new DramaApi.Parser<FollowListRsp>() {
            @Override
            public FollowListRsp parse(JSONObject json) {
                FollowListRsp rsp = new FollowListRsp();
                // The next cursor and has_more come from the root, not from data.
                rsp.setCursor(JSON.getInt(json, "cursor"));
                rsp.setHasMore(JSON.getBoolean(json, "has_more"));
                java.util.List<UserInfo> list = new java.util.ArrayList<>();
                org.json.JSONArray array = JSON.getJsonArray(json, "data");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject user = array.optJSONObject(i);
                        if (user == null) {
                            continue;
                        }
                        UserInfo info = new UserInfo();
                        info.setUserId(JSON.getString(user, "user_id"));
                        info.setName(JSON.getString(user, "name"));
                        // Every entry is marked followed without reading a flag from it, and only
                        // the user id and name are copied.
                        info.setFollow(true);
                        list.add(info);
                    }
                }
                rsp.setData(list);
                return rsp;
            }
        }, callback);
    }
}
