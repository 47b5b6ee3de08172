/*
 * Fetches one drama with its episode list and turns the answer into a DramaDetailRsp.
 * loadDramaDetail builds the common form for the scene, adds the drama id as skit_id, and hands
 * the URL, form and an inline parser to DramaApi.go, which reports to the caller's callback. The
 * parser reuses DramaApi.parseList for the drama fields and VideoModelApi.parse for each episode.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.DramaDetailRsp;
import com.bytedance.sdk.dp.core.api.rsp.DramaRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * One drama and its episodes (ApiUrl.dramaDetail): {"data":{drama..., "video_list":[{"index",
 * "video_id","video_duration","vwidth","vheight"}...]}}.
 */
public class DramaDetailApi {

    public static void loadDramaDetail(String scene, long dramaId, IApiCallback<DramaDetailRsp> callback) {
        Map<String, String> form = DramaApi.common(scene);
        form.put("skit_id", String.valueOf(dramaId));
        DramaApi.go(ApiUrl.dramaDetail(), form, new DramaApi.Parser<DramaDetailRsp>() {
            @Override
            public DramaDetailRsp parse(JSONObject json) {
                DramaDetailRsp rsp = new DramaDetailRsp();
                JSONObject data = JSON.getJsonObject(json, "data");
                // With no "data" object the parser returns an empty response with no drama and no
                // episodes, not null.
                if (data == null) {
                    return rsp;
                }
                // DramaApi.parseList reads a list answer, so the single "data" object is wrapped
                // as a one-element "data" array beside the root req_id, and only the first parsed
                // drama, if any, is kept.
                JSONObject list = new JSONObject();
                JSON.putObject(list, "req_id", JSON.getString(json, "req_id"));
                JSONArray one = new JSONArray();
                one.put(data);
                JSON.putObject(list, "data", one);
                DramaRsp dramas = DramaApi.parseList(list);
                if (dramas.getData() != null && !dramas.getData().isEmpty()) {
                    rsp.setData(dramas.getData().get(0));
                }
                JSONArray videos = JSON.getJsonArray(data, "video_list");
                if (videos != null) {
                    for (int i = 0; i < videos.length(); i++) {
                        JSONObject v = videos.optJSONObject(i);
                        // Entries of video_list that are not objects are skipped, so episodes keep
                        // the array's order minus those gaps.
                        if (v == null) {
                            continue;
                        }
                        rsp.getEpisodes().add(VideoModelApi.parse(v));
                    }
                }
                return rsp;
            }
        }, callback);
    }
}
