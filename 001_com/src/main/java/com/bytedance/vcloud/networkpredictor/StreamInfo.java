/*
 * Parses one stream's JSON into a stream id and a list of DownloadInfo entries, and hands each
 * element of the downinfo array to DownloadInfo.parseJson.
 */
package com.bytedance.vcloud.networkpredictor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamInfo {
    private String streamId = "";
    private ArrayList<DownloadInfo> downInfos;
    public void parseJson(JSONObject downInfo) throws Throwable
    {
        if (downInfo == null) {
            return;
        }
        streamId = downInfo.optString("stream_id");
        JSONArray mediaArray = downInfo.optJSONArray("downinfo");
        // The list is created only for a present, non-empty array, so otherwise downInfos stays
        // null.
        if (mediaArray != null && mediaArray.length() > 0) {
            downInfos = new ArrayList<DownloadInfo>();
            for (int i = 0; i < mediaArray.length(); i++) {
                try {
                    // getJSONObject throws on a non-object element, and the rethrow aborts the
                    // parse, keeping the entries already added.
                    JSONObject obj = mediaArray.getJSONObject(i);
                    DownloadInfo mInfo = new DownloadInfo();
                    mInfo.parseJson(obj);
                    downInfos.add(mInfo);
                } catch (Exception e) {
                    throw e;
                }
            }
        }
    }
}
