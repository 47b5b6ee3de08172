/*
 * Fetches a video's play model. videoModel sends the video id, and the category when it is set,
 * through DramaApi.go. Its parser hands the answer's data object to parse. parse is public and
 * static, so any play-model JSON can be turned into a VideoM the same way.
 */
package com.bytedance.sdk.dp.core.api.req;

import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.VideoModelRsp;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

import java.util.Map;

/**
 * The play model of a video (ApiUrl.videoModel) by its video id.
 */
public class VideoModelApi {

    public static void videoModel(String category, String videoId, IApiCallback<VideoModelRsp> callback) {
        Map<String, String> form = DramaApi.common(null);
        // A null id is sent as the text "null", because String.valueOf never yields null.
        form.put("video_id", String.valueOf(videoId));
        if (category != null) {
            form.put("category", category);
        }
        DramaApi.go(ApiUrl.videoModel(), form, new DramaApi.Parser<VideoModelRsp>() {
            @Override
            public VideoModelRsp parse(JSONObject json) {
                VideoModelRsp rsp = new VideoModelRsp();
                // If the data object is missing, parse returns null, and the callback gets a
                // VideoModelRsp with null data.
                rsp.setData(VideoModelApi.parse(JSON.getJsonObject(json, "data")));
                return rsp;
            }
        }, callback);
    }

    /** A play model {"video_id","vwidth","vheight",...}; null for a null object. */
    public static VideoM parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        VideoM video = new VideoM();
        video.setVideoId(JSON.getString(data, "video_id"));
        video.setWidth(JSON.getInt(data, "vwidth"));
        video.setHeight(JSON.getInt(data, "vheight"));
        // The whole JSON object is kept on the model, so fields not copied above can still be
        // reached.
        video.setOriginal(data);
        return video;
    }
}
