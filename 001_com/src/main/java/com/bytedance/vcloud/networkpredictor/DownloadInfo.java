/*
 * Holds one download measurement read from JSON. parseJson fills every field with opt defaults, so
 * missing keys become zero or empty strings.
 */
package com.bytedance.vcloud.networkpredictor;

import org.json.JSONObject;

public class DownloadInfo {
    private String host;
    private int trackType = 0;
    private long size;
    private long costTime;
    private long timestamp;
    private String loadType;

    /**
     * A null argument leaves all fields as they were.
     */
    public void parseJson(JSONObject downInfo) throws Throwable
    {
        if (downInfo == null) {
            return;
        }
        trackType = downInfo.optInt("trackType");
        size = downInfo.optLong("size");
        costTime = downInfo.optLong("costTime");
        timestamp = downInfo.optLong("timestamp");
        loadType = downInfo.optString("loadType");
        host = downInfo.optString("host");
    }
}
