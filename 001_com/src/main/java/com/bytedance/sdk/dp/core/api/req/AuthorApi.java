/*
 * Two author calls share DramaApi's common params and form post: a page of an author's
 * collections, and blocking or unblocking an author. The collection answer's cursor, total and
 * has_more describe the paging, and go decides success from the answer's ret after the parse.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.AuthorMixRsp;
import com.bytedance.sdk.dp.core.api.rsp.AuthorRelationRsp;
import com.bytedance.sdk.dp.model.AuthorMixInfo;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An author's collections (ApiUrl.mix) and blocking an author (block/unblock).
 */
public class AuthorApi {

    public static void mixList(String authorId, int cursor, int count, IApiCallback<AuthorMixRsp> callback) {
        Map<String, String> form = DramaApi.common(null);
        // String.valueOf keeps the form all text; a null id is sent as the text "null".
        form.put("user_id", String.valueOf(authorId));
        form.put("cursor", String.valueOf(cursor));
        form.put("count", String.valueOf(count));
        DramaApi.go(ApiUrl.mix(), form, new DramaApi.Parser<AuthorMixRsp>() {
            @Override
            public AuthorMixRsp parse(JSONObject json) {
                AuthorMixRsp rsp = new AuthorMixRsp();
                rsp.setCursor(JSON.getInt(json, "cursor"));
                rsp.setTotal(JSON.getInt(json, "total"));
                rsp.setHasMore(JSON.getBoolean(json, "has_more"));
                // The list is built even when data is absent, so callers get an empty list rather
                // than null.
                List<AuthorMixInfo> list = new ArrayList<>();
                JSONArray array = JSON.getJsonArray(json, "data");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so the list can be
                        // shorter than the data array.
                        if (o == null) {
                            continue;
                        }
                        AuthorMixInfo info = new AuthorMixInfo();
                        info.setMixId(JSON.getLong(o, "mix_id"));
                        info.setMixName(JSON.getString(o, "mix_name"));
                        info.setMixTotal(JSON.getInt(o, "total"));
                        info.setCoverUrl(JSON.getString(o, "cover_url"));
                        list.add(info);
                    }
                }
                rsp.setData(list);
                return rsp;
            }
        }, callback);
    }

    public static void setAuthorRelation(String userId, boolean block, IApiCallback<AuthorRelationRsp> callback) {
        Map<String, String> form = DramaApi.common(null);
        form.put("user_id", String.valueOf(userId));
        // The same form goes to one of two URLs; the flag only picks the endpoint.
        DramaApi.go(block ? ApiUrl.blockAuthorUrl() : ApiUrl.unblockAuthorUrl(), form,
                new DramaApi.Parser<AuthorRelationRsp>() {
                    @Override
                    public AuthorRelationRsp parse(JSONObject json) {
                        // The answer has nothing to read; success or failure comes from the ret
                        // that go sets and checks after this parse.
                        return new AuthorRelationRsp();
                    }
                }, callback);
    }
}
